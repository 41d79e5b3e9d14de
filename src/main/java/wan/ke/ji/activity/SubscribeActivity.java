/*
 * Hosts a three-page subscription screen: a ViewPager holding theme, media and my-subscription
 * fragments, linked to a tab strip under a title bar. Choosing a tab posts EventBus refresh events
 * for the fragments. While the edit icon's tag is "1", back posts UpDataOrderNet("-1") instead of
 * leaving. Otherwise goBack returns result code 10 to the caller, adding a Gson-serialized
 * subscribed list only when the "isChange" preference is true. Night or day colors are applied at
 * creation and again on each UpDataUI event.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.MainActivity;
import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.base.BaseFragment;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.bean.UpDataOrderNet;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.UpdateThemeNet;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.fragment.MediaFragment;
import wan.ke.ji.fragment.MySubscribeFragment;
import wan.ke.ji.fragment.ThemeInterestFragment;
import wan.ke.ji.utils.DiaLogUtils;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;
import wan.ke.ji.view.PagerSlidingTabStrip;

public class SubscribeActivity extends BaseActivity implements View.OnClickListener {
    private SystemBarTintManager barTintManager;
    private PagerSlidingTabStrip sub_tabs;
    private ViewPager sub_viewPager;
    private TextView title;
    private ImageView search, subscribe, title_menu;
    private View back, rl_title_menu, rl_subscribe;
    public View mImageView, ll_progressBar;
    /**
     * Read once in onCreate from preferences; UpDataUI events restyle the views but do not update
     * this flag, so onPageSelected picks icons by the start-up mode.
     */
    private boolean yejian;
    // 上一次选中的标签位置
    int currentPosition, i = 0;
    /**
     * Set by the adapter when the page-2 fragment is first created and null until then, so goBack
     * falls back to the database in that case.
     */
    private MySubscribeFragment mySubscribeFragment;
    private RelativeLayout title_bar;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcriable);
        ll_progressBar = findViewById(R.id.progress);
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar1);
        progress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.iamge_progress_01));
        SharedPreferencesUtils.saveString(SubscribeActivity.this, "newsFragment", "2");
        // Cleared on every entry, so goBack attaches a list only if something sets this flag to
        // true while the screen is open.
        SharedPreferencesUtils.saveBoolean(SubscribeActivity.this, "isChange", false);
        yejian = SharedPreferencesUtils.getBoolean(SubscribeActivity.this,
                "yejian", false);
        // Both init methods must run before yejian/rijian, which style title_bar, sub_tabs and the
        // title icons found here.
        initTitle();
        initView();
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        barTintManager.isStatusBarTintEnabled();
        if (yejian) {
            yejian();
        } else {
            rijian();
        }
        baseView = findViewById(R.id.rel_bg);

    }

    private void initTitle() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        rl_title_menu = findViewById(R.id.rl_title_menu);
        search = (ImageView) findViewById(R.id.search);
        rl_subscribe = findViewById(R.id.rl_subscribe);
        subscribe = (ImageView) findViewById(R.id.subscribe);
        title_menu = (ImageView) findViewById(R.id.title_menu);
        // "0" is the starting edit state; onClick and onKeyDown compare this tag with "1", and
        // onPageSelected picks the edit icon from it.
        subscribe.setTag("0");
        title = (TextView) findViewById(R.id.title);
        title.setText("订阅");
        search.setVisibility(View.GONE);
        subscribe.setVisibility(View.GONE);
        // Exposes the subscribe container through getImageView and the title menu through getBack
        // for use outside this class.
        setImageView(rl_subscribe);
        rl_title_menu.setOnClickListener(this);
        setBack(rl_title_menu);
    }

    /**
     * EventBus delivers UpDataUI posts here on the main thread: true applies the night styling,
     * false the day styling.
     */
    public void onEventMainThread(UpDataUI event) {
        boolean msg = event.getMsg();
        if (msg == true) {
            yejian();
        } else {
            rijian();
        }
    }

    /**
     * Night styling keeps the same 15dp tab text sizes as day styling; only the colors and icons
     * change.
     */
    @Override
    public void yejian() {
        super.yejian();
        title_bar.setBackgroundColor(getResources().getColor(
                R.color.night_them_color));
        sub_tabs.setBackgroundResource(R.color.night_them_color);
        title_menu.setImageResource(R.drawable.back_white_nig);
        search.setImageResource(R.drawable.search_nig);
        subscribe.setImageResource(R.drawable.subscribe_nig);
        title.setTextColor(getResources().getColor(R.color.night_content));
        sub_tabs.setUnderlineColorResource(R.color.transparent);
        sub_tabs.setDividerColorResource(R.color.transparent);
        sub_tabs.setTextSize(DimenTool.dip2px(getBaseContext(), 15));
        sub_tabs.setTextColor(getResources().getColor(R.color.night_content));
        sub_tabs.setIndicatorColor(getResources().getColor(
                R.color.night_content));
        sub_tabs.setSelectedTextColor(getResources().getColor(
                R.color.night_content));
        sub_tabs.setSelectedTextSize(DimenTool.dip2px(getBaseContext(), 15));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }

    @Override
    public void rijian() {
        super.rijian();
        title_bar.setBackgroundColor(getResources().getColor(
                R.color.day_them_color));
        sub_tabs.setBackgroundResource(R.color.day_them_color);
        title_menu.setImageResource(R.drawable.left_back);
        search.setImageResource(R.drawable.search);
        subscribe.setImageResource(R.drawable.subscribe);
        title.setTextColor(Color.parseColor("#ffffff"));
        sub_tabs.setUnderlineColorResource(R.color.transparent);
        sub_tabs.setDividerColorResource(R.color.transparent);
        sub_tabs.setTextSize(DimenTool.dip2px(getBaseContext(), 15));
        sub_tabs.setTextColor(Color.parseColor("#b0d1f1"));
        sub_tabs.setIndicatorColor(Color.parseColor("#ffffff"));
        sub_tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
        sub_tabs.setSelectedTextSize(DimenTool.dip2px(getBaseContext(), 15));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
    }

    public void setImageView(View imageView) {
        this.mImageView = imageView;
    }

    public View getImageView() {
        return this.mImageView;
    }

    private void setBack(View title_menu) {
        this.back = title_menu;
    }

    public View getBack() {
        return this.back;
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        sub_tabs = (PagerSlidingTabStrip) findViewById(R.id.sub_tabs);
        sub_viewPager = (ViewPager) findViewById(R.id.sub_viewPager);
        // With a limit of 3 and only three pages, every fragment stays alive once created, so the
        // page-2 fragment read by goBack is kept.
        sub_viewPager.setOffscreenPageLimit(3);
        //订阅
        sub_viewPager.setAdapter(new SubPagerAdapter(getSupportFragmentManager()));
        sub_tabs.setViewPager(sub_viewPager);
        sub_tabs.setIndicatorHeight(DimenTool.dip2px(getBaseContext(), 2));
        // 140dp is converted to pixels for each tab's left and right padding.
        sub_tabs.setTabPaddingLeftRight(DimenTool.dip2px(getBaseContext(), 140));
        sub_tabs.setOnPageChangeListener(new MyOnPageChangeListener());
        // Tabs 0 and 1 post UpdateThemeNet with their index; tab 2 posts UpDataOrderNet("2").
        // Leaving tab 2 first posts UpDataOrderNet("0"), so going from "我的订阅" to "所有媒体" posts
        // UpDataOrderNet("0") and then UpdateThemeNet("1").
        sub_tabs.setOnItemSelectedListener(new PagerSlidingTabStrip.OnItemSelectedListener() {

            @Override
            public void onSelected(int position) {
                sub_viewPager.setCurrentItem(position);
                if (position == 0) {
                    if (currentPosition == 2) {
                        EventBus.getDefault().post(new UpDataOrderNet("0"));
                    }
                    EventBus.getDefault().post(new UpdateThemeNet(position + ""));
                } else if (position == 1) {
                    if (currentPosition == 2) {
                        EventBus.getDefault().post(new UpDataOrderNet("0"));
                    }
                    EventBus.getDefault().post(new UpdateThemeNet(position + ""));
                } else if (position == 2) {
                    EventBus.getDefault().post(new UpDataOrderNet(position + ""));
                }
                // Updated only after the posts so the checks above still see the previous tab.
                currentPosition = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_menu:
                // Only rl_title_menu is registered with this listener here.
                if ("1".equals(subscribe.getTag())) {
                    EventBus.getDefault().post(new UpDataOrderNet("-1"));
                } else {
                    goBack();
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back in edit mode posts "-1" and reports the key handled; plain back calls goBack and
        // returns false without calling the superclass; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(subscribe.getTag())) {
            EventBus.getDefault().post(new UpDataOrderNet("-1"));
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Shows the progress overlay, then builds the result intent for MainActivity and finishes the
     * activity.
     */
    public void goBack() {
        ll_progressBar.setVisibility(View.VISIBLE);
        boolean isChange = SharedPreferencesUtils.getBoolean(
                getApplicationContext(), "isChange", false);
        // This intent is returned with result code 10 whether or not isChange is set; only the
        // "MyData" extra depends on the flag.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        if (isChange) {
            Bundle bundle = new Bundle();
            // initDB runs before myOrderList is iterated below.
            if (mySubscribeFragment != null) {
                // 重新赋值
                mySubscribeFragment.initDB();
            }
            List<SubscribeMainBean.SubDataEntity> data = new ArrayList<SubscribeMainBean.SubDataEntity>();
            // 添加两条固定的
            // 推荐
            SubscribeMainBean.SubDataEntity dataEntit = new SubscribeMainBean.SubDataEntity("推荐", "0", 0, "0", "0", 0);
            // 精选
            SubscribeMainBean.SubDataEntity dataEntity2 = new SubscribeMainBean.SubDataEntity("精选", "0", 9, "0", "0", 0);
            // Order is fixed: "精选" first, then "推荐", then subscribed entries in source order.
            // Entries with issub 1, 0, 1 give a list of four.
            data.add(dataEntity2);
            data.add(dataEntit);

            // Uses the fragment's in-memory list when page 2 has been created, otherwise every
            // order stored in MyOrderDB; only entries with issub 1 are kept.
            for (SubscribeMainBean.SubDataEntity entity : mySubscribeFragment != null ? mySubscribeFragment.myOrderList
                    : MyOrderDB.getDB(this).getAllMyOrder()) {
                if (entity.getIssub() == 1) {
                    data.add(entity);
                }
            }
            SubscribeMainBean subscribeMainBean = new SubscribeMainBean();
            subscribeMainBean.setData(data);
            // The whole bean is stored as one JSON string under the key "MyData".
            bundle.putString("MyData", new Gson().toJson(subscribeMainBean));
            intent.putExtras(bundle);
        }
        // 点击返回按钮,提醒数据改变
        setResult(10, intent);
        finish();
    }

    /**
     * Only onPageSelected does anything; the scroll callbacks are empty.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 2 shows the edit icon and makes search INVISIBLE, keeping its space; every
            // other page hides both with GONE.
            switch (position) {
                case 2:
                    subscribe.setVisibility(View.VISIBLE);
                    search.setVisibility(View.INVISIBLE);
                    if (yejian) {
                        String myTag = (String) subscribe.getTag();
                        // Night checks for "1" to show the finish icon, while day checks for "0"
                        // to show the edit icon; for tags "0" and "1" both pick the same icon
                        // kind.
                        if ("1".equals(myTag)) {
                            subscribe.setImageResource(R.drawable.edit_finish_nig);
                        } else {
                            subscribe.setImageResource(R.drawable.edit_nig);
                        }

                    } else {
                        String myTag = (String) subscribe.getTag();
                        if ("0".equals(myTag)) {
                            subscribe.setImageResource(R.drawable.edit);
                        } else {
                            subscribe.setImageResource(R.drawable.edit_finish);
                        }

                    }
                    break;
                default:
                    subscribe.setVisibility(View.GONE);
                    search.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Caches each fragment in a field; FragmentPagerAdapter calls getItem only when its
     * FragmentManager holds no fragment for that position.
     */
    private class SubPagerAdapter extends FragmentPagerAdapter {
        String[] title = {"所有主题", "所有媒体", "我的订阅"};
        ThemeInterestFragment InterestFragment;
        MediaFragment mediaFragment;
        MySubscribeFragment myChannelFragent;

        public SubPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (InterestFragment == null) {
                        InterestFragment = new ThemeInterestFragment();
                    }
                    fragment = InterestFragment;
                    break;
                case 1:
                    if (mediaFragment == null) {
                        mediaFragment = new MediaFragment();
                    }
                    fragment = mediaFragment;
                    break;
                case 2:
                    if (myChannelFragent == null) {
                        myChannelFragent = new MySubscribeFragment();
                        // Shares the instance with the activity so goBack can read its order list.
                        mySubscribeFragment = myChannelFragent;
                    }
                    fragment = myChannelFragent;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, giving three pages.
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any progress dialog left open by DiaLogUtils when the screen is destroyed.
        DiaLogUtils.hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Umeng analytics as a named page, paired with the onPageEnd and
        // onPause calls in onPause.
        MobclickAgent.onPageStart("SubscribeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubscribeActivity");
        MobclickAgent.onPause(this);
    }


}
