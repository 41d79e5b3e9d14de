/*
 * A News item with up to three thumbnails, each with its own video marker. afterView packs the
 * three image views and the three markers into parallel arrays, and updateImge walks those arrays
 * by index against news.image, so afterView must have run before the first update. Slot j is
 * filled from news.image entry j, preferring thumb and falling back to content.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.News;

@EViewGroup(R.layout.item_news3)
public class NewsItem3 extends NewsItem {
	@ViewById(R.id.img)
	MyNetworkImageView img;
	@ViewById(R.id.video1)
	View video1;

	@ViewById(R.id.img2)
	MyNetworkImageView img2;
	@ViewById(R.id.video2)
	View video2;

	@ViewById(R.id.img3)
	MyNetworkImageView img3;
	@ViewById(R.id.video3)
	View video3;
	/**
	 * Index j in imgs and in videos refers to the same slot, and both arrays have length 3.
	 */
	MyNetworkImageView[] imgs;
	View[] videos;

	public static NewsItem build(Context context) {
		return build_2(context);
	}

	public NewsItem3(Context context) {
		super(context);
	}

	public static NewsItem3 build_2(Context context) {
		return NewsItem3_.build_2(context);
	}

	@AfterViews
	public void afterView() {
		imgs = new MyNetworkImageView[3];
		imgs[0] = img;
		imgs[1] = img2;
		imgs[2] = img3;
		videos = new View[3];
		videos[0] = video1;
		videos[1] = video2;
		videos[2] = video3;
	}

	@Override
	public void updateImge(News news) {
		// With no image list, only the video markers are hidden; the image views keep their
		// current visibility and content.
		if (news.image == null) {
			for (int i = 0; i < imgs.length; i++) {
				videos[i].setVisibility(View.GONE);
			}
		} else {
			for (int j = 0; j < imgs.length; j++) {
				// A slot past the end of the list, or one holding a null entry, hides only its
				// video marker; for example, with two images, slot 2 hides video3.
				if (j < news.image.size() && news.image.get(j) != null) {
					News.Image i = news.image.get(j);
					String url = i.thumb;
					if (url == null) {
						url = i.content;
					}
					// A bad URL skips loading, but the slot is still made visible below.
					if (!TextUtils.isEmpty(url) && MyVolley.startHttp(url)) {
						imgs[j].setDefaultImageResId(R.drawable.loading_img);
						imgs[j].setVisibility(View.VISIBLE);
						imgs[j].setImageUrl(url, MyVolley.getImageLoader(getContext()));
					} else {
						if (MyApp.DEVELOP)
							Toast.makeText(getContext(), "id 号为：" + news.news_id + " 的图片地址有误,空字符串或者不是http开头",
									Toast.LENGTH_SHORT).show();

					}
					imgs[j].setVisibility(View.VISIBLE);

					if (i.is_video == 1) {
						videos[j].setVisibility(View.VISIBLE);
					} else {
						videos[j].setVisibility(View.GONE);
					}
				} else {
					videos[j].setVisibility(View.GONE);
				}
			}
		}
	}

}
