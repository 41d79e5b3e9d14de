/*
 * Gson model of an advert: an image address and its link target.
 */
package wan.ke.ji.beans;

import com.google.gson.annotations.SerializedName;

public class Advert {
	@SerializedName("image")
	public String image_url;
	@SerializedName("linkurl")
	public String link_url;
}
