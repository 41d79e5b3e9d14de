/*
 * Hosts the first main-screen tab: a header with search and calendar buttons, a tab indicator, a
 * ViewPager whose pages are child fragments built lazily by an inner FragmentPagerAdapter, and a
 * dismissible banner for push messages. onCreateView inflates the layout, registers with EventBus
 * and sizes the tab-view arrays to one. onViewCreated then binds the banner views and runs
 * initView, which fills those arrays and applies the saved day or night colours. Two EventBus
 * handlers share the fragment's view fields: UploadMessage events show, route or hide the push
 * banner, and UpDataUI events switch the theme. A rotation while the main activity is on position
 * 0 hides the app bar and blocks pager touches in landscape.
 */
package wan.ke.ji.frg;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import wan.ke.ji.R;
import wan.ke.ji.activity.CalendarActivity;
import wan.ke.ji.activity.DynamicActivity;
import wan.ke.ji.activity.MainActivity;
import wan.ke.ji.activity.NewsDetailActivity;
import wan.ke.ji.activity.SearchActivity;
import wan.ke.ji.activity.SpecialDetailActivity;
import wan.ke.ji.activity.WebShowActivity;
import wan.ke.ji.app.Constants;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.base.BaseFragment;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.NotifDataBean;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.UploadMessage;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.video.LiveDetailActivity;
import wan.ke.ji.view.MyViewPager;
import wan.ke.ji.view.PagerSlidingTabStrip;

public class TabOneFrg extends BaseFragment {
    private View view;
    /**
     * Parallel arrays indexed by tab position: views holds the clickable tab containers, views_t
     * the underline bars and views_title the labels. select and SelectedTabColor walk them in
     * step, and their length is also the adapter's page count.
     */
    private View[] views, views_t;
    private TextView[] views_title;

    /**
     * MyViewPager exposes isCanScroll, which onPageSelected checks before it moves the tab
     * highlight.
     */
    public MyViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    /** 首页 不同tab 对应的 fragment */
    private FirstFrg firstFrg;
    /**
     * These fields are filled lazily by MyAdapter.getItem and kept for the fragment's lifetime.
     * tabClick and the page listener read them directly, so the matching page must have been built
     * first.
     */
    private TabOneColumn tabOneColumn;
    private HandPickFrg handPickFrg;
    private TabOneNewProduct tabOneNewProduct;

    private RelativeLayout top_tabs;
    private TextView top_title;
    private ImageView data_news;
    private ImageView search_iv;

    private View ll_top;

    /**
     * Set only by the one-argument constructor. It stays null when the fragment is re-created
     * through the no-argument constructor, in which case getItem casts getActivity() instead.
     */
    MainActivity mainActivity;

    public PagerSlidingTabStrip getTabs() {
        return tabs;
    }
    public HandPickFrg getHandPickFrg() {
        return handPickFrg;
    }

    public TabOneFrg(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. This
     * path leaves mainActivity null.
     */
    public TabOneFrg() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        view = inflater.inflate(R.layout.frg_one, null);
        // Paired with unregister in onDestroyView. Both onEventMainThread handlers depend on this
        // registration.
        EventBus.getDefault().register(this);

        // Sized to one tab. These lengths drive select, SelectedTabColor and MyAdapter.getCount,
        // and initView fills index 0, so initView must run after this.
        views = new View[1];
        views_t = new View[1];
        views_title = new TextView[1];
        return view;
    }

    private TextView headmsg_content;
    private RelativeLayout headmsg_re;
    private ImageView headmsg_clean;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initHeadMsg and initView both read the root view stored in onCreateView. The banner
        // fields must be bound before any UploadMessage handler touches them.
        initHeadMsg();

        initView();

