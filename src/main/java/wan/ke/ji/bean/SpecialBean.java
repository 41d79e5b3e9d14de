/*
 * Parcelable server reply with a code, a message and a list of special topics, each topic itself
 * Parcelable. The outer class writes code then msg and reads them back in that order. Special
 * writes all fourteen of its fields, mixing strings, ints and one long, and its Parcel constructor
 * reads them in the same sequence.
 */
package wan.ke.ji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialBean implements Parcelable {

    /**
     * Leaves code at 0 and data and msg null.
     */
    public SpecialBean(){

    }

    public int code;


    public List<Special> data;


    public String msg;

    /**
     * Reads code then msg, the order writeToParcel uses.
     */
    protected SpecialBean(Parcel in) {
        code = in.readInt();
        msg = in.readString();
    }

    public static final Creator<SpecialBean> CREATOR = new Creator<SpecialBean>() {
        @Override
        public SpecialBean createFromParcel(Parcel in) {
            return new SpecialBean(in);
        }

        @Override
        public SpecialBean[] newArray(int size) {
            return new SpecialBean[size];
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
    }

    /**
     * The ten-argument constructor sets every field except image, collect_time, news_num and
     * category, which stay null or 0.
     */
    public static class Special implements Parcelable{

        public String image;
        public String special_id;
        public String title;
        public String author;
        public String main_image; //封面
        public String create_time;
        public String model;
        public String appurl;
        public int ulike;
        public int ucollect;
        public String color;
        public long collect_time;
        public int news_num;//专题里新闻的数量
        public String category;//专题分类

        public Special(String special_id, String title, String author, String main_image, String create_time, String model, String appurl, int ulike, int ucollect, String color) {
            this.special_id = special_id;
            this.title = title;
            this.author = author;
            this.main_image = main_image;
            this.create_time = create_time;
            this.model = model;
            this.appurl = appurl;
            this.ulike = ulike;
            this.ucollect = ucollect;
            this.color = color;
        }

        public Special(){

        }

        /**
         * Read types must match the written ones: ulike and ucollect are ints and collect_time is
         * a long, so reading the wrong type shifts every later field.
         */
        protected Special(Parcel in) {
            image = in.readString();
            special_id = in.readString();
            title = in.readString();
            author = in.readString();
            main_image = in.readString();
            create_time = in.readString();
            model = in.readString();
            appurl = in.readString();
            ulike = in.readInt();
            ucollect = in.readInt();
            color = in.readString();
            collect_time = in.readLong();
            news_num = in.readInt();
            category = in.readString();
        }

        /**
         * Rebuilds one topic through the Parcel constructor; newArray supplies typed arrays.
         */
        public static final Creator<Special> CREATOR = new Creator<Special>() {
            @Override
            public Special createFromParcel(Parcel in) {
                return new Special(in);
            }

            @Override
            public Special[] newArray(int size) {
                return new Special[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Keep this order in step with the Parcel constructor, since a Parcel holds no field names
         * and values are matched by position alone.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeString(special_id);
            dest.writeString(title);
            dest.writeString(author);
            dest.writeString(main_image);
            dest.writeString(create_time);
            dest.writeString(model);
            dest.writeString(appurl);
            dest.writeInt(ulike);
            dest.writeInt(ucollect);
            dest.writeString(color);
            dest.writeLong(collect_time);
            dest.writeInt(news_num);
            dest.writeString(category);
        }
    }

}
