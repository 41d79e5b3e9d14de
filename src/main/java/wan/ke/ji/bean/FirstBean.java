package wan.ke.ji.bean;

import java.util.List;

/**
 * First (recommend) page; only its nested classes are used.
 */
public class FirstBean {

    /**
     * One block of the page, of the same shape as Column; module picks its layout.
     */
    public static class DataBean {
        public String id;
        public String news_id;
        public String title;
        public String cate_id;
        public String cate_name;
        public String cate_logo;
        public String cate_bg;
        public String cate_slogan;
        public String create_time;
        public String module;
        public List<ContentBean> content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNews_id() {
            return news_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCate_id() {
            return cate_id;
        }

        public void setCate_id(String cate_id) {
            this.cate_id = cate_id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getCate_logo() {
            return cate_logo;
        }

        public void setCate_logo(String cate_logo) {
            this.cate_logo = cate_logo;
        }

        public String getCate_bg() {
            return cate_bg;
        }

        public void setCate_bg(String cate_bg) {
            this.cate_bg = cate_bg;
        }

        public String getCate_slogan() {
            return cate_slogan;
        }

        public void setCate_slogan(String cate_slogan) {
            this.cate_slogan = cate_slogan;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * One item of a block: model is "news", "special" or another kind.
         */
        public static class ContentBean {
            public String id;
            public String title;
            public String image;
            public String model;
            public String appurl;
            public String moburl;
            public String color;
            public String media_id;
            public String media_name;
            public String update_time;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getAppurl() {
                return appurl;
            }

            public void setAppurl(String appurl) {
                this.appurl = appurl;
            }

            public String getMoburl() {
                return moburl;
            }

            public void setMoburl(String moburl) {
                this.moburl = moburl;
            }

            public String getColor() {
                return color;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public String getMedia_id() {
                return media_id;
            }

            public void setMedia_id(String media_id) {
                this.media_id = media_id;
            }
        }

        /**
         * A media or theme shown as a tile; issub is 1 when subscribed, 2 when not.
         */
        public static class TopconBean {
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
        }
    }
}
