/*
 * Gson model of an update: download address and remark text.
 */
package wan.ke.ji.beans;

import com.google.gson.annotations.SerializedName;

public class Version {
	@SerializedName("downurl")
	public String down_url;
	public String remark;
}
