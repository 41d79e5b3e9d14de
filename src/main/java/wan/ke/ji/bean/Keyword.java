/*
 * Wraps one keyword string and compares and hashes by that string alone, so equal keywords
 * collapse into one entry in sets and maps.
 */
package wan.ke.ji.bean;

public class Keyword {
    public Keyword(String msg){
        this.keyword = msg;
    }
    public String keyword;
    public String getMsg(){
        return keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Keyword keyword1 = (Keyword) o;

        // Two null keywords count as equal.
        return keyword != null ? keyword.equals(keyword1.keyword) : keyword1.keyword == null;

    }

    @Override
    public int hashCode() {
        return keyword != null ? keyword.hashCode() : 0;
    }


}
