package wan.ke.ji.bean;

/**
 * First (recommend) page; only its nested classes are used.
 */
public class FirstBean {

    /**
     * One block of the page, kept by its id and news_id.
     */
    public static class DataBean {
        public String id;
        public String news_id;

        public String getId() {
            return id;
        }

        public String getNews_id() {
            return news_id;
        }
    }
}
