/*
 * A LinearLayout that reports touch gestures to a MyOnlongClickListener. Every move calls
 * onLongTouch. On release the gesture ends in onLongClick if it was held long enough, or in
 * onLongCancel otherwise, and a cancel also gives onLongCancel. The superclass's touch handling
 * still runs afterwards.
 */
package wan.ke.ji.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class MyTouchLinearLayout extends LinearLayout {
	long time;
	boolean isLong;
	public MyOnlongClickListener listener;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MyTouchLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTouchLinearLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("line",event.getAction()+"action");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This is the start time for the long-press test. A gesture is marked long only when a
			// move event arrives more than 1000 ms after it, e.g. down at t and a move at t+1200.
			time = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (listener!=null) {
				listener.onLongCancel(this);
				isLong = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (listener!=null) {
				if (isLong) {
					listener.onLongClick(this);
				} else {
					listener.onLongCancel(this);
				}
				isLong = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			long moveTime = System.currentTimeMillis();
			if (listener!=null) {
				listener.onLongTouch(this);
			}
			if (moveTime - time > 1000) {
				isLong = true;
			}
			break;

		default:
			break;
		}
		// The return value comes from LinearLayout, so later events of a gesture reach this method
		// only when the superclass consumes the down, such as when the view is clickable.
		return super.onTouchEvent(event);
	}
	
	public void setMyOnLongClickListener(MyOnlongClickListener listener) {
		this.listener = listener;
	}
	
	public interface MyOnlongClickListener{
		void onLongTouch(View v);
		void onLongClick(View v);
		void onLongCancel(View v);
	}

}
