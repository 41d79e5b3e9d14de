/*
 * Shows a deprecated subscription screen with a single tab. afterView creates one ListDingyueFrg
 * per title, locks swiping, styles the tab strip and then hides it. edit starts edit mode on the
 * fragment for the current page. onBackPressed first ends edit mode on any fragment that is
 * editing, and leaves the screen only when none is. The frgs array is shared by the adapter and
 * these handlers, so it must be filled before the adapter is set.
 */
package wan.ke.ji;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;

import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.frg.ListDingyueFrg;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.view.HackyViewPager;

@Deprecated
@EActivity(R.layout.activity_dingyue)
@NoTitle
public class DingYueActivity extends LemoActivity {
	
	@ViewById
	HackyViewPager pager;
	
	@ViewById
	PagerSlidingTabStrip tabs;
	
	private final String[] TITLES = { "媒体订阅"};
	
    /**
     * Created up front and kept here so edit and onBackPressed can reach them; getItem hands out
     * these same instances, and instantiateItem swaps in the ones the pager actually shows.
     */
    public ListDingyueFrg[] frgs;
	
	@Click
    public void back(){
    	super.onBackPressed();
    }
	
	public static Intent intentBuilder(Context context) {
		return DingYueActivity_.intent(context).get();
	}

	@Click
	public void edit() {
		// The current pager index selects the fragment. With a single title this index is always
		// 0.
		frgs[pager.getCurrentItem()].startEdit();
	}

	@AfterViews
	public void afterView() {

		// The array is filled before setAdapter below, because getItem returns frgs[position] and
		// would otherwise return null.
		frgs = new ListDingyueFrg[TITLES.length];
		
		for (int i = 0; i < frgs.length; i++) {
	    	// Fragment arguments start at 1, so the first page is created with newInstance(1).
	    	frgs[i] = ListDingyueFrg.newInstance(i+1);
		 }
		 
		// 禁止滑动
		pager.setLocked(true);
		
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setTextSize(DimenTool.spToPixel(getBaseContext(), 16));
		tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 10));

		final TypedArray styledAttributes = this
				.obtainStyledAttributes(new int[] { R.attr.tabColor });
		tabs.setIndicatorColor(styledAttributes.getColor(0, 0));
		styledAttributes.recycle();

		tabs.setShouldExpand(true);
		tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 4));
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		// The strip is still attached to the pager for its styling, but it is hidden, so only the
		// page content shows.
		tabs.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		
		// Back is consumed by the first fragment found in edit mode. The activity closes only when
		// no fragment is editing.
		for (int i = 0; i < frgs.length; i++) {
			if (frgs[i].isEdit()) {
				frgs[i].stopEdit();
				return;
			}
		}
		
		super.onBackPressed();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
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

		@Override
		public Fragment getItem(int position) {
			
			return frgs[position];
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After the activity is recreated, super finds the existing fragment by its tag and
			// skips getItem. Storing the result keeps edit and back pointed at the fragment on
			// screen.
			Object f = super.instantiateItem(container, position);
			frgs[position] = (ListDingyueFrg) f;
			return f;
		}

	}


}
