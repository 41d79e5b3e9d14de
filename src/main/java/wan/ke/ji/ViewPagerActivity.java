/*
 * Shows full-screen pictures from the "urls" extra in a pager, starting at the "index" extra, with
 * an indicator that reads position out of total. Each page is a network image view created on
 * demand and loaded through the shared image loader. Tapping any picture closes the screen.
 */
package wan.ke.ji;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.view.HackyViewPager;
import wan.ke.ji.view.MyNetworkImageView;

/**
 * Full-screen pictures of a page: extras "urls" (the picture URLs) and "index" (the one shown
 * first). A tap closes it.
 */
public class ViewPagerActivity extends LemoActivity {
	HackyViewPager pager;
	TextView indicator;
	List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		pager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		urls = getIntent().getStringArrayListExtra("urls");
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are the image views themselves, since instantiateItem returns the view it
				// added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				MyNetworkImageView img = new MyNetworkImageView(ViewPagerActivity.this);
				img.setImageUrl(urls.get(position), MyVolley.getImageLoader(getBaseContext()));
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view when the pager drops its page, so only nearby pictures stay in
				// the container.
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.size());
			}
		});
		// The indicator is set here for the first page shown; for example, index 2 with 5 urls
		// shows "3/5".
		int index = getIntent().getIntExtra("index", 0);
		pager.setCurrentItem(index);
		indicator.setText((index + 1) + "/" + urls.size());
	}
}
