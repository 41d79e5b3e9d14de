package wan.ke.ji.bean;

import java.io.Serializable;
import java.util.List;

/**
 * News list response; its items are NewsPro.
 */
public class NewsListBean {

    /**
     * One news item. Serializable, as it goes into Intents; every type it holds is Serializable too.
     * id, appurl and image are the fields of a column's items, news_id, moburl, update_time and
     * main_image those of a feed item; the adapters copy the one set into the other.
     */
    public static class NewsPro implements Serializable {
        public String id;
        public String appurl;
        public String image;

        public String news_id;
        public String title;
        public String media_id;
        public String media_name;
        public String update_time;
        public String moburl;
        public String weburl;
        public String color;
        public List<MainImageEntity> main_image;

        public String getNews_id() {
            return news_id;
        }

        public void setNews_id(String news_id) {
            this.news_id = news_id;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getMedia_name() {
            return media_name;
        }

        public void setMedia_name(String media_name) {
            this.media_name = media_name;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getMoburl() {
            return moburl;
        }

        public void setMoburl(String moburl) {
            this.moburl = moburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List<MainImageEntity> getMain_image() {
            return main_image;
        }

        public void setMain_image(List<MainImageEntity> main_image) {
            this.main_image = main_image;
        }

        public static class MainImageEntity implements Serializable {
            public String thumb;

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }
        }
    }
}
