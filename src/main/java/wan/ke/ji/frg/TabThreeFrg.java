/*
 * Hosts two swipeable child pages, a media list and a column list, inside a custom pager with two
 * headers kept in step: a sliding tab strip bound to the pager, and a pair of hand-built tab views
 * whose selected state and colours are set by select. onCreateView inflates the layout, registers
 * with EventBus and sizes the header arrays at two. onViewCreated then wires the views and
 * listeners, so the arrays must exist before initView runs. Day or night colours come from a
 * stored preference at start and from each UpDataUI event later. tabClick forwards a tap to
 * whichever child page is current.
 */
package wan.ke.ji.frg;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseFragment;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.view.MyViewPager;
import wan.ke.ji.view.PagerSlidingTabStrip;

///媒体+栏目

@SuppressLint("InflateParams")
public class TabThreeFrg extends BaseFragment {
    /**
     * Index 0 is media and 1 is columns, matching pager positions: views are the clickable header
     * containers, views_t their underline bars, views_title their labels.
     */
    private TextView[] views_title;
    private View[] views, views_t;
    private View ll_top, view_top;
    /**
     * Its isCanScroll flag is read in onPageSelected and set to true when the second header is
     * clicked.
     */
    public MyViewPager viewPager;
    private View view;
    PagerSlidingTabStrip tabs;
    /**
     * Created by the adapter's getItem and cached here, so it and tabOneColumn are null until the
     * pager first asks for that position; the getters above can return null before then.
     */
    private OrderMediaFrg mediaFrg;
    private TabOneColumn tabOneColumn;

    public OrderMediaFrg getMediaFrg() {
        return mediaFrg;
    }

    public TabOneColumn getColumrg() {
        return tabOneColumn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the inflater does not apply the root layout params of
        // frg_three.
        view = inflater.inflate(R.layout.frg_three, null);
        // Paired with the unregister in onDestroyView, so each created view gets exactly one
        // registration.
        EventBus.getDefault().register(this);
        // Length 2 also fixes the page count, since the adapter's getCount returns views.length.
        views = new View[2];
        views_t = new View[2];
        views_title = new TextView[2];
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    //夜间日间
    public void onEventMainThread(UpDataUI event) {
        // True means night: apply night colours, then call MyUtils.showAutoNig; false restores the
        // day colours.
        boolean msg = event.getMsg();
        if (msg) {
            yejian();
            MyUtils.showAutoNig(getActivity());
        } else {
            rijian();
        }
    }

    /**
     * 日间--
     */
    protected void rijian() {
        // Day palette: white backgrounds, grey unselected text, blue selected text and indicator,
        // both text sizes 15dp converted to pixels, indicator width 0dp.
        ll_top.setBackgroundResource(R.color.white);
        view.setBackgroundResource(R.color.white);
        view_top.setBackgroundResource(R.color.white);
        viewPager.setBackgroundResource(R.color.white);
        tabs.setBackgroundResource(R.color.white);
        tabs.setTextSize(DimenTool.dip2px(getActivity().getApplicationContext(), 15));
        tabs.setTextColor(Color.parseColor("#999999"));
        tabs.setIndicatorColor(Color.parseColor("#039be5"));
        tabs.setSelectedTextColor(Color.parseColor("#039be5"));
        tabs.setSelectedTextSize(DimenTool.dip2px(getActivity().getApplicationContext(), 15));
        tabs.setIndicatorwidth(DimenTool.dip2px(getActivity().getApplicationContext(), 0));
    }

    /**
     * 夜间-- night_content
     */
    protected void yejian() {
        // Same as day except that backgrounds use night_them_color and unselected text uses
        // night_content; sizes and blue accents are unchanged.
        ll_top.setBackgroundResource(R.color.night_them_color);
        view.setBackgroundResource(R.color.night_them_color);
        view_top.setBackgroundResource(R.color.night_them_color);
        viewPager.setBackgroundResource(R.color.night_them_color);
        tabs.setBackgroundResource(R.color.night_them_color);
        tabs.setTextSize(DimenTool.dip2px(getActivity().getApplicationContext(), 15));
        tabs.setTextColor(getResources().getColor(R.color.night_content));
        tabs.setIndicatorColor(Color.parseColor("#039be5"));
        tabs.setSelectedTextColor(Color.parseColor("#039be5"));
        tabs.setSelectedTextSize(DimenTool.dip2px(getActivity().getApplicationContext(), 15));
        tabs.setIndicatorwidth(DimenTool.dip2px(getActivity().getApplicationContext(), 0));
    }

    private void initView() {
        //标题
        ll_top = view.findViewById(R.id.ll_top);
        view_top = view.findViewById(R.id.view_top);
        // On API 21 and up the header gets a 3dp elevation shadow; older versions show a separate
        // shadow view instead.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.setElevation(ll_top, DimenTool.dip2px(getActivity().getApplicationContext(), 3));
        } else {
            view.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
        }
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (MyViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // With only two pages, both child fragments stay attached once created, so their state
        // survives switching.
        viewPager.setOffscreenPageLimit(2);
        views[0] = view.findViewById(R.id.tab0);
        views[1] = view.findViewById(R.id.tab1);
        views_t[0] = view.findViewById(R.id.tab00);
        views_t[1] = view.findViewById(R.id.tab10);
        views_title[0] = (TextView) view.findViewById(R.id.tab01);
        views_title[1] = (TextView) view.findViewById(R.id.tab11);
        // The initial theme comes from the "yejian" preference and defaults to day. It must run
        // after tabs and viewPager are assigned, because both theme methods style them.
        if (SharedPreferencesUtils.getBoolean(getActivity().getApplicationContext(), "yejian", false)) {
            yejian();
        } else {
            rijian();
        }
        // Binding makes the strip follow swipes; the listener below moves the pager when a strip
        // item is selected.
        tabs.setViewPager(viewPager);
        tabs.setIndicatorHeight(DimenTool.dip2px(getActivity().getApplicationContext(), 2));

        tabs.setOnItemSelectedListener(new PagerSlidingTabStrip.OnItemSelectedListener() {

            @Override
            public void onSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        tabs.setUnderlineColorResource(R.color.transparent);
        tabs.setDividerColorResource(R.color.transparent);

        tabs.setTabPaddingLeftRight(DimenTool.dip2px(getActivity().getApplicationContext(), 8));

        tabs.setIndicatorwidth(DimenTool.dip2px(getActivity().getApplicationContext(), 0));

        tabs.setShouldExpand(true);
        views[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                select(0);
                viewPager.setCurrentItem(0);
            }
        });
        // Besides switching pages, this sets isCanScroll to true, which lets onPageSelected keep
        // the hand-built headers in step with later swipes.
        views[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                select(1);
                viewPager.isCanScroll = true;
                viewPager.setCurrentItem(1);
            }
        });

