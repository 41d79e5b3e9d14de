package wan.ke.ji.bean;

import java.util.List;

/**
 * Banner list of the home feed.
 */
public class BannerBean {

    public List<BannerList> data;

    public List<BannerList> getData() {
        return data;
    }

    /**
     * One banner, shown with its own title and image: type is "news", "special" or another kind;
     * data is the item it opens.
     */
    public static class BannerList {
        public int id;
        public String type;
        public String title;
        public String image;
        public DataBean data;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            public int id;
            public String title;
            public String image;
            public String media_id;
            public String color;
            public String appurl;
            public String moburl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getMedia_id() {
                return media_id;
            }

            public String getColor() {
                return color;
            }

            public String getAppurl() {
                return appurl;
            }

            public String getMoburl() {
                return moburl;
            }
        }
    }
}
