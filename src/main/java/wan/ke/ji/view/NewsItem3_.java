/*
 * Builds a NewsItem3 in code. build_2 constructs it and calls onFinishInflate, which inflates
 * item_news3 once, binds the three image views, the three video markers and the inherited text
 * views, and then calls afterView.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import wan.ke.ji.R;

public final class NewsItem3_ extends NewsItem3 {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public NewsItem3_(Context context) {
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
		video2 = findViewById(R.id.video2);
		img2 = ((MyNetworkImageView) findViewById(R.id.img2));
		video1 = findViewById(R.id.video1);
		img = ((MyNetworkImageView) findViewById(R.id.img));
		img3 = ((MyNetworkImageView) findViewById(R.id.img3));
		video3 = findViewById(R.id.video3);
		mediaTextView = ((TextView) findViewById(R.id.media));
		timeTextView = ((TextView) findViewById(R.id.time));
		titleTextView = ((TextView) findViewById(R.id.title));
		// Called after every lookup above, because afterView copies these fields into the imgs and
		// videos arrays and would copy nulls if it ran earlier.
		afterView();
	}

	@Override
	public void onFinishInflate() {
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_news3, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static NewsItem3 build_2(Context context) {
		NewsItem3_ instance = new NewsItem3_(context);
		instance.onFinishInflate();
		return instance;
	}
}
