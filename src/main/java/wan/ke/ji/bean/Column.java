package wan.ke.ji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A column with its news. Parcelable; the Parcel constructor reads in the order writeToParcel
 * writes. The news items go as a list of Serializable NewsPro.
 */
public class Column implements Parcelable {

    public String id;
    public String title;
    public String cate_id;
    public String cate_name;
    public String cate_logo;
    public String cate_bg;
    public String cate_slogan;
    public String create_time;
    public String module;
    public List<NewsListBean.NewsPro> content;

    public Column() {
    }

    protected Column(Parcel in) {
        id = in.readString();
        title = in.readString();
        cate_id = in.readString();
        cate_name = in.readString();
        cate_logo = in.readString();
        cate_bg = in.readString();
        cate_slogan = in.readString();
        create_time = in.readString();
        module = in.readString();
        content = new ArrayList<>();
        in.readList(content, NewsListBean.NewsPro.class.getClassLoader());
    }

    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel in) {
            return new Column(in);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(cate_id);
        dest.writeString(cate_name);
        dest.writeString(cate_logo);
        dest.writeString(cate_bg);
        dest.writeString(cate_slogan);
        dest.writeString(create_time);
        dest.writeString(module);
        dest.writeList(content);
    }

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

    public List<NewsListBean.NewsPro> getContent() {
        return content;
    }

    public void setContnet(List<NewsListBean.NewsPro> content) {
        this.content = content;
    }
}
