/*
 * Uses the inherited LocalNewsDB behaviour on a separate db4o file, with its own lazily created
 * shared instance.
 */
package wan.ke.ji.db;

import android.content.Context;

public class LocalXinNewsDB extends LocalNewsDB {
	private static LocalXinNewsDB instance;
	public static int COUNT = 50;

	/**
	 * The declared return type is LocalNewsDB; the call hands back the same single instance as
	 * newInstance_2.
	 */
	public static LocalNewsDB newInstance(Context context) {
		return newInstance_2(context);
	}

	private LocalXinNewsDB(Context context) {
		super(context);
	}

	@Override
	public String getPath() {

		return this.mContext.getFilesDir() + "/db4o/news_xin_local.db4o";
	}

	public static synchronized LocalXinNewsDB newInstance_2(Context context) {
		if (instance == null) {
			instance = new LocalXinNewsDB(context.getApplicationContext());
		}
		return instance;
	}
}
