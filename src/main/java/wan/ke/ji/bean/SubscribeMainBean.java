package wan.ke.ji.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Subscription (tab) list. Serializable, as it goes into Intents; so is SubDataEntity.
 */
public class SubscribeMainBean implements Serializable {

    public List<SubDataEntity> data;

    public void setData(List<SubDataEntity> data) {
        this.data = data;
    }

    /**
     * A subscribed tab, media (type 1) or theme (type 2). issub is 1 when subscribed.
     * isOffline, iscache and progress are kept by the app, not sent by the server.
     */
    public static class SubDataEntity implements Serializable {
        public String title;
        public String subscribe_id;
        public int type;
        public String logo;
        public String slogan;
        public int issub;
        public int subnum;
        public int topic;
        public int iscache;
        public int progress;
        public boolean isOffline;

        public SubDataEntity() {
        }

        public SubDataEntity(String title, String subscribe_id, int type, String logo, String slogan, int issub) {
            this.title = title;
            this.subscribe_id = subscribe_id;
            this.type = type;
            this.logo = logo;
            this.slogan = slogan;
            this.issub = issub;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubscribe_id() {
            return subscribe_id;
        }

        public int getType() {
            return type;
        }

        public String getLogo() {
            return logo;
        }

        public String getSlogan() {
            return slogan;
        }

        public int getIssub() {
            return issub;
        }

        public void setIssub(int issub) {
            this.issub = issub;
        }

        public int getSubnum() {
            return subnum;
        }
    }
}
