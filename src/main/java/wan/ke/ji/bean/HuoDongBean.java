/*
 * Parcelable server reply holding a code, a message and a list of activity entries whose place,
 * coordinates, media details and promotion links are all strings. Both classes write their fields
 * in a fixed order and read them back in that same order. The list goes through writeTypedList and
 * is rebuilt using MVideo.CREATOR.
 */
package wan.ke.ji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HuoDongBean implements Parcelable {

    public int code;


    public String msg;


    public List<MVideo> data;

    /**
     * Reads code, msg, then data, matching writeToParcel; changing one side alone misaligns every
     * later field.
     */
    protected HuoDongBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // Returns null when a null list was written, otherwise a new ArrayList filled by
        // MVideo.CREATOR.
        data = in.createTypedArrayList(MVideo.CREATOR);
    }

    /**
     * Lets Android rebuild the reply from a Parcel, as when it travels in an Intent or Bundle.
     */
    public static final Creator<HuoDongBean> CREATOR = new Creator<HuoDongBean>() {
        @Override
        public HuoDongBean createFromParcel(Parcel in) {
            return new HuoDongBean(in);
        }

        @Override
        public HuoDongBean[] newArray(int size) {
            return new HuoDongBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        dest.writeTypedList(data);
    }

    public static class MVideo implements Parcelable {

        public String activity_id; //活动id
        public String title; //活动标题
        public String city; //活动城市
        public String main_image; //活动图片
        public String place; //活动地点
        public String longitude; //经度
        public String latitude; //纬度
        public String media_id; //媒体ID
        public String media_name; //媒体名字
        public String media_logo; //媒体logo
        public String time; //参与活动时间
        public String status;
        public String type; //活动类型
        public String moburl; //手机推广链接
        public String weburl; //电脑推广链接

        /**
         * Leaves all fields null.
         */
        public MVideo() {
        }

        /**
         * Must read the fifteen strings in exactly the order writeToParcel writes them, from
         * activity_id to weburl.
         */
        protected MVideo(Parcel in) {
            activity_id = in.readString();
            title = in.readString();
            city = in.readString();
            main_image = in.readString();
            place = in.readString();
            longitude = in.readString();
            latitude = in.readString();
            media_id = in.readString();
            media_name = in.readString();
            media_logo = in.readString();
            time = in.readString();
            status = in.readString();
            type = in.readString();
            moburl = in.readString();
            weburl = in.readString();
        }

        public static final Creator<MVideo> CREATOR = new Creator<MVideo>() {
            @Override
            public MVideo createFromParcel(Parcel in) {
                return new MVideo(in);
            }

            @Override
            public MVideo[] newArray(int size) {
                return new MVideo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes in declaration order to match the Parcel constructor; a new field needs the same
         * spot in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(activity_id);
            dest.writeString(title);
            dest.writeString(city);
            dest.writeString(main_image);
            dest.writeString(place);
            dest.writeString(longitude);
            dest.writeString(latitude);
            dest.writeString(media_id);
            dest.writeString(media_name);
            dest.writeString(media_logo);
            dest.writeString(time);
            dest.writeString(status);
            dest.writeString(type);
            dest.writeString(moburl);
            dest.writeString(weburl);
        }
    }

}
