package wan.ke.ji.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content: a drag from the left edge moves the content right, and letting go
 * past a third of the width closes the activity.
 */
public class SlideBackLayout extends FrameLayout {
	/** How far the content is dragged now, in pixels; 0 when not sliding. */
	public int curSlideX;
	private final Activity activity;
	private final int edge;
	private float downX;
	private boolean sliding;

	public SlideBackLayout(Activity activity) {
		super(activity);
		this.activity = activity;
		edge = (int) (24 * activity.getResources().getDisplayMetrics().density);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			sliding = downX < edge;
		}
		return sliding && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sliding) {
			return super.onTouchEvent(ev);
		}
		View content = getChildAt(0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			curSlideX = Math.max(0, (int) (ev.getX() - downX));
			content.setTranslationX(curSlideX);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (curSlideX > getWidth() / 3) {
				activity.finish();
			} else {
				content.setTranslationX(0);
			}
			curSlideX = 0;
			sliding = false;
			break;
		}
		return true;
	}
}
