/*
 * A ScrollView that takes over a touch stream only when the superclass would and the finger has
 * moved more vertically than horizontally since the down event, leaving horizontal drags to its
 * children.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyWebScrollView extends ScrollView {
	float mDownX;
	float mDownY;
	public MyWebScrollView(Context context) {
		super(context);
		
	}
	
	public MyWebScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyWebScrollView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle); 
    }


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float distanceX;
		float distanceY;
		// On down, up and cancel this stays true, so the superclass alone decides.
		boolean isIntercept = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDownX = 0;
			mDownY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			distanceX = ev.getX() - mDownX;
			distanceY = ev.getY() - mDownY;
			// Magnitudes are compared: a move of dx=30, dy=10 returns false, and equal distances
			// also return false.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				isIntercept = true;
			}else {
				isIntercept = false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev) && isIntercept;
	}
}
