/*
 * Shows the offline-download screen and drives a download run through the bound OfflineService. A
 * background thread loads the stored entries into subDataEntities. The adapter then draws a cache
 * header, two global switches and one switch row per entry. Switch changes write the selection to
 * MyOrderDB, MainTabDB and OfflineTabDB, and they reset the shared run counters. The start/pause
 * button sets the static OfflineService.isRunning flag and calls the service. Progress comes back
 * as UpdataOfflineActivity events, and updateView matches each one to a row by title.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.CacheBean;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.bean.UpdataOfflineActivity;
import wan.ke.ji.db.CacheBeanDB;
import wan.ke.ji.db.MainTabDB;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.db.OfflineTabDB;
import wan.ke.ji.service.OfflineService;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.util.DataCleanManager;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.otto.Subscribe;
import wan.ke.ji.view.WaitingBar;
import wan.ke.ji.view.recyclerview.WrapRecyclerView;

/*
* 离线管理
*/
@SuppressLint({"ResourceAsColor", "NewApi", "ValidFragment"})
@TargetApi(Build.VERSION_CODES.FROYO)
public class OffLineActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_menu;// 返回键
    private TextView title;// 标题
    public TextView tv_start_offline;// 开始离线,暂停离线
    RelativeLayout rel_offline;// 动画根布局
    private WrapRecyclerView list_offline;// 条目列表
    // Static handle to the latest created instance; the service failure callback refreshes the
    // list through it.
    public static OffLineActivity activity;
    public MyBaseAdapter adapter;
    private View view_loading;// 加载进度图布局
    private TextView tv_persent;// 加载百分比
    private RelativeLayout title_bar2;
    public Toolbar toolbar;
    public View appbar;
    private String client;
    // Gates the off-screen branch of the adapter's updateView: the next entry is requested only
    // while this is false, and the failure callback sets it back to false.
    private boolean isLoading;
    boolean isShutdown;
    private List<NewsListBean.NewsPro> list_news;
    // Count of entries finished while their row was off screen: the adapter's updateView
    // increments it before calling offlineNext, and every switch change sets it back to 0.
    private int position;
    private int special_count;
    // Set back to 0 by the adapter's updateView each time an entry reports 100 percent.
    private int special_size;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so BaseActivity sees the slide-back setting when it builds
        // the window; ColorDrawable(0) is fully transparent.
        setBackForSlide(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        // The greenrobot EventBus used here delivers events to methods named onEventMainThread on
        // the main thread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        activity = this;
        setContentView(R.layout.activity_offline);
        if (client == null) {
            client = SharedPreferencesUtils.getString(getApplicationContext(), "clientInfo", null);
        }
        initView();
    }

    boolean yejian;

    // Theme switch event: true applies yejian() and calls MyUtils.showAutoNig, false applies
    // rijian().
    @Subscribe
    public void onEventMainThread(UpDataUI event) {
        boolean msg = event.getMsg();
        if (msg) {
            yejian();
            MyUtils.showAutoNig(this);
        } else {
            rijian();
        }

    }


    // Applies the myBlue/white color set to the bars, title and list. List rows read the "yejian"
    // preference themselves in onBindViewHolder, so the preference must already hold the new value
    // when this is called, or the rows keep the old colors.
    public void rijian() {
        appbar.setBackgroundResource(R.color.myBlue);
        toolbar.setBackgroundResource(R.color.myBlue);
        tv_start_offline.setTextColor(getResources().getColor(R.color.white));
        title_bar2.setBackgroundResource(R.color.myBlue);
        title_menu.setImageResource(R.drawable.left_back);
        title.setTextColor(getResources().getColor(R.color.white));
        baseView.setBackgroundResource(R.color.white);
        list_offline.setBackgroundResource(R.color.white);
        if (Build.VERSION.SDK_INT >= 21) {
            title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
        // Null until initData's UI runnable creates the adapter; initView calls this method before
        // that happens.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Counterpart of rijian() using the night_* color resources; the same rule about the stored
    // preference applies to the rows it refreshes.
    public void yejian() {
        appbar.setBackgroundResource(R.color.night_them_color);
        toolbar.setBackgroundResource(R.color.night_them_color);

        title_bar2.setBackgroundResource(R.color.night_them_color);
        title_menu.setImageResource(R.drawable.left_back_night);
        title.setTextColor(getResources().getColor(R.color.night_content));
        baseView.setBackgroundResource(R.color.night_bg);
        list_offline.setBackgroundResource(R.color.night_bg);
        if (Build.VERSION.SDK_INT >= 21) {
            title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private TextView offline_time;

    // Needs setContentView to have run first, because every view here is looked up by id; the
    // theme is chosen from the stored "yejian" flag before any data exists.
    private void initView() {
        baseView = findViewById(R.id.base_view);
        appbar = findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_bar2 = (RelativeLayout) findViewById(R.id.title_bar2);
        title_menu = (ImageView) findViewById(R.id.title_menu);
        title = (TextView) findViewById(R.id.title);
        offline_time = (TextView) findViewById(R.id.offline_time);
        view_loading = findViewById(R.id.view_loading);
        rel_offline = (RelativeLayout) findViewById(R.id.rel_offline);
        tv_start_offline = (TextView) findViewById(R.id.tv_start_offline);
        tv_start_offline.setText("开始离线");
        tv_persent = (TextView) findViewById(R.id.tv_persent);
        list_offline = (WrapRecyclerView) findViewById(R.id.list_offline);
        list_offline.setLayoutManager(new LinearLayoutManager(this));
        list_offline.setHasFixedSize(true);
        list_offline.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
            yejian();
        } else {
            rijian();
        }
        title_menu.setOnClickListener(this);
        rel_offline.setOnClickListener(this);
        // Starts the asynchronous load; the adapter and the service binding only appear once that
        // load reaches the UI thread.
        initData();
        FULL_TASK_EXECUTOR = Executors.newFixedThreadPool(10);
    }

    ExecutorService FULL_TASK_EXECUTOR;
    private boolean nowifi_img;
    private boolean all_offline;

    // Entries in row order. Index i is drawn at adapter position i + 3, because positions 0 to 2
    // are the header, the mobile-image switch and the select-all switch. It is written by the
    // loading thread and by the switch worker threads as well as the UI thread.
    List<SubDataEntity> subDataEntities;

    // Reads both databases on a worker thread, builds subDataEntities as main tabs followed by
    // orders, then switches to the UI thread to create the adapter. The adapter's getItemCount
    // dereferences subDataEntities, so the adapter must not exist before this list is filled.
    private void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 首先从数据库获取订阅条目
                subDataEntities = MyOrderDB.newInstance(getApplicationContext()).getAllMyOrder();
                // Main-tab list from MainTabDB. If it is null or empty, a default "首页" entry is
                // created and stored so the list always has a first element.
                List<SubDataEntity> list = MainTabDB.getDB(getApplicationContext()).getAllMainTab();

                if (list == null || list.size() == 0) {
                    list = new ArrayList<>();
                    SubDataEntity dataEntit = new SubDataEntity("首页", "0", 0, "0", "0", 0);
                    list.add(0, dataEntit);
                    MainTabDB.getDB(getApplicationContext()).addMainTab(list);
                }

                // Normalises stored tab titles. "精选" is renamed to "深度" in memory and removed from
                // the database. "深度" is removed from the database. "推荐" is replaced in the
                // database by the same entry retitled "首页". The chain is else-if, so each element
                // is handled once.
                for (int i = 0; i < list.size(); i++) {
                    if ("精选".equals(list.get(i).getTitle())) {
                        list.get(i).setTitle("深度");
                        MainTabDB.getDB(getApplicationContext()).deleteTab(list.get(i));
                    } else if ("深度".equals(list.get(i).getTitle())) {
                        MainTabDB.getDB(getApplicationContext()).deleteTab(list.get(i));
                    } else if ("推荐".equals(list.get(i).getTitle())) {
                        MainTabDB.getDB(getApplicationContext()).deleteTab(list.get(i));
                        list.get(i).setTitle("首页");
                        MainTabDB.getDB(getApplicationContext()).addTab(list.get(i));
                    }

                }

                // Keeps the first tab and drops the second. Example: [推荐, 精选, X] becomes [首页, 深度,
                // X] in the loop above, then [首页, X] here.
                if (list.size() > 1) {
                    list.remove(1);
                    list.get(0).setTitle("首页");

                }
                // Main tabs go in front of the subscribed orders, so position 3 and position 4
                // address the main-tab entries that the listener treats specially.
                subDataEntities.addAll(0, list);
                all_offline = SharedPreferencesUtils.getBoolean(getApplicationContext(), "all_offline", false);
                /**
                 * 去掉“订阅更多”，其余条目的进度清零
                 */

                for (int i = subDataEntities.size() - 1; i >= 0; i--) {
                    // The loop walks backwards so removing an element does not shift an unvisited
                    // index; every entry that is kept starts at progress 0.
                    SubDataEntity entity = subDataEntities.get(i);
                    if ("订阅更多".equals(entity.getTitle())) {
                        subDataEntities.remove(entity);
                    } else {
                        entity.progress = 0;
                    }
                }
                // Mirrors the "nowifi_img" preference, which defaults to true, for the switch at
                // position 1; the listener keeps the field and the preference in step.
                nowifi_img = SharedPreferencesUtils.getBoolean(getApplicationContext(), "nowifi_img", true);
                /*
                * 列表初始化
                 */
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String time = SharedPreferencesUtils.getString(getApplicationContext(), "offlinetime", null);
                        if (time != null) {
                            offline_time.setText("上次离线时间：" + time);
                        }
                        // setCachedItem must run before setAdapter so the first bind already shows
                        // the stored offline and cached flags.
                        adapter = new MyBaseAdapter(null, 0);
                        setCachedItem();
                        list_offline.setAdapter(adapter);
                        // Progress percentages for partly cached entries are drawn only once this
                        // is false.
                        isFirst = false;
                        // The service receives the entry list as an intent extra, so the list must
                        // be complete before binding.
                        bindOfflineService();
                    }
                });
            }
        }).start();
    }

    // Applies the stored state to a recycled switch. isOnclick is cleared around setChecked so the
    // programmatic change does not run the listener body. Without that, every bind would reset the
    // run counters, stop the run flag and rewrite the databases.
    private void setSwichBg(boolean isSwitch, SwitchCompat switchView, MyBaseAdapter.MyOnCheckListener listener) {
        listener.isOnclick = false;
        if (isSwitch) {
            switchView.setChecked(true);
            if (OfflineService.isRunning) {
            }
        } else {
            switchView.setChecked(false);
        }
        listener.isOnclick = true;
    }

    // Row layout: position 0 is the cache header, 1 is the mobile-network image switch, 2 is
    // select-all, and position p of 3 or more shows subDataEntities[p - 3]. Example: five entries
    // give eight rows, and row 7 shows entry 4.
    public class MyBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public String mId;
        public int progress;
        public TextView cache;

        /**
         * Only stores the id and progress through updateProgress; the constructor has no part in
         * building the rows.
         */
        public MyBaseAdapter(String id, int progress) {
            updateProgress(id, progress);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return subDataEntities.size() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the header uses view type 0; every other position, including the two global
            // switches, shares the item_offline layout.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder fills different fields per type. Header holders have no name or switch
            // views, and row holders have no cache views, so binding must branch on the same type.
            ViewHolder holder = null;
            if (viewType == 0) {
                holder = new ViewHolder(LayoutInflater.from(OffLineActivity.this).inflate(R.layout.item_offline_header, parent, false), viewType);
            } else {
                holder = new ViewHolder(LayoutInflater.from(OffLineActivity.this).inflate(R.layout.item_offline, parent, false), viewType);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {
            final ViewHolder holder = (ViewHolder) baseHolder;
            // Header row: shows the current cache size and wires the clear-cache action.
            if (getItemViewType(position) == 0) {
                getCacheSize(holder.tx_cache);
                holder.clearCache.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing is ignored while a run is active, which keeps the cache files
                        // in place during the download.
                        if (OfflineService.isRunning) {
                            return;
                        }
                        // The header views are stored in adapter fields so that clearCache() and
                        // MyClearRunnnable can reach them outside this bind.
                        clearCache = holder.clearCache;
                        cache_progress = holder.cache_progress;
                        cache = holder.tx_cache;
                        // MyClearRunnnable is posted first, at 200 ms, and clearCache() then runs
                        // synchronously. The runnable re-reads the size label every 100 ms until
                        // it reports "0M".
                        holder.clearCache.postDelayed(new MyClearRunnnable(), 200);
                        clearCache();
                        // 清除条目的缓存标记
                        if (subDataEntities != null) {
                            for (SubDataEntity mEntity : subDataEntities) {
                                mEntity.iscache = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Drops every stored per-entry offline record. After this, setCachedItem
                        // finds no records and resets every cache flag to 0.
                        OfflineTabDB.getDB(getApplicationContext()).deleteAll();
                    }
                });
                // Rows read the theme from the stored preference on every bind, so a
                // notifyDataSetChanged after a theme change repaints them.
                if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
                    holder.tx_cache.setTextColor(getResources().getColor(R.color.night_from));
                    holder.clean_cache.setTextColor(getResources().getColor(R.color.night_content));
                    holder.line.setBackgroundResource(R.color.night_line);
                    holder.line1.setBackgroundResource(R.color.night_line);
                } else {
                    holder.tx_cache.setTextColor(getResources().getColor(R.color.day_from));
                    holder.clean_cache.setTextColor(getResources().getColor(R.color.day_content));
                    holder.line.setBackgroundResource(R.color.day_line2);
                    holder.line1.setBackgroundResource(R.color.day_line2);
                }
            } else {
                if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
                    holder.tx_name.setTextColor(getResources().getColor(R.color.night_content));
                    holder.tx_loading.setTextColor(getResources().getColor(R.color.night_content));
                    holder.line.setBackgroundResource(R.color.night_line);
                } else {
                    holder.tx_name.setTextColor(getResources().getColor(R.color.day_content));
                    holder.tx_loading.setTextColor(getResources().getColor(R.color.day_content));
                    holder.line.setBackgroundResource(R.color.day_line);
                }
                // Position 1 is the mobile-network image switch: it is 72 dp tall with an 8 dp
                // divider, and it has no progress views.
                if (position == 1) {
                    AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getApplicationContext(), 72));
                    holder.convertView.setLayoutParams(alp);
                    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.line.getLayoutParams();
                    lp.height = DimenTool.dip2px(getApplicationContext(), 8);
                    holder.line.setLayoutParams(lp);
                    holder.tx_loading.setVisibility(View.INVISIBLE);
                    holder.waiting.setVisibility(View.INVISIBLE);
                    // The tag holds the Boolean that setSwichBg reads below. Every branch must set
                    // it, because the cast at the setSwichBg call expects a Boolean.
                    holder.switch_offline.setTag(nowifi_img);
                    holder.tx_name.setText("使用手机网络离线下载时不下载图片");
                } else {

                    // Every row from position 2 on is 65 dp tall with a 1 dp divider.
                    AbsListView.LayoutParams alp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getApplicationContext(), 65));
                    holder.convertView.setLayoutParams(alp);
                    LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) holder.line.getLayoutParams();
                    lp.height = DimenTool.dip2px(getApplicationContext(), 1);
                    holder.line.setLayoutParams(lp);
                    if (position == 2) {
                        holder.tx_loading.setVisibility(View.INVISIBLE);
                        holder.waiting.setVisibility(View.INVISIBLE);
                        // The select-all row reflects all_offline, which mirrors the "all_offline"
                        // preference.
                        holder.switch_offline.setTag(all_offline);
                        holder.tx_name.setText("全选");
                    } else {
                        // Maps the row to its entry; for example, position 5 shows
                        // subDataEntities[2].
                        SubDataEntity entity = subDataEntities.get(position - 3);
                        holder.switch_offline.setTag(entity.isOffline);
                        holder.tx_name.setText(entity.getTitle());
                        // iscache 0 hides the progress views, 1 shows "已完成", and any other value
                        // shows the entry's progress as "N%".
                        if (entity.isOffline) {
                            if (entity.iscache == 0) {
                                holder.tx_loading.setVisibility(View.INVISIBLE);
                                holder.waiting.setVisibility(View.INVISIBLE);
                            } else {
                                holder.tx_loading.setVisibility(View.VISIBLE);
                                if (entity.iscache == 1) {
                                    holder.tx_loading.setText("已完成");
                                    holder.tx_loading.setVisibility(View.VISIBLE);
                                    holder.waiting.setVisibility(View.INVISIBLE);
                                } else if (!isFirst) {

                                    holder.tx_loading.setText(entity.progress + "%");
                                    holder.tx_loading.setVisibility(View.VISIBLE);
                                    // The spinning waiting view appears only while a run is
                                    // active, so a paused run shows a frozen percentage.
                                    if (!OfflineService.isRunning) {
                                        holder.waiting.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.waiting.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            if (!OfflineService.isRunning) {
                                holder.waiting.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            holder.tx_loading.setVisibility(View.INVISIBLE);
                            holder.waiting.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // A fresh listener per bind replaces the one a recycled view held, so the switch
                // never acts for its previous position.
                MyOnCheckListener checkListener = new MyOnCheckListener(position);
                holder.switch_offline.setOnCheckedChangeListener(checkListener);

                setSwichBg((Boolean) holder.switch_offline.getTag(), holder.switch_offline, checkListener);

                /*
                 * 离线进行中时屏蔽开关的触摸
                 */
                holder.switch_offline.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // OfflineService.isRunning is true while a run is active, which is when the
                        // button reads 暂停离线. Returning it swallows switch touches during a run and
                        // lets them through otherwise.
                        return OfflineService.isRunning;
                    }
                });
            }
        }

        /**
         * Holds the views of either layout. Only the fields matching the type passed to the
         * constructor are looked up; the others stay null.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tx_name;// 条目信息
            TextView tx_loading;// 条目离线进度
            LinearLayout ll_offline;// 条目布局
            SwitchCompat switch_offline;// 离线开关
            View convertView;
            View waiting;
            View line;// 线条
            View line1;
            TextView tx_cache;// 缓存大小
            TextView clean_cache;// 清除缓存
            TextView cache_progress;// 显示缓存时旋转的控件
            View cache_loading;// 显示缓存时显示的进度条
            RelativeLayout clearCache;

            public ViewHolder(View view, int type) {
                super(view);
                convertView = view;
                if (type == 0) {
                    tx_cache = (TextView) view.findViewById(R.id.cache);
                    clean_cache = (TextView) view.findViewById(R.id.clean_cache);
                    cache_progress = (TextView) view.findViewById(R.id.cache_progress);
                    cache_loading = view.findViewById(R.id.cache_loading);
                    clearCache = (RelativeLayout) view.findViewById(R.id.clearCache);
                    line = view.findViewById(R.id.view_line);
                    line1 = view.findViewById(R.id.view_line1);
                } else {
                    tx_name = (TextView) view.findViewById(R.id.tx_name);
                    tx_loading = (TextView) view.findViewById(R.id.tx_loading);
                    ll_offline = (LinearLayout) view.findViewById(R.id.ll_offline);
                    switch_offline = (SwitchCompat) view.findViewById(R.id.switch_offline);
                    waiting = view.findViewById(R.id.waiting);
                    line = view.findViewById(R.id.view_line);
                }
            }
        }

        /**
         * Self-reposting refresher for the cache-size label. It repeats every 100 ms while the
         * size is neither null nor "0M", and it stops when either header view field is null.
         */
        public class MyClearRunnnable implements Runnable {
            @Override
            public void run() {

                if (cache != null && clearCache != null) {
                    String size = getCacheSize(cache);
                    if (size != null && !"0M".equals(size)) {
                        clearCache.postDelayed(this, 100);
                    }
                }
            }

        }

        // 开关状态变化监听
        private class MyOnCheckListener implements CompoundButton.OnCheckedChangeListener {
            private int check_position;
            SubDataEntity entity;
            /**
             * Cleared by setSwichBg during programmatic setChecked calls so that only user changes
             * run onCheckedChanged.
             */
            boolean isOnclick = true;

            public MyOnCheckListener(int position) {
                check_position = position;
                // Positions 0 to 2 have no entry, and neither does an empty list, so entity stays
                // null there. Only the branches for position 3 and above dereference it.
                if (position >= 3 && subDataEntities.size() > 0) {
                    entity = subDataEntities.get(position - 3);
                }
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Position 1 only updates the image preference. Position 2 rewrites every entry
                // and all three tables. Positions 3 and 4 rewrite MainTabDB and add one offline
                // record. Later positions rewrite MyOrderDB and add one offline record. Database
                // work runs on new threads.
                if (isOnclick) {
                    if (!isChecked) {
                        if (check_position == 1) {
                            nowifi_img = false;
                            SharedPreferencesUtils.saveBoolean(getApplicationContext(), "nowifi_img", false);
                        } else if (check_position == 2) {
                            // Every switch change resets the run counters and clears isRunning. A
                            // running download is therefore marked stopped whenever the selection
                            // changes.
                            count = 0;
                            mPosition.clear();
                            position = 0;
                            OfflineService.isRunning = false;
                            mCount = 0;
                            all_offline = false;
                            SharedPreferencesUtils.saveBoolean(getApplicationContext(), "all_offline", false);
                            // The worker rewrites the in-memory flags, the order table without the
                            // leading main-tab entries, the main tab table with the first entry,
                            // and the offline table with every entry.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    for (SubDataEntity mEntity : subDataEntities) {
                                        mEntity.isOffline = false;
                                    }
                                    MyOrderDB.newInstance(getApplicationContext()).deleteAllMyOrder();
                                    List<SubDataEntity> list = new ArrayList<>();
                                    list.addAll(subDataEntities);
                                    // Strips up to two leading entries titled "首页" or "深度" so that
                                    // only subscribed orders reach MyOrderDB. Example: [首页, 深度, A,
                                    // B] is stored as [A, B].
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    MyOrderDB.newInstance(getApplicationContext()).addAllOrder(list);

                                    // The main tab table is rebuilt from the first entry alone,
                                    // matching initData, which keeps one main tab.
                                    MainTabDB.getDB(getApplicationContext()).deleteAll();
                                    MainTabDB.getDB(getApplicationContext()).addMainTab(subDataEntities.subList(0, 1));


                                    OfflineTabDB.getDB(getApplicationContext()).deleteAll();
                                    OfflineTabDB.getDB(getApplicationContext()).addMianTab(subDataEntities);

                                }
                            }).start();
                        } else if (check_position == 3 || check_position == 4) {
                            // Positions 3 and 4 hold entries 0 and 1, which come from the main-tab
                            // list, so these branches rewrite MainTabDB instead of MyOrderDB.
                            count = 0;
                            mPosition.clear();
                            position = 0;
                            OfflineService.isRunning = false;
                            mCount = 0;
                            entity.isOffline = false;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    MainTabDB.getDB(getApplicationContext()).deleteAll();
                                    MainTabDB.getDB(getApplicationContext()).addMainTab(subDataEntities.subList(0, 1));
                                    OfflineTabDB.getDB(getApplicationContext()).addTab(entity);
                                }
                            }).start();
                        } else {
                            // Positions 5 and above are subscribed orders; the order table is
                            // rewritten from the current list, and the changed entry's offline
                            // record is added.
                            count = 0;
                            mPosition.clear();
                            position = 0;
                            OfflineService.isRunning = false;
                            mCount = 0;
                            entity.isOffline = false;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    MyOrderDB.newInstance(getApplicationContext()).deleteAllMyOrder();
                                    List<SubDataEntity> list = new ArrayList<>();
                                    list.addAll(subDataEntities);
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    MyOrderDB.newInstance(getApplicationContext()).addAllOrder(list);

                                    OfflineTabDB.getDB(getApplicationContext()).addTab(entity);
                                }
                            }).start();
                        }
                    } else {
                        // Checking the switches mirrors the unchecking branches above, with
                        // isOffline set to true.
                        if (check_position == 1) {
                            nowifi_img = true;
                            SharedPreferencesUtils.saveBoolean(getApplicationContext(), "nowifi_img", true);
                        } else if (check_position == 2) {
                            // Select-all also resets every entry's cache flag and progress to 0,
                            // so the next run starts each entry from scratch.
                            count = 0;
                            mPosition.clear();
                            position = 0;
                            OfflineService.isRunning = false;
                            mCount = 0;
                            all_offline = true;
                            SharedPreferencesUtils.saveBoolean(getApplicationContext(), "all_offline", true);
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    for (SubDataEntity mEntity : subDataEntities) {
                                        mEntity.isOffline = true;
                                        mEntity.iscache = 0;
                                        mEntity.progress = 0;
                                    }
                                    MyOrderDB.newInstance(getApplicationContext()).deleteAllMyOrder();
                                    List<SubDataEntity> list = new ArrayList<>();
                                    list.addAll(subDataEntities);
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    MyOrderDB.newInstance(getApplicationContext()).addAllOrder(list);

                                    MainTabDB.getDB(getApplicationContext()).deleteAll();
                                    MainTabDB.getDB(getApplicationContext()).addMainTab(subDataEntities.subList(0, 1));


                                    OfflineTabDB.getDB(getApplicationContext()).deleteAll();

                                    OfflineTabDB.getDB(getApplicationContext()).addMianTab(subDataEntities);
                                }
                            }).start();
                        } else if (check_position == 3 || check_position == 4) {
                            // The entity's isOffline flag is set on the UI thread before the
                            // worker stores it, so the delayed refresh below already sees the new
                            // state.
                            count = 0;
                            mPosition.clear();
                            position = 0;
                            OfflineService.isRunning = false;
                            mCount = 0;
                            entity.isOffline = true;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    MainTabDB.getDB(getApplicationContext()).deleteAll();
                                    MainTabDB.getDB(getApplicationContext()).addMainTab(subDataEntities.subList(0, 1));
                                    OfflineTabDB.getDB(getApplicationContext()).addTab(entity);
                                }
                            }).start();
                        } else {
                            count = 0;
                            mPosition.clear();
                            position = 0;
                            OfflineService.isRunning = false;
                            mCount = 0;
                            entity.isOffline = true;
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    MyOrderDB.newInstance(getApplicationContext()).deleteAllMyOrder();
                                    List<SubDataEntity> list = new ArrayList<>();
                                    list.addAll(subDataEntities);
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    if (list.size() > 0 && list.get(0) != null && ("首页".equals(list.get(0).getTitle()) || "深度".equals(list.get(0).getTitle()))) {
                                        list.remove(0);
                                    }
                                    MyOrderDB.newInstance(getApplicationContext()).addAllOrder(list);

                                    OfflineTabDB.getDB(getApplicationContext()).addTab(entity);
                                }
                            }).start();
                        }
                    }
                    // The refresh waits 200 ms so the switch animation can play before the rows
                    // are rebound. It may run before the database threads finish, so it only
                    // reflects the in-memory flags.
                    buttonView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    }, 200);
                }
            }
        }

        /**
         * Writes the size string of the app cache directory into the given label and returns it.
         * If reading the size throws, it returns null and leaves the label unchanged.
         */
        private String getCacheSize(TextView view) {
            String cacheSize = null;
            try {
                cacheSize = DataCleanManager.getCacheSize(MyApp.getInstance().getMyCacheDir());
                view.setText(cacheSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheSize;
        }

        View cache_progress;
        public View clearCache;

        /**
         * Does nothing while a run is active. Otherwise it deletes the files only when the cache
         * is not already "0M", then resets the offline table and the cache bookkeeping. Any
         * exception is printed and swallowed.
         */
        private void clearCache() {
            boolean isRunning = OfflineService.isRunning;
            try {
                if (!isRunning) {

                    // cache_progress is shown during the deletion and then restored to its earlier
                    // visibility; both the app's own cache directory and the system cache
                    // directory are emptied.
                    if (!"0M".equals(DataCleanManager.getCacheSize(MyApp.getInstance().getMyCacheDir()))) {
                        int visibility = cache_progress.getVisibility();
                        cache_progress.setVisibility(View.VISIBLE);
                        for (int i = 1; i <= 100; i++) {

                        }
                        DataCleanManager.deleteFolderFile(MyApp.getInstance().getMyCacheDir().getAbsolutePath(), true);
                        DataCleanManager.deleteFolderFile(MyApp.getInstance().getCacheDir().getAbsolutePath(), true);
                        cache_progress.setVisibility(visibility);
                    }
                    OfflineTabDB.getDB(getApplicationContext()).deleteAll();
                    // Replaces the shared CacheBean with one holding empty maps and lists, and
                    // then persists it. A bound service is handed the same object, so the app and
                    // the service keep tracking the same state.
                    MyApp.getInstance().cacheBean = new CacheBean();
                    MyApp.getInstance().cacheBean.id_urls = new HashMap<>();
                    MyApp.getInstance().cacheBean.id_url_srcs = new HashMap<>();
                    MyApp.getInstance().cacheBean.mainImages = new ArrayList<>();
                    MyApp.getInstance().cacheBean.newsIds = new ArrayList<>();
                    MyApp.getInstance().cacheBean.specialIds = new ArrayList<>();

                    CacheBeanDB.newInstance(getApplicationContext()).addCache(MyApp.getInstance().cacheBean);
                    if (mService != null) {
                        mService.cacheBean = MyApp.getInstance().cacheBean;
                        mService.initSubDataEntity(subDataEntities);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * 保存当前条目id和进度
         */
        public void updateProgress(String id, int progress) {
            mId = id;
            this.progress = progress;
        }

        /**
         * 刷新条目的进度显示
         */
        public void updateView(View view, int progress, SubDataEntity entity) {

            // A null view means the entry's row is off screen. At 100 percent, and only while
            // isLoading is false, the activity counts the entry and asks the service for the next
            // one. A null mService or entity ends in the NullPointerException handler.
            try {
                if (view == null) {
                    if (progress == 100 && !isLoading) {
                        position++;
                        mService.offlineNext();
                    }
                } else {
                    TextView tx_loading = (TextView) view.findViewById(R.id.tx_loading);
                    WaitingBar waiting = (WaitingBar) view.findViewById(R.id.waiting);
                    // Visible rows show "N%" below 100. A rebind of every row is requested while
                    // progress is at most 1, so the other rows pick up the waiting state at the
                    // start of an entry.
                    if (tx_loading.getVisibility() != View.VISIBLE) {
                        tx_loading.setVisibility(View.VISIBLE);
                    }
                    if (progress < 100) {
                        entity.progress = progress;
                        tx_loading.setVisibility(View.VISIBLE);
                        if (waiting.getVisibility() != View.VISIBLE) {
                            waiting.setVisibility(View.VISIBLE);
                        }
                        tx_loading.setText(progress + "%");
                        if (entity.progress <= 1) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // At 100 percent the row reads "已完成", the entry is marked iscache 1, and
                        // the waiting view hides; a null entity skips the flag and the rebind.
                        if (special_size != 0) {
                            special_size = 0;
                        }

                        tx_loading.setText("已完成");
                        tx_loading.setVisibility(View.VISIBLE);

                        if (entity != null) {
                            entity.iscache = 1;
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        waiting.setVisibility(View.INVISIBLE);
                    }
                    tx_loading.postInvalidate();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    // Suppresses the progress percentages in onBindViewHolder until initData has attached the
    // adapter.
    boolean isFirst = true;
    boolean isCached = true;
    private List<SpecialBean.Special> offline_specials;

    /**
     * 是否有需要离线的条目
     */
    private boolean isOfflineMedia() {
        // True when at least one entry is flagged for offline. It is false for a null or empty
        // list, so the start button does nothing then.
        boolean isOffline = false;
        if (subDataEntities != null && subDataEntities.size() > 0) {
            for (SubDataEntity entity : subDataEntities) {
                if (entity.isOffline) {
                    isOffline = true;
                    break;
                }
            }
        }
        return isOffline;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_menu:// 关闭离线页面
                finish();
                break;
            case R.id.rel_offline:// 开始或暂停离线
                // The button acts only when some entry is selected and the adapter exists.
                if (isOfflineMedia() && adapter != null) {
                    if (!OfflineService.isRunning) {
                        // OfflineService.isCached marks the previous run as finished. A paused run
                        // skips this block and resumes directly.
                        if (OfflineService.isCached) {
                            // After a finished run the button reads "离线结束". The first tap only
                            // resets it to "开始离线" and clears the percentage, and the next tap
                            // starts a new run.
                            if (!"开始离线".equals(tv_start_offline.getText())) {
                                tv_start_offline.setText("开始离线");
                                tv_persent.setText("");
                                break;

                            }
                            // The start time is formatted as "MM-dd HH:mm", shown, and saved under
                            // "offlinetime" for initData to show on the next visit.
                            long cTime = System.currentTimeMillis();
                            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                            String dateString = formatter.format(cTime);
                            offline_time.setText("上次离线时间：" + dateString);
                            SharedPreferencesUtils.saveString(getApplicationContext(), "offlinetime", dateString);
                            // Cancels and drops any request left from the previous run before the
                            // new run starts.
                            if (mService != null && mService.httpHandler != null) {
                                mService.httpHandler.cancel();
                                mService.httpHandler = null;
                            }
                            OfflineService.isCached = false;
                            adapter.notifyDataSetChanged();
                        }
                        // Setting isRunning to true marks the run as active. startOffline does
                        // nothing while the service is not yet connected.
                        OfflineService.isRunning = true;
                        startOffline();
                        Count count = new Count("cache", "cache", "begin", "0");
                        count.time = 0L;
                        CountTool.saveCount(count, getApplicationContext());
                        tv_start_offline.setText("暂停离线");
                    } else {
                        // Pausing cancels the current request but keeps the handler reference, and
                        // the flag change stops the waiting views on the next rebind.
                        if (mService != null && mService.httpHandler != null) {
                            mService.httpHandler.cancel();
                        }
                        OfflineService.isRunning = false;
                        adapter.notifyDataSetChanged();
                        tv_start_offline.setText("开始离线");

                    }

                }
                break;
            default:
                break;
        }
    }

    private OfflineService mService;

    // The entry list travels as the "subenties" extra. bindService connects this screen, and
    // startService lets the service keep running after this activity unbinds.
    private void bindOfflineService() {
        Intent intent = new Intent(this, OfflineService.class);
        SubscribeMainBean bean = new SubscribeMainBean();
        bean.setData(subDataEntities);
        intent.putExtra("subenties", bean);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    // Needs the connection to be up. The service gets the app's CacheBean if it has none, then the
    // current entry list, before requestOffline is called.
    private void startOffline() {
        if (mService != null) {
            if (mService.cacheBean == null) {
                mService.cacheBean = MyApp.getInstance().cacheBean;
            }
            mService.initSubDataEntity(subDataEntities);
            mService.requestOffline();
        }
    }

    // Connection callbacks: on connect, the service receives the shared CacheBean and a progress
    // listener; a disconnect leaves mService set.
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((OfflineService.MBinder) service).getService();
            mService.cacheBean = MyApp.getInstance().cacheBean;

            // Progress callbacks are moved onto the UI thread and handled like the EventBus event,
            // so both paths end in updateView.
            mService.setOnProgressChangeListener(new OfflineService.OnProgressChangeListener() {
                @Override
                public void onChange(final UpdataOfflineActivity updataOfflineActivity) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onEventMainThread(updataOfflineActivity);
                        }
                    });
                }

                // A failure stops the run, sets isError so that a later completion shows no
                // percentage, refreshes the rows through the static instance, and resets the
                // button.
                @Override
                public void onFailure(String msg) {
                    isLoading = false;
                    MyUtils.showShort(getApplicationContext(), "请求数据失败，请检查网络是否连接");
                    OfflineService.isRunning = false;
                    isError = true;
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                    tv_start_offline.setText("开始离线");
                }
            });

            // When a run has started and not finished, onChange is called on the service's task,
            // if one exists, as the screen connects.
            if (!OfflineService.isCached) {
                if (mService.myAsyncTask != null) {
                    mService.myAsyncTask.onChange();
                }
            }
        }
    };
    private boolean isError;
    private boolean isResume;

    @Override
    public void onDestroy() {
        // unbindService throws IllegalArgumentException when the connection was never bound, which
        // is the case when the screen closes before initData reaches its UI step.
        try {
            unbindService(conn);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // The yejian field starts false, so on the first resume this repaints only when the stored
        // flag is true; later it repaints whenever the preference changed while the screen was
        // hidden.
        if (SharedPreferencesUtils.getBoolean(this, "yejian", false) != yejian) {
            yejian = SharedPreferencesUtils.getBoolean(this, "yejian", false);
            if (yejian) {
                yejian();
                MyUtils.showAutoNig(this);
            } else {
                rijian();
            }
        }

        super.onResume();
        // The first resume comes right after onCreate, while initData is still loading, so it only
        // sets isResume. Later resumes reload the entries through setChanged.
        if (adapter != null && isResume) {
            setChanged();
        }
        if (!isResume) {
            isResume = true;
        }
        MobclickAgent.onPageStart("offline");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("offline");
        MobclickAgent.onPause(this);
    }

    // Rebuilds the expected entry order from the databases on the UI thread, using the same "订阅更多"
    // removal and main-tab trimming as initData but without the title renaming. The in-memory list
    // is kept when sizes and titles match in order, so its progress values survive. Otherwise the
    // list is replaced, and the offline flags are reapplied.
    private void setChanged() {
        List<SubDataEntity> entities = MyOrderDB.getDB(getApplicationContext()).getAllMyOrder();
        List<SubDataEntity> main_entities = MainTabDB.getDB(getApplicationContext()).getAllMainTab();
        // Walks backwards so that removing an element does not skip the next one.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if ("订阅更多".equals(entities.get(i).getTitle())) {
                entities.remove(i);
            }
        }
        if (main_entities.size() > 1) {
            main_entities.remove(1);
            main_entities.get(0).setTitle("首页");
        }
        List<SubDataEntity> all_entities = new ArrayList<>(main_entities);
        all_entities.addAll(entities);
        if (subDataEntities != null) {
            // Example: the current list is [首页, A, B] and the databases give [首页, A, C]. The
            // titles differ at index 2, so the list is replaced with the database contents.
            if (all_entities.size() == subDataEntities.size()) {
                for (int i = 0; i < subDataEntities.size(); i++) {
                    SubDataEntity entity = subDataEntities.get(i);
                    SubDataEntity entity2 = all_entities.get(i);
                    if (!entity.getTitle().equals(entity2.getTitle())) {
                        subDataEntities.clear();
                        subDataEntities.addAll(entities);
                        subDataEntities.addAll(0, main_entities);

                        setCachedItem();
                        break;
                    }
                }
            } else {
                subDataEntities.clear();
                subDataEntities.addAll(entities);
                subDataEntities.addAll(0, main_entities);
                setCachedItem();
            }

        }
        adapter.notifyDataSetChanged();
    }

    // Matches entries to stored offline records by title and copies isOffline. iscache is raised
    // to 1 when the record has it, and it is never lowered here. With no records, every entry's
    // iscache becomes 0 and isOffline is left as it is.
    private void setCachedItem() {
        List<SubDataEntity> offline_entities = OfflineTabDB.getDB(getApplicationContext()).getAllMainTab();

        if (subDataEntities != null) {
            if (offline_entities != null && offline_entities.size() > 0) {
                for (SubDataEntity entity : subDataEntities) {
                    for (SubDataEntity entity2 : offline_entities) {
                        if (entity.getTitle().equals(entity2.getTitle())) {
                            entity.isOffline = entity2.isOffline;
                            if (entity2.iscache == 1) {
                                entity.iscache = 1;
                            }
                        }
                    }
                }
            } else {
                for (SubDataEntity entity : subDataEntities) {
                    entity.iscache = 0;
                }
            }
        }
    }

    // Entry point for both EventBus events and the service listener; null events are ignored.
    @Subscribe
    public void onEventMainThread(UpdataOfflineActivity event) {
        if (event != null)
            updateView(event.progress, event.tProgress, event.entity, event.isCached);
    }

    /**
     * 每次刷新的时候都调用了这个方法
     *
     * @param progress  当前条目的缓存进度
     * @param tProgress 现在缓存的百分比
     * @param entity    缓存的订阅item
     * @param isCached  是否缓存完成
     */
    public void updateView(int progress, double tProgress, SubDataEntity entity, boolean isCached) {

        // The entry is matched to subDataEntities by title and its cache state is copied onto the
        // list's own object; row position is index + 3. Nothing is drawn when the entity is null
        // or no title matches. Only NumberFormatException is caught.
        try {
            int firstVisiblePosition = list_offline.getFirstVisiblePosition();
            int position = -1;

            if (entity != null && subDataEntities != null) {
                for (int i = 0; i < subDataEntities.size(); i++) {
                    SubDataEntity mEntity = subDataEntities.get(i);
                    if (entity.getTitle().equals(mEntity.getTitle())) {
                        mEntity.iscache = entity.iscache;
                        mEntity.progress = entity.progress;
                        entity = mEntity;
                        position = i + 3;
                        break;

                    }
                }
                if (position >= 3 && entity != null) {
                    // The row view is taken as a child offset by the first visible position; for
                    // an off-screen row this is null, which sends the adapter's updateView down
                    // its off-screen branch.
                    View view = list_offline.getChildAt(position - firstVisiblePosition);
                    int width = rel_offline.getRight() - rel_offline.getLeft();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_loading.getLayoutParams();
                    // The top bar width is the button width scaled by overall progress; for
                    // example, a width of 1000 at 37.46 percent gives 374.
                    lp.width = (int) (width * tProgress / 100);
                    // On completion the bar collapses to width 0, the button reads "离线结束", and the
                    // percentage shows "100%" unless a failure occurred.
                    if (isCached) {
                        if (!isError) {
                            tv_persent.setText("100%");
                        } else {
                            tv_persent.setText("");
                        }
                        tv_start_offline.setText("离线结束");
                        lp.width = 0;
                        adapter.notifyDataSetChanged();
                    } else {//如果没有缓存完成的话就更新文字和百分比
                        if (OfflineService.isRunning) {
                            tv_start_offline.setText("暂停离线");
                        } else {
                            tv_start_offline.setText("开始离线");
                        }
                        // One decimal place is shown; for example, 37.46 is shown as "37.5%".
                        tv_persent.setText(new DecimalFormat("0.0").format(tProgress) + "%");
                    }
                    view_loading.setLayoutParams(lp);
                    adapter.updateView(view, progress, entity);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    int count = 0;
    int mCount = 0;
    // Cleared on every switch change together with count and mCount.
    private Map<Integer, Integer> mPosition = new HashMap<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // While the slide-back layout is dragged, so curSlideX is greater than 0, the list gets a
        // listener that consumes every touch. Otherwise the listener returns false and the list
        // handles touches normally. The listener is replaced on each event before normal dispatch.
        if (mSlideBackLayout != null && list_offline != null) {
            if (mSlideBackLayout.curSlideX > 0) {
                list_offline.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                list_offline.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any back key event is consumed. finish runs only on the first ACTION_DOWN, so key
        // repeats and the key-up event do nothing more.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
