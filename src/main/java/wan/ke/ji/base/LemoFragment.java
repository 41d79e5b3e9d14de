package wan.ke.ji.base;

import android.support.v4.app.Fragment;

import com.squareup.otto.Bus;

import wan.ke.ji.app.BUS;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;

/**
 * Base fragment of the LemoActivity screens: the logged-in user, and the otto bus, on which it is
 * registered while in the foreground.
 */
public class LemoFragment extends Fragment {

	/** The logged-in user, or null for a guest. */
	public User getUser() {
		if (UserDB.user == null) {
			UserDB.user = UserDB.newInstance(getActivity()).get();
		}
		return UserDB.user;
	}

	public Bus getBus() {
		return BUS.getBus();
	}

	public LemoActivity getLemoActivity() {
		return (LemoActivity) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		getBus().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		getBus().unregister(this);
	}
}
