/*
 * Lays a plain view the height of the status bar across the top of the decor view, so a colour set
 * on it shows through a translucent status bar. Below API 19, or when the bar is not translucent,
 * no view is added and the setters change nothing on screen.
 */
package wan.ke.ji.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar: on API 19+ with a translucent status bar, a view of the bar's height is
 * laid at the top of the window under it.
 */
public class SystemBarTintManager {
	/**
	 * Null when the constructor returned early, which is why every setter checks it.
	 */
	private View mStatusBarTintView;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		if (Build.VERSION.SDK_INT < 19) {
			return;
		}
		Window win = activity.getWindow();
		// The bar counts as translucent if the theme sets windowTranslucentStatus or the window
		// already carries FLAG_TRANSLUCENT_STATUS.
		TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
		boolean translucent = a.getBoolean(0, false)
				|| (win.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		// A TypedArray has to be recycled once it has been read.
		a.recycle();
		if (!translucent) {
			return;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// The height comes from the platform's status_bar_height dimension. If that cannot be
		// found, the view's height is 0.
		int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		// The view stays hidden until setStatusBarTintEnabled(true).
		mStatusBarTintView.setVisibility(View.GONE);
		((ViewGroup) win.getDecorView()).addView(mStatusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		// The flag is stored even when there is no view, so isStatusBarTintEnabled can report true
		// while nothing is drawn.
		mStatusBarTintEnabled = enabled;
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isStatusBarTintEnabled() {
		return mStatusBarTintEnabled;
	}

	public void setTintColor(int color) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundColor(color);
		}
	}
}
