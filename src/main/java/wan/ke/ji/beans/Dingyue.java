/*
 * Serializable subscription or media source, with optional news list and local flags.
 */
package wan.ke.ji.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dingyue implements Serializable{ 
	@SerializedName("media_id")
	public long id;
	public String title, logo;
	public String description;
	public String slogan;
	public String latest;
	public List<News> news_data;
	public boolean isLike = false;
	public boolean isAdd = false;
	
	/**
	 * Joins media ids with commas and no trailing separator. For example, ids 3 and 7 give "3,7",
	 * and a null or empty list gives "".
	 */
	public static String getIds(List<Dingyue> list) {
		if(list == null) return "";
		else if(list.size() == 0) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if(i < list.size() - 1) {
				sb.append(list.get(i).id + ",");
			}
			else sb.append(list.get(i).id);
		}
		return sb.toString();
	}
}
