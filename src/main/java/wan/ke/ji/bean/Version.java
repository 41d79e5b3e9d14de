/*
 * Version-update record filled by Gson. toString prints every field for logging. Each
 * SerializedName value equals its field name, so the mapping matches Gson's default naming, and
 * version, time and size are mapped by name in the same way.
 */
package wan.ke.ji.bean;

import com.google.gson.annotations.SerializedName;

public class Version {

    @SerializedName("vercode")
    public String vercode;
    public String version;
    @SerializedName("description")
    public String description;
    @SerializedName("file_url")
    public String file_url;
    public String time;
    /**
     * An int, so a missing JSON value leaves it at 0.
     */
    @SerializedName("update_type")
    public int update_type;
    public String size;

    @Override
    public String toString() {
        return "Version{" +
                "vercode='" + vercode + '\'' +
                ", version='" + version + '\'' +
                ", description='" + description + '\'' +
                ", file_url='" + file_url + '\'' +
                ", time='" + time + '\'' +
                ", update_type=" + update_type +
                ", size='" + size + '\'' +
                '}';
    }

}
