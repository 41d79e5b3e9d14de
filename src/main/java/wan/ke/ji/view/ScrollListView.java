/*
 * A ListView whose touch dispatch records the down position and catches any exception thrown by
 * the superclass's dispatch.
 */
package wan.ke.ji.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import wan.ke.ji.MainActivity;

public class ScrollListView extends ListView {
	private float startY;
	private float startX;
	private int old;
	public static MainActivity activity;

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			startX = event.getX();
			break;
		default:
			break;
		}

		// b starts true, so when dispatch throws, the stack trace is printed and the event is
		// reported as consumed.
		boolean b = true;
		try {
			b = super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
