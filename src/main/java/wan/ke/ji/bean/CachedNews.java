/*
 * Pairs a news id with a special id behind getters and setters, plus a separate public id field.
 */
package wan.ke.ji.bean;

public class CachedNews {
    public CachedNews(String news_Id, String special_Id) {
        this.news_id = news_Id;
        this.special_id = special_Id;
    }

    public void setNews_Id(String news_Id) {
        this.news_id = news_Id;
    }

    public void setSpecial_Id(String special_Id) {
        this.special_id = special_Id;
    }

    public CachedNews() {
    }

    private String news_id;
    /**
     * Starts empty, so the no-argument constructor leaves a non-null special id.
     */
    private String special_id="";

    public String getNews_id() {
        return news_id;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public String id;

}
