package wan.ke.ji.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be locked; pages then change only from code.
 */
public class HackyViewPager extends ViewPager {
	private boolean locked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (locked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// a zoomed image inside a page can hand the pager a pointer it has already lost
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !locked && super.onTouchEvent(ev);
	}
}
