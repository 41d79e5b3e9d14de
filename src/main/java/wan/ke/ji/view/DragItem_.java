/*
 * Builds a DragItem in code. build constructs it and calls onFinishInflate, which inflates
 * item_drag_item once, binds the text and drag handle views into the parent's fields and then
 * calls afterView.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import wan.ke.ji.R;

public final class DragItem_ extends DragItem {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public DragItem_(Context context) {
		super(context);
		init_();
	}

	private void init_() {
		context_ = getContext();
		if (context_ instanceof Activity) {
			Activity activity = ((Activity) context_);
		}
	}

	private void afterSetContentView_() {
		textView = ((TextView) findViewById(R.id.text));
		img = ((ImageView) findViewById(R.id.drag_handle));
		afterView();
	}

	@Override
	public void onFinishInflate() {
		// The flag is set before inflating, so the explicit call in build and any later call
		// together leave only one copy of the layout.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_drag_item, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static DragItem build(Context context) {
		DragItem_ instance = new DragItem_(context);
		instance.onFinishInflate();
		return instance;
	}
}
