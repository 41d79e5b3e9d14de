/*
 * Builds a HuodongItem1 in code. build_2 constructs it and calls onFinishInflate, which inflates
 * item_huodong once and binds the label, title, image, media and time views into HuodongItem1's
 * fields. No after-views hook runs, so update can follow build_2 directly.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import wan.ke.ji.R;

public final class HuodongItem1_ extends HuodongItem1 {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public HuodongItem1_(Context context) {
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
		lableView = findViewById(R.id.lable);
		titleTextView = ((TextView) findViewById(R.id.title));
		img = ((MyNetworkImageView) findViewById(R.id.img));
		mediaTextView = ((TextView) findViewById(R.id.media));
		timeTextView = ((TextView) findViewById(R.id.time));
		titleTextView = ((TextView) findViewById(R.id.title));
		timeTextView = ((TextView) findViewById(R.id.time));
		mediaTextView = ((TextView) findViewById(R.id.media));
	}

	@Override
	public void onFinishInflate() {
		// The guard means the layout is inflated only on the first onFinishInflate call.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_huodong, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static HuodongItem1 build_2(Context context) {
		HuodongItem1_ instance = new HuodongItem1_(context);
		instance.onFinishInflate();
		return instance;
	}
}
