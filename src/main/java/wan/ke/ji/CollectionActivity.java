/*
 * Shows the user's collected items in two swipeable tabs. afterView sizes and colours the tab
 * strip from DIP and SP values and the theme's tabColor attribute, then attaches MyPagerAdapter:
 * page 0 is CollectListNewsFrg and page 1 is CollectHuodongFrg. closeMenu receives MenuCloseEvent
 * from the event bus and acts only when the menu field holds a SlidingMenu.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.otto.Subscribe;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.CollectHuodongFrg;
import wan.ke.ji.frg.CollectListNewsFrg;
import wan.ke.ji.frg.MainSettingFrg;
import wan.ke.ji.util.DimenTool;

/**
 *  我的收藏
 *  新闻+活动
 */
@NoTitle
@EActivity(R.layout.activity_collection)
public class CollectionActivity extends LemoActivity{
	
	
    @Click
    public void back(){
    	super.onBackPressed();
    }
	 
    @ViewById
	PagerSlidingTabStrip tabs;
    @ViewById
	ViewPager pager;
    private SlidingMenu menu;
    
	public static Intent intentBuilder(Context context){
	   return CollectionActivity_.intent(context).get();
	}
	
	/**
	 * Otto calls this with a MenuCloseEvent. It does nothing while menu is null; otherwise
	 * showContent slides the menu back to show the content.
	 */
	@Subscribe
	public void closeMenu(MainSettingFrg.MenuCloseEvent enent){
        if(this.menu!=null){
        	menu.showContent();
        }
	}
	
	@AfterViews
	public void afterView(){
		
		// Converts 4 dp to pixels for the current screen density, and the cast truncates. For
		// example, density 2.0 gives 8 px and density 1.5 gives 6 px.
		int pageMargin =   (int)  TypedValue.applyDimension(
				  TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 16));
		
		 // Reads the tabColor attribute from the current theme. getColor falls back to 0 when the
		 // theme does not define it, and recycle returns the TypedArray to the framework after the
		 // read.
		 final TypedArray styledAttributes = this.obtainStyledAttributes(new int[] { R.attr.tabColor });
		 tabs.setIndicatorColor(styledAttributes.getColor(0, 0));
		 styledAttributes.recycle();;
		
	    
		tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 10));
		tabs.setShouldExpand(true);
		
		
		
		tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 4));
		// The adapter is set before setViewPager because the strip reads its tab count and titles
		// from the pager's adapter when it is attached.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		// A limit of 1 keeps the neighbouring page alive, so with two pages both fragments stay
		// created while the user switches tabs.
		pager.setOffscreenPageLimit(1);
		
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The length of this array is the page count, and its order must match the positions
		 * handled in getItem.
		 */
		private final String[] TITLES = { "新闻", "活动"  };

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
			
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// held by the FragmentManager. Any position other than 0 and 1 also gets the news
			// list.
			if (position == 0){
				return CollectListNewsFrg.newInstance_2();
			}else if (position == 1) {
				return CollectHuodongFrg.newInstance_2();
			}else {
				return CollectListNewsFrg.newInstance_2();
			}
		}

	}
	
	
}
