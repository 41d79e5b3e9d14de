/*
 * Serializable event record with texts, links and end time.
 */
package wan.ke.ji.beans;

import java.io.Serializable;

public class Huodong implements Serializable {

	public String activity_id, title, description, address, media;
	public String update_time;
	public String main_image;
	public long end_unix_time;
	public long collection_time;
	public String moburl,weburl;
	/**
	 * Compares the current Unix time in seconds with end_unix_time. It is true only once that
	 * second has strictly passed, and at the exact end second it is still false.
	 */
	public boolean isEnd() {
		long time = System.currentTimeMillis() / 1000;
		if (time - end_unix_time > 0)
			return true;
		return false;
	}

}
