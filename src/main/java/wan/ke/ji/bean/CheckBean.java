/*
 * Server reply for one item's details: collect flag, like and comment counts, credits, content,
 * source link and the publishing media entry.
 */
package wan.ke.ji.bean;

public class CheckBean {
    public int code;

    public String msg;

    public Data data;

    public class Data {
        public String collect="0";
        public int comments;
        public String like;
        public String credits;
        public String imglist;
        public String ulikes;
        public String likes;
        public String content;
        public String top;
        public String origin_url;
        public SubscribeMainBean.SubDataEntity media;
    }
}
