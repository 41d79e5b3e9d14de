/*
 * Shows the news of one subscription in a single-tab pager, with a left SlidingMenu that holds
 * MainSettingFrg. afterView reads the type, id and title extras and builds the menu before the
 * pager. It then attaches MyPagerAdapter, whose page 0 is DingyueNewsFrg.newInstance(type, id).
 * The page listener switches the menu's touch mode according to the selected page. closeMenu
 * returns the menu to the content when MenuCloseEvent arrives on the bus.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Subscribe;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.CollectListNewsFrg;
import wan.ke.ji.frg.DingyueNewsFrg;
import wan.ke.ji.frg.MainSettingFrg;
import wan.ke.ji.util.DimenTool;

@NoTitle
@EActivity(R.layout.activity_dingyue_news)
public class DingyueNewsActivity extends LemoActivity {
	
	@ViewById
	TextView titleText;
	
	@ViewById
	PagerSlidingTabStrip tabs;
    @ViewById
	ViewPager pager;
    /**
     * Read from the intent in afterView, defaulting to 1 when missing. getItem reads it later, so
     * it must be set before setAdapter.
     */
    private long id;
    /**
     * Read from the intent in afterView, defaulting to 1 when missing, and passed to
     * DingyueNewsFrg together with id.
     */
    private int type;
    
    @Click
    public void back(){
    	super.onBackPressed();
    }
	 
	private SlidingMenu menu;    
	public static Intent intentBuilder(Context context){
	   return DingyueNewsActivity_.intent(context).get();
	}
	
	@Subscribe
	public void closeMenu(MainSettingFrg.MenuCloseEvent enent){
        if(this.menu!=null){
              menu.showContent();
        }
	}
	
	@AfterViews
	public void afterView(){
		type = getIntent().getIntExtra("type", 1);
		id = getIntent().getLongExtra("id", 1);
		String name = getIntent().getStringExtra("title");
		    
		titleText.setText(name);
		// The menu is attached over the activity content. A 60 dp behind offset leaves that strip
		// of the content visible while the menu is open.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffset(DimenTool.dip2px(getBaseContext(), 60));
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		// The transaction targets R.id.menu_frame, which exists only after setMenu has inflated
		// menu_frame, so this must follow setMenu.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, MainSettingFrg.newInstance()).commit();
		
		int pageMargin =   (int)  TypedValue.applyDimension(
				  TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 16));
        tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 10));
        // The indicator colour is a fixed ARGB int here, unlike the other activities, which read
        // the theme attribute.
        tabs.setIndicatorColor(-12141825);
        tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 4));
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		
		// The listener is registered through the tab strip, which keeps the pager's own listener
		// for itself and forwards these events.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Only page 0 lets the menu be dragged from anywhere. Any later page limits
				// dragging to the edge margin so horizontal swipes reach the pager.
				switch (position) {
				case 0:
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
					break;
				default:
					menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
					break;
				}
			}
		});
	}
	
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "收藏"  };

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

		@Override
		public Fragment getItem(int position) {
			
			// Any position other than 0 falls back to CollectListNewsFrg.
			if (position == 0){
				return DingyueNewsFrg.newInstance(type,id);
			}else {
				return CollectListNewsFrg.newInstance_2();
			}
		}

	}
	
	
}
