/*
 * Notification payload: an int type plus a nested record with title, media, links, color, image,
 * update time and id.
 */
package wan.ke.ji.bean;

public class NotifDataBean {
    public int type;
    public NotifJson json;
    public class NotifJson{
        public String title;
        public String media_name;
        public String moburl;
        public String appurl;
        public String color;
        public String image;
        public String media_id;
        public String update_time;
        public String id;

    }
}
