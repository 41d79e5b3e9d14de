/*
 * Video list response: an envelope of code, msg and a list of MVideo items, all Serializable.
 * MVideo carries a video's metadata, and its equals and hashCode use the same fields, every field
 * except comments. VideoContent groups the three playback ids of a video, with its own value
 * equality and a fixed serialVersionUID.
 */
package wan.ke.ji.bean;

import java.io.Serializable;
import java.util.List;

public class VideoBean implements Serializable {

    /**
     * Envelope fields of the response, with data holding the videos. data stays null unless it is
     * filled in.
     */
    public int code;
    public String msg;
    public List<MVideo> data;

    /**
     * No serialVersionUID is declared here, so Java derives one from the class shape. Adding or
     * removing fields changes it and stops earlier serialized copies from being read back.
     */
    public static class MVideo implements Serializable{
        /**
         * Sets every field except comments, which stays at 0 until it is assigned directly.
         */
        public MVideo(String video_id, String title, String media_id, String main_image, String media_name, String media_logo, String media_slogan, long  update_time, int type, int ulike, int ucollect, VideoContent content, String share,String end_unix_time,long collect_time,String duration) {
            this.video_id = video_id;
            this.title = title;
            this.media_id = media_id;
            this.main_image = main_image;
            this.media_name = media_name;
            this.media_logo = media_logo;
            this.media_slogan = media_slogan;
            this.update_time = update_time;
            this.type = type;
            this.ulike = ulike;
            this.ucollect = ucollect;
            this.content = content;
            this.share = share;
            this.end_unix_time = end_unix_time;
            this.collect_time  = collect_time;
            this.duration = duration;
        }

        /**
         * Leaves all fields at their defaults (null or 0), for code that creates the object empty
         * and fills it field by field.
         */
        public MVideo(){}

        public String video_id;
        public String title;
        public String main_image;
        public String media_name;
        public String media_logo;
        public String media_slogan;
        public long  update_time;
        public int ulike;
        public int type;
        public int ucollect;
        public VideoContent content;
        public String share;
        public String media_id;
        public String end_unix_time;
        public long collect_time;
        public String duration;  //直播类视频时长
        /**
         * Left out of equals and hashCode, so two videos that differ only in this count are
         * treated as equal.
         */
        public int comments; //视频评论数

        /**
         * These accessors mirror the public fields. duration and comments have no getter or setter
         * and are reached only as fields.
         */
        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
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



        public String getMain_image() {
            return main_image;
        }

        public void setMain_image(String main_image) {
            this.main_image = main_image;
        }

        public String getMedia_name() {
            return media_name;
        }

