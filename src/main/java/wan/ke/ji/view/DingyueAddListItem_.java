/*
 * Builds a DingyueAddListItem in code. build constructs it and calls onFinishInflate itself, which
 * inflates item_dingyue_add_list into this view, looks up the four child views into the parent's
 * fields and then runs afterView, so the click handler exists before the caller's first update.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import wan.ke.ji.R;

public final class DingyueAddListItem_ extends DingyueAddListItem {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public DingyueAddListItem_(Context context) {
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
		descriptionTextView = ((TextView) findViewById(R.id.description));
		oprateView = findViewById(R.id.dingyue_oprate);
		nameTextView = ((TextView) findViewById(R.id.name));
		logoimgView = ((MyNetworkImageView) findViewById(R.id.logo));
		afterView();
	}

	@Override
	public void onFinishInflate() {
		// The flag stops the layout from being inflated a second time if onFinishInflate runs
		// again after the explicit call in build.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_dingyue_add_list, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static DingyueAddListItem build(Context context) {
		DingyueAddListItem_ instance = new DingyueAddListItem_(context);
		instance.onFinishInflate();
		return instance;
	}
}
