package wan.ke.ji.bean;

/**
 * Search response; only the column it finds, ColumnCateBean, is used.
 */
public class SearchBean {

    public static class DataBean {

        /**
         * A column found by search. issub is 1 when subscribed.
         */
        public static class ColumnCateBean {
            public int cate_id;
            public String cate_name;
            public String cate_logo;
            public String cate_slogan;
            public int issub;

            public int getCate_id() {
                return cate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public String getCate_logo() {
                return cate_logo;
            }

            public String getCate_slogan() {
                return cate_slogan;
            }

            public int getIssub() {
                return issub;
            }

            public void setIssub(int issub) {
                this.issub = issub;
            }
        }
    }
}
