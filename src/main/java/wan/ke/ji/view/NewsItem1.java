/*
 * A News item with one thumbnail and a video marker. It inherits update from NewsItem and fills
 * the image through its updateImge override, using only the first entry of news.image.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.News;

@EViewGroup(R.layout.item_news1)
public class NewsItem1 extends NewsItem {
	@ViewById(R.id.img)
	MyNetworkImageView img;
	@ViewById(R.id.video)
	View videoView;

	public static NewsItem build(Context context) {
		return build_2(context);
	}

	public NewsItem1(Context context) {
		super(context);
	}

	public static NewsItem1 build_2(Context context) {
		return NewsItem1_.build_2(context);
	}

	@Override
	public void updateImge(News news) {
		// A null list, an empty list or a null first entry hides both the image and the video
		// marker.
		if (news.image == null || news.image.size() <= 0 || news.image.get(0) == null) {
			img.setVisibility(View.GONE);
			videoView.setVisibility(GONE);
		} else {
			News.Image i = news.image.get(0);
			img.setVisibility(View.VISIBLE);

			// The thumb URL is preferred and content is used when thumb is null. A URL that is
			// empty or fails MyVolley.startHttp is not loaded, and only when MyApp.DEVELOP is set
			// does a toast name the news id.
			String url = i.thumb;
			if (url == null) {
				url = i.content;
			}
			if (!TextUtils.isEmpty(url) && MyVolley.startHttp(url)) {
				img.setDefaultImageResId(R.drawable.loading_img);
				img.setImageUrl(url, MyVolley.getImageLoader(getContext()));
			} else {
				if (MyApp.DEVELOP)
					Toast.makeText(getContext(), "id 号为：" + news.news_id + " 的图片地址有误,空字符串或者不是http开头",
							Toast.LENGTH_SHORT).show();

			}

			// An is_video value of 1 shows the video marker; any other value hides it.
			if (i.is_video == 1) {
				videoView.setVisibility(View.VISIBLE);
			} else {
				videoView.setVisibility(View.GONE);
			}
		}
	}
}
