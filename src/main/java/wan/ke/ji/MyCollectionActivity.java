/*
 * Shows the user's saved items, with a popup in the title bar that swaps between a news collection
 * fragment and an activities collection fragment in the same container. The title text doubles as
 * the record of which fragment is showing: the popup handlers compare it before replacing
 * anything. A boolean preference under "yejian" picks between two colour schemes for the bar and
 * background, applied once in onCreate. The same preference also picks the popup layout each time
 * the popup opens.
 */
package wan.ke.ji;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.frg.CollectHuodongFrg;
import wan.ke.ji.frg.CollectListNewsFrg;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView title_menu;
	private SwipeMenuListView listView;
	private RelativeLayout title_bar;
	private ImageView subscribe;
	private View main;
	private TextView title;
	private ImageView no_collect;
	private CollectListNewsFrg collectionNewsFragment;
	private CollectHuodongFrg collectionHuoDongFragment;
	private FragmentManager fragmentManager;
	private SystemBarTintManager barTintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		// Tints the system status bar to match the colour set by rijian or yejian.
		barTintManager = new SystemBarTintManager(this);
		barTintManager.setStatusBarTintEnabled(true);
		fragmentManager = getSupportFragmentManager();
		collectionNewsFragment = CollectListNewsFrg.newInstance_2();
		collectionHuoDongFragment = CollectHuodongFrg.newInstance_2();
		// initView must run before rijian or yejian, which set colours on the views it looks up.
		initView();
		if (SharedPreferencesUtils.getBoolean(this, "yejian", false)) {
			yejian();
		} else {
			rijian();
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The news fragment is shown first, matching the title initView sets.
		fragmentTransaction.replace(R.id.replace_fl, collectionNewsFragment).commit();


	}

	public void rijian() {
		title_bar.setBackgroundResource(R.color.myBlue);
		barTintManager.setTintColor(Color.parseColor("#3292df"));
		title_menu.setImageResource(R.drawable.menu_sign);
		title.setTextColor(Color.parseColor("#ffffff"));
		subscribe.setImageResource(R.drawable.qiehuan);
		main.setBackgroundResource(R.color.white);
	}

	/**
	 * Night-style palette, used when the "yejian" preference is true; rijian sets day values on
	 * the same elements.
	 */
	public void yejian() {
		title_bar.setBackgroundResource(R.color.main_tab_nig);
		barTintManager.setTintColor(Color.parseColor("#18466b"));
		title_menu.setImageResource(R.drawable.menu_sign_nig);
		title.setTextColor(Color.parseColor("#888888"));
		subscribe.setImageResource(R.drawable.qiehuan_nig);
		main.setBackgroundResource(R.color.menu_all_bg);
	}

	@SuppressLint("ResourceAsColor")
	public void initView() {
		main = findViewById(R.id.fl_mycollect);
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		title_bar.setBackgroundResource(R.color.myBlue);
		title_menu = (ImageView) findViewById(R.id.title_menu);
		ImageView search = (ImageView) findViewById(R.id.search);
		subscribe = (ImageView) findViewById(R.id.subscribe);
		title = (TextView) findViewById(R.id.title);
		title.setText("新闻收藏");
		search.setVisibility(View.INVISIBLE);
		subscribe.setOnClickListener(this);
		title_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_menu:
				finish();
				break;

			case R.id.subscribe:
				showPopWindow(subscribe);
				break;
			default:
				break;
		}

	}

	/**
	 * Builds a fresh popup on each call; the anchor v supplies the window position and is the
	 * parent view passed to showAtLocation.
	 */
	void showPopWindow(View v) {
		final PopupWindow popupWindow;
		View view;
		if (SharedPreferencesUtils.getBoolean(MyCollectionActivity.this, "yejian", false)) {
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_item_nig, null);
		} else {
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choice_item, null);
		}

		final TextView xinwen = (TextView) view.findViewById(R.id.news);
		final TextView huodong = (TextView) view.findViewById(R.id.huodong);
		// The final true makes the popup focusable, so it takes input while open.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
				.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_day));
		// Returning false lets every touch go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		int[] location = new int[2];
		v.getLocationInWindow(location);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// Places the popup at the anchor's x and below the title bar. The y value adds status bar
		// height, title bar height and popupWindow.getHeight(), which returns the WRAP_CONTENT
		// value (-2) passed to the constructor, so for example 48 + 144 - 2 gives 190.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], (statusBarHeight + title_bar
				.getHeight() + popupWindow.getHeight()));

		xinwen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the entry already named in the title only closes the popup. Otherwise
				// the title changes, the activities fragment is hidden, and the news fragment
				// replaces the container contents.
				if (title.getText().equals("新闻收藏")) {
					popupWindow.dismiss();
				} else {
					title.setText("新闻收藏");
					fragmentManager.beginTransaction().hide(collectionHuoDongFragment).commit();
					fragmentManager.beginTransaction().replace(R.id.replace_fl,collectionNewsFragment).commit();
					popupWindow.dismiss();
				}
			}
		});

		huodong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the news handler with the two fragments swapped.
				if (title.getText().equals("活动收藏")) {
					popupWindow.dismiss();
				} else {
					title.setText("活动收藏");
					fragmentManager.beginTransaction().hide(collectionNewsFragment).commit();
					fragmentManager.beginTransaction().replace(R.id.replace_fl,collectionHuoDongFragment).commit();
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * Page start here and page end in onPause must stay paired for the analytics agent's page
	 * timing.
	 */
	@Override
	 public void onResume() {
	  super.onResume();
	  MobclickAgent.onPageStart("MyCollectionActivity");
	  MobclickAgent.onResume(this);
	 }
	 @Override
	 public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd("MyCollectionActivity");
	  MobclickAgent.onPause(this);
	 }
}
