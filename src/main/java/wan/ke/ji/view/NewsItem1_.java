/*
 * Builds a NewsItem1 in code. build_2 constructs it and calls onFinishInflate, which inflates
 * item_news1 once and binds the image and video views as well as the title, media and time views
 * inherited from NewsItem, so both update and updateImge find their views.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import wan.ke.ji.R;

public final class NewsItem1_ extends NewsItem1 {
	private Context context_;
	private boolean mAlreadyInflated_ = false;

	public NewsItem1_(Context context) {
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
		img = ((MyNetworkImageView) findViewById(R.id.img));
		videoView = findViewById(R.id.video);
		timeTextView = ((TextView) findViewById(R.id.time));
		titleTextView = ((TextView) findViewById(R.id.title));
		mediaTextView = ((TextView) findViewById(R.id.media));
	}

	@Override
	public void onFinishInflate() {
		// Only the first call inflates; later calls go straight to the superclass.
		if (!mAlreadyInflated_) {
			mAlreadyInflated_ = true;
			inflate(getContext(), R.layout.item_news1, this);
			afterSetContentView_();
		}
		super.onFinishInflate();
	}

	public static NewsItem1 build_2(Context context) {
		NewsItem1_ instance = new NewsItem1_(context);
		instance.onFinishInflate();
		return instance;
	}
}
