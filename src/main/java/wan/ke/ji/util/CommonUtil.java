/*
 * Reads the active network from ConnectivityManager and reduces it to a code.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

	/** 0 without a connection, 1 on wifi, 2 on another network. */
	public static int isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null info means there is no active network, and one that is present but not connected
		// counts the same.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
