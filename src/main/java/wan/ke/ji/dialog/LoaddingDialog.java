package wan.ke.ji.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner with a message, shown while a request runs.
 */
public class LoaddingDialog extends ProgressDialog {

	public LoaddingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}
}
