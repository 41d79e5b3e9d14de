package wan.ke.ji.bean;

/**
 * Categories of subscribable columns; only DataBean is used.
 */
public class SubColumListBean {

    public static class DataBean {
        public String title;
        public int type;

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }
}
