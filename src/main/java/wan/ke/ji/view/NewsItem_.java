/*
 * Builds a plain NewsItem in code. build constructs it and calls onFinishInflate, which inflates
 * item_news once and binds the title, media and time views.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import wan.ke.ji.R;

public final class NewsItem_ extends NewsItem {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public NewsItem_(Context context) {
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
		titleTextView = ((TextView) findViewById(R.id.title));
		mediaTextView = ((TextView) findViewById(R.id.media));
		timeTextView = ((TextView) findViewById(R.id.time));
	}

	@Override
	public void onFinishInflate() {
		// The flag makes inflation happen only on the first onFinishInflate call, so the manual
		// call in build and any later call do not add the layout twice.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_news, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static NewsItem build(Context context) {
		NewsItem_ instance = new NewsItem_(context);
		instance.onFinishInflate();
		return instance;
	}
}
