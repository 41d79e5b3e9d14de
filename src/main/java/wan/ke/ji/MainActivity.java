/*
 * Builds the main screen once the views are bound: a left SlidingMenu holding MainSettingFrg, and
 * a tab strip over a pager of three news channels plus the subscription grid. Bus events drive it:
 * MenuCloseEvent returns to the content, and LockEvent freezes both pager swiping and menu
 * sliding. Back is handled in order: menu, then the grid's edit mode, then normal back. The
 * adapter keeps dingyueFrg on the grid fragment that is actually attached, which onBackPressed
 * relies on.
 */
package wan.ke.ji;

import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Subscribe;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.ListDingyueFrg;
import wan.ke.ji.frg.MainListNewsFrg;
import wan.ke.ji.frg.MainSettingFrg;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.view.HackyViewPager;

/**
 * Main screen: news channels and the subscription grid in a pager, the settings fragment in a
 * side menu.
 */
@NoTitle
@EActivity(R.layout.activity_main)
public class MainActivity extends LemoActivity {

	/**
	 * The last title is the subscription page; the page count and the grid's position both follow
	 * the array's length.
	 */
	private final String[] TITLES = { "推荐", "业界", "数码", "订阅" };

	@ViewById
	HackyViewPager pager;

	@ViewById
	PagerSlidingTabStrip tabs;

	SlidingMenu menu;

	/**
	 * Made in afterView, then replaced in instantiateItem by the instance the fragment manager
	 * attaches, which can be a restored one instead of this new one.
	 */
	ListDingyueFrg dingyueFrg;

	/**
	 * Posted true while the subscription grid is being edited: swiping pages and the menu are
	 * locked until it is posted false.
	 */
	public static class LockEvent {
		public boolean lock;

		public LockEvent(boolean lock) {
			this.lock = lock;
		}
	}

	@AfterViews
	public void afterView() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setBehindOffset(DimenTool.dip2px(getBaseContext(), 60));
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, MainSettingFrg.newInstance()).commit();
		// A true "menuOpen" extra starts the screen with the menu showing.
		if (getIntent().getBooleanExtra("menuOpen", false)) {
			menu.showMenu();
		}

		dingyueFrg = ListDingyueFrg.newInstance(1);
		tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 16));
		tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 10));
		// Reads the theme's tabColor for the indicator, falling back to 0 (transparent) if the
		// theme lacks it.
		final TypedArray styledAttributes = obtainStyledAttributes(new int[] { R.attr.tabColor });
		tabs.setIndicatorColor(styledAttributes.getColor(0, 0));
		styledAttributes.recycle();
		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 4));
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// The limit equals the page count, so all four pages stay alive while swiping and the grid
		// fragment is kept.
		pager.setOffscreenPageLimit(TITLES.length);
		tabs.setViewPager(pager);
	}

	@Click
	public void open_menu() {
		menu.toggle();
	}

	@Click
	public void search() {
		startActivity(SearchNewsActivity.intentBuilder(this));
	}

	@Subscribe
	public void closeMenu(MainSettingFrg.MenuCloseEvent event) {
		menu.showContent();
	}

	@Subscribe
	public void lock(LockEvent event) {
		pager.setLocked(event.lock);
		menu.setSlidingEnabled(!event.lock);
	}

	/**
	 * Back closes the menu, then leaves the grid's edit mode, then closes the app.
	 */
	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else if (dingyueFrg.isEdit()) {
			dingyueFrg.stopEdit();
		} else {
			super.onBackPressed();
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		/** Channel pages get list ids 1, 2, 3; the last page is the subscription grid. */
		@Override
		public Fragment getItem(int position) {
			if (position == TITLES.length - 1) {
				return dingyueFrg;
			}
			return MainListNewsFrg.newInstance((position + 1) + "");
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the already attached fragment when there is one, so dingyueFrg tracks
			// that instance.
			Object f = super.instantiateItem(container, position);
			if (position == TITLES.length - 1) {
				dingyueFrg = (ListDingyueFrg) f;
			}
			return f;
		}
	}
}
