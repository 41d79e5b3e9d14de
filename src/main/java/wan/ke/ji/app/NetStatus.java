package wan.ke.ji.app;

import android.app.Activity;

/**
 * Network check that calls doNoNet() when there is no network.
 */
public class NetStatus extends CheckNetStatus {

	public NetStatus(Activity activity) {
		super(activity);
	}

	@Override
	public boolean netWorkStatus() {
		boolean status = super.netWorkStatus();
		if (!status) {
			doNoNet();
		}
		return status;
	}

	public void doNoNet() {
	}
}
