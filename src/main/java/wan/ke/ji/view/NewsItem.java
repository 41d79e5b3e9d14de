/*
 * Base item view for one News that shows title, media and time. Subclasses that show images
 * override updateImge, which update calls last, after the text is filled. The three text views are
 * marked selected together when the news id is in MyApp.getIDS().
 */
package wan.ke.ji.view;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.beans.News;

@EViewGroup(R.layout.item_news)
public class NewsItem extends LinearLayout {
	@ViewById(R.id.title)
	TextView titleTextView;
	@ViewById(R.id.media)
	TextView mediaTextView;
	@ViewById(R.id.time)
	TextView timeTextView;

	public NewsItem(Context context) {
		super(context);
	}

	public static NewsItem build(Context context) {
		return NewsItem_.build(context);
	}

	/**
	 * Does nothing here, so the plain layout shows no image.
	 */
	public void updateImge(News news){
		
	}
	public void update(News news) {
		titleTextView.setText(Html.fromHtml(news.title));
		if(news.media!=null){
		mediaTextView.setText(news.media);
		}else{
			mediaTextView.setText("未知来源");
		}
		if (MyApp.getIDS().contains(news.news_id)) {
			titleTextView.setSelected(true);
			mediaTextView.setSelected(true);
			timeTextView.setSelected(true);
		} else {
			titleTextView.setSelected(false);
			mediaTextView.setSelected(false);
			timeTextView.setSelected(false);
		}
		// A positive collection_time is formatted with a month, day, hour and minute pattern; zero
		// or less falls back to the update_time string.
		if (news.collection_time > 0) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd HH:mm");
			timeTextView.setText(dateFormat.format(news.collection_time) + "");
		} else {
			timeTextView.setText(news.update_time);
		}

		updateImge(news);
	}

}