        // Only logs the MiPush user accounts for the application context; the list is not kept.
        List<String> accounts = MiPushClient.getAllUserAccount(getActivity().getApplicationContext());
        Log.i("TabOne_UserAccount",""+accounts);
    }
    private void initHeadMsg(){
        headmsg_re=(RelativeLayout) view.findViewById(R.id.headmsg_re);
        headmsg_content = (TextView) view.findViewById(R.id.headmsg_content);
        headmsg_clean=(ImageView) view.findViewById(R.id.headmsg_clean);
    }

    /**
     * Runs on the main thread for each posted UploadMessage. A content of exactly "clean" hides
     * the banner. Otherwise the content is URL-decoded as UTF-8 and parsed as JSON, and a type of
     * 5 is dropped without showing anything. Any other message puts its description in the banner.
     * Tapping that text clears the system notification, opens the target screen through
     * parserNotifData, and then posts a "clean" message so this same handler hides the banner.
     */
    public void onEventMainThread(UploadMessage event) {
        final MiPushMessage message = event.getMsg();
        // Calling equals on the literal keeps a null content from throwing at this check.
        if("clean".equals(message.getContent())){
            headmsg_re.setVisibility(View.GONE);
            return;
        }
        try {
            final String content = URLDecoder.decode(message.getContent(), "utf-8");
            // optInt returns 0 when type is absent, so only an explicit 5 is dropped. A body that
            // is not valid JSON throws into the catch below, which skips the banner; the
            // close-button listener after the catch is still set.
            if(new JSONObject(content).optInt("type")==5){
                return;
            }
            final String des = message.getDescription();
            final String title = message.getTitle();
            headmsg_content.setText(des);
            headmsg_re.setVisibility(View.VISIBLE);
            headmsg_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MiPushClient.clearNotification(getActivity().getApplicationContext(),message.getNotifyId());
                        if(content!=null&&(!"".equals(content))){
                            parserNotifData(content, title);
                        }
                        // Posting instead of hiding the banner directly sends the dismissal back
                        // through onEventMainThread, and any other UploadMessage subscriber
                        // receives it too.
                        MiPushMessage mimsg=new MiPushMessage();
                        mimsg.setContent("clean");
                        EventBus.getDefault().post(new UploadMessage(mimsg));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set for every message that is not "clean", including type 5 and unparseable ones.
        // setOnClickListener replaces the earlier listener, so the close button clears the
        // notification id of the latest such message.
        headmsg_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MiPushClient.clearNotification(getActivity().getApplicationContext(),message.getNotifyId());
                    MiPushMessage mimsg=new MiPushMessage();
                    mimsg.setContent("clean");
                    EventBus.getDefault().post(new UploadMessage(mimsg));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Opens the screen for the notification type: 1 news detail, 2 special, 5 dynamic list
     * (request code 20), 6 live detail, any other type WebShowActivity with its appurl. Any
     * exception while parsing or reading fields falls back to WebShowActivity with the raw content
     * as its url.
     */
    private void parserNotifData(String content,String title) {
        try {
            Gson gson = new Gson();
            // Gson maps the decoded JSON onto NotifDataBean. If the json member is null, the first
            // field read below throws, and the catch opens WebShowActivity with the raw content.
            NotifDataBean notifdata = gson.fromJson(content, NotifDataBean.class);
            if (notifdata.type == 1) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), NewsDetailActivity.class);
                List<NewsListBean.NewsPro> newsPro = new ArrayList<>();
                NewsListBean.NewsPro newsp = new NewsListBean.NewsPro();
                newsp.id = notifdata.json.id;
                newsp.setNews_id(notifdata.json.id);
                newsp.setMedia_id(notifdata.json.media_id);
                newsp.setColor(notifdata.json.color);
                newsp.setMoburl(notifdata.json.appurl);
                newsp.setWeburl(notifdata.json.moburl);
                newsp.image = notifdata.json.image;
                newsp.setMedia_name(notifdata.json.media_name);
                newsp.setUpdate_time(notifdata.json.update_time);
                newsPro.add(newsp);
                intent.putExtra("count_detail", "top");
                intent.putExtra("newsDetail", newsPro.get(0));
                // Chooses the image passed as main_image. It takes the first main_image thumb when
                // the list has entries, and the default share image otherwise. A default result is
                // then replaced by json.image when that is non-null. For example, with no thumbs
                // and json.image "a.jpg" the result is "a.jpg"; with neither, it stays
                // Constants.defaultShareImg.
                String imgUrl ;
                if ((newsPro.get(0).getMain_image() != null) && (newsPro.get(0).getMain_image().size() > 0)) {
                    imgUrl = newsPro.get(0).getMain_image().get(0).getThumb();
                }else {
                    imgUrl = Constants.defaultShareImg;
                }
                if(Constants.defaultShareImg.equals(imgUrl)){
                    if(newsPro.get(0).image!=null){
                        imgUrl=newsPro.get(0).image;
                    }
                }
                intent.putExtra("main_image", imgUrl);
                ((BaseActivity)getActivity()).startActivityAnimation(intent);
            } else if (notifdata.type == 2) {
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(), SpecialDetailActivity.class);
                intent.putExtra("count_detail","special");
                SpecialBean.Special special = new SpecialBean.Special();
                special.special_id = notifdata.json.id;
                special.title = notifdata.json.title;
                special.main_image = notifdata.json.image;
                special.appurl = notifdata.json.appurl;
                special.color = notifdata.json.color;
                intent.putExtra("huodong", special);
                ((BaseActivity)getActivity()).startActivityAnimation(intent);
            }else if(notifdata.type==5){
                Intent intent = new Intent(getActivity().getApplicationContext(), DynamicActivity.class);
                ((BaseActivity)getActivity()).startActivityForResultAnimation(intent, 20);
            }else if(notifdata.type==6){
                Intent intent = new Intent();
                intent.setClass(getActivity().getApplicationContext(),LiveDetailActivity.class);
                intent.putExtra("count_detail","conference");
                NewsListBean.NewsPro newsp = new NewsListBean.NewsPro();
                newsp.id = notifdata.json.id;
                newsp.setNews_id(notifdata.json.id);
                newsp.setMedia_id(notifdata.json.media_id);
                newsp.setColor(notifdata.json.color);
                newsp.appurl = notifdata.json.appurl;
                newsp.setWeburl(notifdata.json.moburl);
                newsp.setMoburl(notifdata.json.appurl);
                newsp.image=notifdata.json.image;
                String imgUrl = newsp.image;
                intent.putExtra("main_image", imgUrl);
                intent.putExtra("conference",newsp);
                ((BaseActivity)getActivity()).startActivity(intent);
            }else {
                // Unlike the branches above, this one calls the fragment's own startActivity with
                // FLAG_ACTIVITY_NEW_TASK instead of the BaseActivity helpers. ""+title turns a
                // null title into the text "null".
                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", ""+title);
                intent.putExtra("url", notifdata.json.appurl);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback for any failure above: the decoded JSON string itself is sent as the url.
            Intent intent = new Intent(getActivity(), WebShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", ""+title);
            intent.putExtra("url", content);
            startActivity(intent);
        }
    }
    /**
     * A true flag applies the night palette and then calls MyUtils.showAutoNig; false restores the
     * day palette. Both palette methods need the views bound in initView.
     */
    public void onEventMainThread(UpDataUI event) {
        boolean isNight = event.getMsg();
        if (isNight) {
            yejian();
            MyUtils.showAutoNig(getActivity());
        } else {
            rijian();
        }
    }
    /** 日间模式 */
    protected void rijian() {
        // Touches the same set of views as yejian. A view added to one palette must also be added
        // to the other, or it keeps the previous mode's colours after a switch.
        ll_top.setBackgroundResource(R.color.white);
        view.setBackgroundResource(R.color.white);
        appbar.setBackgroundResource(R.color.white);
        viewPager.setBackgroundResource(R.color.white);
        top_tabs.setBackgroundResource(R.color.white);
        top_title.setTextColor(Color.parseColor("#404040"));
        data_news.setImageResource(R.drawable.first_data);
        search_iv.setImageResource(R.drawable.first_search);
    }

    /** 夜间模式 */
    protected void yejian() {
        ll_top.setBackgroundResource(R.color.night_them_color);
        appbar.setBackgroundResource(R.color.night_them_color);
        view.setBackgroundResource(R.color.night_them_color);
        viewPager.setBackgroundResource(R.color.night_them_color);
        top_tabs.setBackgroundResource(R.color.night_them_color);
        top_title.setTextColor(Color.parseColor("#dadcdd"));
        data_news.setImageResource(R.drawable.first_data_nig);
        search_iv.setImageResource(R.drawable.first_search_nig);
    }
    /**
     * Bound in initView, recoloured by both palettes, and hidden in landscape by
     * onConfigurationChanged.
     */
    private View appbar;

    /**
     * Binds the header and pager views, applies the saved theme, attaches the adapter, highlights
     * tab 0 and listens for page changes. The theme is applied only after ll_top, appbar, top_tabs
     * and viewPager are bound, because both palette methods dereference them.
     */
    private void initView() {
        top_title = (TextView) view.findViewById(R.id.top_title);
        search_iv = (ImageView) view.findViewById(R.id.search_iv);
        search_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                // Records a search-button statistic with time 0 through CountTool.
                Count count = new Count("index", "search", "button", "0");
                count.time = 0;
                CountTool.saveCount(count, getActivity().getApplicationContext());
            }
        });
        data_news = (ImageView) view.findViewById(R.id.data_news);
        data_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CalendarActivity.class));
            }
        });
        ll_top = view.findViewById(R.id.ll_top);
        // 设置顶栏阴影
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.setElevation(ll_top, DimenTool.dip2px(getActivity().getApplicationContext(), 3.0F));
        } else {
            view.findViewById(R.id.view_shadow).setVisibility(View.VISIBLE);
        }
        appbar = view.findViewById(R.id.appbar);


        top_tabs = (RelativeLayout) view.findViewById(R.id.top_tabs);
        viewPager = (MyViewPager) view.findViewById(R.id.viewpager);

        views[0] = view.findViewById(R.id.tab0);
        views_t[0] = view.findViewById(R.id.tab00);
        views_title[0] = (TextView) view.findViewById(R.id.tab01);

        // The "yejian" preference, read with a default of false, picks the starting palette. Later
        // switches arrive as UpDataUI events.
        if (SharedPreferencesUtils.getBoolean(getActivity().getApplicationContext(), "yejian", false)) {
            TabOneFrg.this.yejian();
        } else {
            TabOneFrg.this.rijian();
        }

        // The child fragment manager ties the page fragments to this fragment's lifecycle, not to
        // the activity's.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        views[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
                viewPager.setCurrentItem(0);
            }
        });

        // Highlights tab 0 at start, matching the pager's initial item before any swipe.
        select(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            float x;

            @Override
            public void onPageSelected(int position) {
                // When isCanScroll is false the highlight does not follow the page change, so the
                // tab strip can differ from the visible page.
                if (viewPager.isCanScroll) {
                    select(position);
                }
                // The first visit to page 2 starts HandPickFrg's initial load. It shows the
                // refresh spinner, calls its refresh listener, and then clears isFirst so later
                // visits do not reload.
                if (position == 2) {
                    if (handPickFrg.isFirst) {
                        handPickFrg.getSwipeRefreshLayout().setRefreshing(true);
                        handPickFrg.getRefreshListenernew().onRefresh();
                        handPickFrg.isFirst = false;
                    }
                }
                // Arriving at page 1 turns scrolling off inside TabOneColumn.
                if (position == 1) {
                    tabOneColumn.setScrollEnable(false);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float positionOffset, int arg2) {
                x = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Selects only the view at pos and deselects the rest, then recolours labels and bars. A pos
     * outside the array leaves every tab unselected and grey.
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
     * The tab at pos gets a myBlue label and a myBlue underline; the others get a tab_off label
     * and a transparent bar. The loop bound is views_t.length but it also indexes views_title, so
     * the two arrays must be the same length.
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

    /**
     * Forwards a tap on the already-active main tab to the page shown now, through that page
     * fragment's own tabClick. isVisible skips a fragment that is not currently shown, and any
     * item outside 0 to 3 does nothing.
     */
    public void tabClick() {
        switch (viewPager.getCurrentItem()) {
            case 0: {
                if (firstFrg.isVisible()) {
                    firstFrg.tabClick();
                }
            }
            break;
            case 1: {
                if (tabOneColumn.isVisible()) {
                    tabOneColumn.tabClick();
                }
            }
            break;
            case 2: {
                if (handPickFrg.isVisible()) {
                    handPickFrg.tabClick();
                }
            }
            break;
            case 3: {
                if (tabOneNewProduct.isVisible()) {
                    tabOneNewProduct.tabClick();
                }
            }
            break;
        }
    }

    /**
     * getItem caches each page in the outer fields, so it returns the same instance every time it
     * is asked for a position. getCount is views.length, which onCreateView sets to one.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0, 1 and 2 each have their own title, and every other position, including
            // 3, gets the last one.
            return position == 0 ? "推荐" : (position == 1 ? "栏目" : (position == 2 ? "深度" : "新品"));
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            switch (position) {
                case 0: {
                    if (firstFrg == null) {
                        // Passes the constructor's MainActivity when present; otherwise the host
                        // activity is cast to MainActivity, which throws ClassCastException under
                        // any other host.
                        firstFrg = new FirstFrg("recomfrg",mainActivity != null ? mainActivity : (MainActivity) getActivity());
                    }
                    baseFragment = firstFrg;
                }
                break;
                case 1: {
                    if (tabOneColumn == null) {
                        tabOneColumn = new TabOneColumn();
                    }
                    baseFragment = tabOneColumn;
                }
                break;
                case 2: {
                    if (handPickFrg == null) {
                        handPickFrg = new HandPickFrg();
                    }
                    baseFragment = handPickFrg;
                }
                break;
                case 3: {
                    if (tabOneNewProduct == null) {
                        tabOneNewProduct = new TabOneNewProduct();
                    }
                    baseFragment = tabOneNewProduct;
                }
                break;
                default: {
                    // Any other position returns the page 0 field as it currently stands.
                    baseFragment = firstFrg;
                }
                break;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            return views.length;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering once the view is gone keeps both handlers from touching views of a
        // destroyed layout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause bracket the time this fragment is resumed for
        // Umeng page statistics. The page name must be the same in both calls.
        MobclickAgent.onPageStart("TabOneFrg"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TabOneFrg");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only while MainActivity reports position 0. Portrait shows the app bar and lets
        // touches reach the pager. Landscape hides the app bar and installs a listener that
        // returns true, consuming every touch so the pager can be neither swiped nor tapped.
        if ((((MainActivity) getActivity()).getPosition() == 0)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                appbar.setVisibility(View.VISIBLE);
                viewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            } else {
                viewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                appbar.setVisibility(View.GONE);
            }
        }
    }
}
