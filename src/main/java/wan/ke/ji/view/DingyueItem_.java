/*
 * Builds a DingyueItem in code. build constructs it and calls onFinishInflate, which inflates
 * item_dingyue into this view once and binds the name, image and delete views. No after-views hook
 * runs, so update can be called as soon as build returns.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import wan.ke.ji.R;

public final class DingyueItem_ extends DingyueItem {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public DingyueItem_(Context context) {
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
		imgView = ((MyNetworkImageView) findViewById(R.id.img));
		deleteView = findViewById(R.id.delete);
		nameTextView = ((TextView) findViewById(R.id.name));
	}

	@Override
	public void onFinishInflate() {
		// The guard means a later call to onFinishInflate does not inflate the layout again.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_dingyue, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static DingyueItem build(Context context) {
		DingyueItem_ instance = new DingyueItem_(context);
		instance.onFinishInflate();
		return instance;
	}
}
