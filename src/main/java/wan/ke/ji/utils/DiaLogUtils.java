package wan.ke.ji.utils;

import android.app.Dialog;

/**
 * Keeps the progress dialog shown for a screen; hideProgressDialog closes it if one is showing.
 */
public class DiaLogUtils {
	private static Dialog progressDialog;

	public static void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
