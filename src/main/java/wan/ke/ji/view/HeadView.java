/*
 * A list header holding a search bar whose colours follow the "yejian" boolean preference, true
 * choosing the night resources and false the day ones. The constructor taking the swipe-refresh
 * view inflates R.layout.headview, looks up the four search views and applies the theme. It also
 * makes a tap open SearchNewsActivity and save a Count record. setIsVisible reapplies the theme
 * each time the header is shown, so a preference change takes effect on the next show; it relies
 * on the views found by that constructor.
 */
package wan.ke.ji.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wan.ke.ji.R;
import wan.ke.ji.SearchNewsActivity;
import wan.ke.ji.bean.Count;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.util.SharedPreferencesUtils;

public class HeadView extends RelativeLayout {

	LinearLayout search_base;
	LinearLayout search_bg;
	ImageView search_img;
	TextView search_tv;
	/**
	 * Every constructor keeps the context, because setIsVisible reads the preference through it.
	 */
	private Context mContext;
	@SuppressLint("NewApi")
	public HeadView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = context;
	}

	public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HeadView(Context context) {
		super(context);
		mContext = context;
	}

	public HeadView(final Context context, View swipeRefreshLayout) {
		super(context);
		mContext = context;
		// Attaching to this returns this layout, so view is the header itself and the click
		// listener below covers the whole header.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.headview, this);
		search_base = (LinearLayout) findViewById(R.id.search_base);
		search_bg = (LinearLayout) findViewById(R.id.search_bg);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_tv = (TextView) findViewById(R.id.search_tv);
		// Reading with a default of false means an unset preference gives the day theme.
		if (SharedPreferencesUtils.getBoolean(mContext,"yejian",false)) {
			search_tv.setTextColor(getResources().getColor(R.color.night_content));
			search_img.setBackgroundResource(R.drawable.search);
			search_bg.setBackgroundResource(R.drawable.shape_search_nig);
			search_base.setBackgroundResource(R.color.night_them_color);
		}else{
			search_tv.setTextColor(getResources().getColor(R.color.day_from));
			search_img.setBackgroundResource(R.drawable.search_gray);
			search_bg.setBackgroundResource(R.drawable.shape_search);
			search_base.setBackgroundResource(R.color.day_line);
		}
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(SearchNewsActivity.intentBuilder(context));
				// The record is built from fixed strings with its time set to 0, then saved
				// through the application context.
				Count count = new Count("index", "search", "button", "0");
				count.time = 0;
				CountTool.saveCount(count, context.getApplicationContext());
			}
		});
	}
	public void setIsVisible(boolean isLoad){
		if (isLoad) {
			if (SharedPreferencesUtils.getBoolean(mContext,"yejian",false)) {
				search_tv.setTextColor(getResources().getColor(R.color.night_content));
				search_img.setBackgroundResource(R.drawable.search);
				search_bg.setBackgroundResource(R.drawable.shape_search_nig);
				search_base.setBackgroundResource(R.color.night_them_color);
			}else{
				search_tv.setTextColor(getResources().getColor(R.color.day_from));
				search_img.setBackgroundResource(R.drawable.search_gray);
				search_bg.setBackgroundResource(R.drawable.shape_search);
				search_base.setBackgroundResource(R.color.day_line);
			}
			// The theme is set before the view becomes visible, so it appears with the current
			// colours.
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}
}
