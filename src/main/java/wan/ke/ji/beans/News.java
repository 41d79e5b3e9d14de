/*
 * Serializable Gson model of a news item. Several fields are renamed from JSON keys: moburl to
 * url, media_name to media, main_image to image and image_num to show_type. It also carries nested
 * images, comments and content items.
 */
package wan.ke.ji.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable{
	public String news_id, date, publish_time, update_time, title, description, origin_url, weburl;
	@SerializedName("moburl")
	public String url;
	public long collection_time;
	@SerializedName("media_name")
	public String media;
	@SerializedName("main_image")
	public List<Image> image;
	@SerializedName("image_num")
	public int show_type;
	public List<Comment> comment_data;
	public int comment_times;
	public List<DescItem> news_data;

	/**
	 * thumb and content are kept as received. The JSON key video maps to an int flag.
	 */
	public static class Image implements Serializable{
		public String thumb;
		public String content;
		@SerializedName("video")
		public int is_video;
	}

	/**
	 * Joins news_id values with commas and no trailing separator. For example, "a1" and "b2" give
	 * "a1,b2", and a null or empty list gives "".
	 */
	public static String getIds(List<News> list) {
		if (list == null)
			return "";
		else if (list.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i < list.size() - 1) {
				sb.append(list.get(i).news_id + ",");
			} else
				sb.append(list.get(i).news_id);
		}
		return sb.toString();
	}

}
