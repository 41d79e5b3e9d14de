package wan.ke.ji.bean;

import java.util.List;

/**
 * Search response: the columns and media that match.
 */
public class SearchBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public List<ColumnCateBean> column_cate;
        public List<MediaBean> media;

        public List<ColumnCateBean> getColumn_cate() {
            return column_cate;
        }

        public List<MediaBean> getMedia() {
            return media;
        }

        /**
         * A column found by search. issub is 1 when subscribed.
         */
        public static class ColumnCateBean {
            public String id;
            public int cate_id;
            public String cate_name;
            public String cate_logo;
            public String cate_bg;
            public String cate_slogan;
            public int module;
            public int issub;

            public String getId() {
                return id;
            }

            public int getCate_id() {
                return cate_id;
            }

            public String getCate_name() {
                return cate_name;
            }

            public String getCate_logo() {
                return cate_logo;
            }

            public String getCate_bg() {
                return cate_bg;
            }

            public String getCate_slogan() {
                return cate_slogan;
            }

            public int getModule() {
                return module;
            }

            public int getIssub() {
                return issub;
            }

            public void setIssub(int issub) {
                this.issub = issub;
            }
        }

        /**
         * A media found by search. issub is 1 when subscribed.
         */
        public static class MediaBean {
            public String subscribe_id;
            public String title;
            public String logo;
            public String slogan;
            public int type;
            public int issub;

            public String getSubscribe_id() {
                return subscribe_id;
            }

            public String getTitle() {
                return title;
            }

            public String getLogo() {
                return logo;
            }

            public String getSlogan() {
                return slogan;
            }

            public int getType() {
                return type;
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