        // Start with the media header selected, matching the pager's initial item 0.
        select(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            float x;

            @Override
            public void onPageSelected(int page) {
                // Headers follow swipes only while isCanScroll is true; otherwise they keep their
                // previous state.
                if (viewPager.isCanScroll)
                    select(page);
                tabs.clearAnimation();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                x = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Marks only views[pos] selected; a pos outside 0..1 leaves both unselected. Then it recolours
     * the labels and bars.
     */
    private void select(int pos) {
        for (int i = 0; i < views.length; i++) {
            if (pos == i) {
                views[i].setSelected(true);
            } else {
                views[i].setSelected(false);
            }
        }

        SelectedTabColor(pos);
    }

    /**
     * The selected tab gets myBlue text and a myBlue bar, and the other gets tab_off text and a
     * transparency background. For example, pos 1 turns views_title[1] blue and views_t[0]
     * transparent.
     */
    private void SelectedTabColor(int pos) {
        for (int i = 0; i < views_t.length; i++) {
            if (pos == i) {
                views_title[i].setTextColor(getResources().getColor(R.color.myBlue));
                views_t[i].setBackgroundResource(R.color.myBlue);
            } else {
                views_title[i].setTextColor(getResources().getColor(R.color.tab_off));
                views_t[i].setBackgroundResource(R.color.transparency);
            }
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 is titled "栏目" and every other position "媒体"; these are the labels shown
            // in the strip.
            return position == 1 ? "栏目" : "媒体";
        }

        @Override
        public Fragment getItem(int position) {
            // Each case creates its fragment on the first request and stores it in the outer
            // field. The default case falls back to the media fragment.
            BaseFragment baseFrg;
            switch (position) {
                case 0:
                    if (mediaFrg == null)
                        mediaFrg = new OrderMediaFrg();
                    baseFrg = mediaFrg;
                    break;
                case 1:
                    if (tabOneColumn == null)
                        tabOneColumn = new TabOneColumn();
                    baseFrg = tabOneColumn;
                    break;
                default:
                    baseFrg = mediaFrg;
                    break;
            }

            return baseFrg;
        }

        @Override
        public int getCount() {
            return views.length;
        }

    }

    /**
     * Forwards the tap only to the current page's fragment, and only if it is visible. The pager
     * has created that page, so the matching field is set.
     */
    public void tabClick() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                if (mediaFrg.isVisible()) {
                    mediaFrg.tabClick();
                }
                break;
            case 1:
                if (tabOneColumn.isVisible()) {
                    tabOneColumn.tabClick();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same name, so each resume-to-pause
        // span is timed as one page view.
        MobclickAgent.onPageStart("TabThreeFrg");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TabThreeFrg");
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super stops further UpDataUI events from restyling header views
        // that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
