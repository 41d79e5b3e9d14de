/*
 * Sets a statistics record's network field to "none", "wifi" or "mobile" (any non-wifi type) from
 * the active network, then hands the record to CountDB to store.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import wan.ke.ji.bean.Count;
import wan.ke.ji.db.CountDB;

/**
 * Stores one statistics record, stamped with the current network type.
 */
public class CountTool {

	public static void saveCount(Count count, Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		count.network = info == null || !info.isConnected() ? "none"
				: info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		CountDB.getDB(context).addCount(count);
	}
}
