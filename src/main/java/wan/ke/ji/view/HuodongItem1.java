/*
 * Renders one Huodong in the item_huodong layout and reuses NewsItem's build entry point, so
 * callers can create it where a NewsItem is expected. update shows the HTML-parsed title, the
 * media and the update time, and marks all three selected when the activity id is in
 * MyApp.getIDS2(). It shows the main image only when that string is non-empty, and shows the label
 * view when huodong.isEnd() returns true.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.Huodong;

@EViewGroup(R.layout.item_huodong)
public class HuodongItem1 extends NewsItem {
	@ViewById(R.id.img)
	MyNetworkImageView img;
	/**
	 * These fields share names with NewsItem's fields, so inside this class they hide the
	 * inherited ones, and the views bound by the subclass are stored here.
	 */
	@ViewById(R.id.media)
	TextView mediaTextView;
	@ViewById(R.id.time)
	TextView timeTextView;
	@ViewById(R.id.title)
	TextView titleTextView;
	@ViewById(R.id.lable)
	View lableView;

	/**
	 * Hides NewsItem.build, so a call through HuodongItem1.build returns a HuodongItem1_ typed as
	 * NewsItem.
	 */
	public static NewsItem build(Context context) {
		return build_2(context);
	}

	public HuodongItem1(Context context) {
		super(context);
	}

	public static HuodongItem1 build_2(Context context) {
		return HuodongItem1_.build_2(context);
	}

	public void update(Huodong huodong) {
		titleTextView.setText(Html.fromHtml(huodong.title));
		mediaTextView.setVisibility(VISIBLE);
		mediaTextView.setText(huodong.media);
		if (MyApp.getIDS2().contains(huodong.activity_id)) {
			titleTextView.setSelected(true);
			mediaTextView.setSelected(true);
			timeTextView.setSelected(true);
		} else {
			titleTextView.setSelected(false);
			mediaTextView.setSelected(false);
			timeTextView.setSelected(false);
		}
		timeTextView.setText(huodong.update_time);

		if (huodong.main_image == null || huodong.main_image.length() <= 0) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			img.setDefaultImageResId(R.drawable.loading_img);
			String url = huodong.main_image;

			// A non-empty URL that fails MyVolley.startHttp is not loaded, though the image view
			// has already been made visible.
			if (!TextUtils.isEmpty(url) && MyVolley.startHttp(url)) {
				img.setImageUrl(url, MyVolley.getImageLoader(getContext()));
			}
		}
		if (huodong.isEnd()) {
			lableView.setVisibility(View.VISIBLE);
		} else {
			lableView.setVisibility(View.GONE);
		}
	}

}