        public void setMedia_name(String media_name) {
            this.media_name = media_name;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public VideoContent getContent() {
            return content;
        }

        public void setContent(VideoContent content) {
            this.content = content;
        }

        public String getEnd_unix_time() {
            return end_unix_time;
        }

        public void setEnd_unix_time(String end_unix_time) {
            this.end_unix_time = end_unix_time;
        }

        public long getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(long collect_time) {
            this.collect_time = collect_time;
        }

        public String getMedia_logo() {
            return media_logo;
        }

        public void setMedia_logo(String media_logo) {
            this.media_logo = media_logo;
        }

        public String getMedia_slogan() {
            return media_slogan;
        }

        public void setMedia_slogan(String media_slogan) {
            this.media_slogan = media_slogan;
        }


        public int getUlike() {
            return ulike;
        }

        public void setUlike(int ulike) {
            this.ulike = ulike;
        }

        public int getUcollect() {
            return ucollect;
        }

        public void setUcollect(int ucollect) {
            this.ucollect = ucollect;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        /**
         * Compares the primitive fields first, since they are cheap, then each reference field
         * with a null-safe equals. Two fields that are both null count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MVideo mVideo = (MVideo) o;

            if (update_time != mVideo.update_time) return false;
            if (type != mVideo.type) return false;
            if (ulike != mVideo.ulike) return false;
            if (ucollect != mVideo.ucollect) return false;

            if (collect_time != mVideo.collect_time) return false;
            if (video_id != null ? !video_id.equals(mVideo.video_id) : mVideo.video_id != null)
                return false;
            if (title != null ? !title.equals(mVideo.title) : mVideo.title != null) return false;
            if (media_id != null ? !media_id.equals(mVideo.media_id) : mVideo.media_id != null)
                return false;
            if (main_image != null ? !main_image.equals(mVideo.main_image) : mVideo.main_image != null)
                return false;

            if (media_logo != null ? !media_logo.equals(mVideo.media_logo) : mVideo.media_logo != null)
                return false;
            if (media_name != null ? !media_name.equals(mVideo.media_name) : mVideo.media_name != null)
                return false;
            if (media_slogan != null ? !media_slogan.equals(mVideo.media_slogan) : mVideo.media_slogan != null)
                return false;
            // Relies on VideoContent.equals, so contents with the same id, uu and vu match even
            // when they are different objects.
            if (content != null ? !content.equals(mVideo.content) : mVideo.content != null)
                return false;
            if (share != null ? !share.equals(mVideo.share) : mVideo.share != null) return false;
            if (end_unix_time != null ? !end_unix_time.equals(mVideo.end_unix_time) : mVideo.end_unix_time != null)
                return false;

            return duration != null ? duration.equals(mVideo.duration) : mVideo.duration == null;

        }

        /**
         * Folds the same fields as equals with multiplier 31, keeping the rule that equal objects
         * give equal hashes. A fresh MVideo() with every field null or 0 hashes to 0.
         */
        @Override
        public int hashCode() {
            int result = video_id != null ? video_id.hashCode() : 0;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (media_id != null ? media_id.hashCode() : 0);
            result = 31 * result + (main_image != null ? main_image.hashCode() : 0);
            result = 31 * result + (media_logo != null ? media_logo.hashCode() : 0);
            result = 31 * result + (media_name != null ? media_name.hashCode() : 0);
            result = 31 * result + (media_slogan != null ? media_slogan.hashCode() : 0);
            // Folds a long into an int by XORing its high and low halves. Example: update_time =
            // 1L<<32 gives 0x1_0000_0001, which is cast to 1.
            result = 31 * result + (int) (update_time ^ (update_time >>> 32));
            result = 31 * result + type;
            result = 31 * result + ulike;
            result = 31 * result + ucollect;
            result = 31 * result + (content != null ? content.hashCode() : 0);
            result = 31 * result + (share != null ? share.hashCode() : 0);
            result = 31 * result + (end_unix_time != null ? end_unix_time.hashCode() : 0);
            result = 31 * result + (int) (collect_time ^ (collect_time >>> 32));
            result = 31 * result + (duration != null ? duration.hashCode() : 0);
            return result;
        }

        /**
         * Static nested class, so it can be created without an MVideo. It is Serializable because
         * MVideo holds it in a field and MVideo is serialized with it.
         */
        public static class VideoContent implements Serializable {
            public String id;
            public String uu;
            public String vu;
            /**
             * Fixed at 3, so changes to the class that stay compatible do not break reading
             * earlier serialized copies.
             */
            private static final long serialVersionUID = 3L;

            public VideoContent() {
            }

            public VideoContent(String id, String uu, String vu) {
                this.id = id;
                this.uu = uu;
                this.vu = vu;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUu() {
                return uu;
            }

            public void setUu(String uu) {
                this.uu = uu;
            }

            public String getVu() {
                return vu;
            }

            public void setVu(String vu) {
                this.vu = vu;
            }

            /**
             * Always returns the constant 3.
             */
            public static long getSerialVersionUID() {
                return serialVersionUID;
            }

            /**
             * Two contents are equal when id, uu and vu each match, with null matching only null.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                VideoContent that = (VideoContent) o;

                if (id != null ? !id.equals(that.id) : that.id != null) return false;
                if (uu != null ? !uu.equals(that.uu) : that.uu != null) return false;
                return vu != null ? vu.equals(that.vu) : that.vu == null;

            }

            /**
             * Example: id "a" (hash 97) with uu and vu null gives 97, then 31*97 = 3007, then
             * 31*3007 = 93217.
             */
            @Override
            public int hashCode() {
                int result = id != null ? id.hashCode() : 0;
                result = 31 * result + (uu != null ? uu.hashCode() : 0);
                result = 31 * result + (vu != null ? vu.hashCode() : 0);
                return result;
            }

        }

    }
}
