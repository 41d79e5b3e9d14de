/*
 * Shows a web page in a WebView built in code, with the URL and title taken from intent extras, in
 * a light or dark theme chosen by the "yejian" preference. onCreate appends a style parameter to
 * the URL and picks a credit-count type. initView builds the title bar and the WebView, and
 * onResume turns the count type into a page_count record. MyWebViewClient keeps all navigation
 * inside the same WebView, adds a client header for one host, shows a loading overlay while a page
 * loads and loads a local asset page on errors. The WebView's resume, pause and destroy calls
 * follow the activity's onResume, onPause and onDestroy.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.util.CommonUtil;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;

public class WebShowActivity extends BaseActivity {

    private WebView webView;
    private String titleString;
    private TextView title;
    private ImageView title_menu;
    private LinearLayout title_bar;
    private SystemBarTintManager barTintManager;
    private RelativeLayout bg_ll;
    /**
     * Holds 0 when the URL matches neither pattern, 1 for the rule page and 2 for the detail page;
     * onResume reads it.
     */
    private int COUNT_CREDIT;//统计类型
    private String url;   //添加了夜间模式的url;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setBackForSlide(true);
        // Uses a transparent window background under the dark theme and white otherwise.
        if (SharedPreferencesUtils.getBoolean(this, "yejian", false)) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // Window features must be requested before the content view is set, so this runs ahead of
        // super.onCreate and setContentView; it is requested only on API 19 through 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Runs before the content view and the WebView exist; see setConfigCallback.
        setConfigCallback(windowManager);
        setContentView(R.layout.activity_webshow);
        barTintManager = new SystemBarTintManager(this);
        // enable status bar tint
        barTintManager.setStatusBarTintEnabled(true);
        titleString = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        if (url != null) {
            String night = "";
            if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
                if (!url.contains("?")) {
                    night = "?style=black";
                } else {
                    night = "&style=black";
                }
            }
            // A URL that matches neither pattern leaves the field at its default 0, and onResume
            // then creates no count.
            if(url.contains("/index/cdetail")){
                COUNT_CREDIT=2;
            }else if(url.contains("/index/crule")){
                COUNT_CREDIT=1;
            }
            url = url + night;
        }
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        baseView = findViewById(R.id.base_view);
        bg_ll = (RelativeLayout) baseView;
        title_menu = (ImageView) findViewById(R.id.title_menu);
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleString);
        // initWebView must run before yejian or rijian, because both of them set the WebView's
        // background.
        initWebView();
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
            yejian();
        } else {
            rijian();
        }
        title_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initWebView() {
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.ll_web);
        // The WebView is created with the activity as its context and added to ll_web at full
        // size; onDestroy removes its child views and destroys this instance.
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.addView(webView);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // 设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // This block is cleared in onPageFinished, so images load normally on every page after the
        // first one finishes.
        settings.setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染
        // 缩小到适合屏幕大小，默认不缩小
        settings.setUseWideViewPort(true);
        // 提高渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启database storage API功能
        settings.setDatabaseEnabled(true);
        // 开启localStorage功能
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // isNetworkAvailable returns an int: any nonzero value uses normal caching, while 0
        // prefers the cache and falls back to the network.
        if (CommonUtil.isNetworkAvailable(getApplicationContext()) != 0) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        final RelativeLayout webview_pb = (RelativeLayout) findViewById(R.id.webview_pb);
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
            mLinearLayout.setBackgroundColor(getResources().getColor(R.color.night_bg));
            webview_pb.setBackgroundColor(getResources().getColor(R.color.night_bg));
            webView.setBackgroundColor(getResources().getColor(R.color.night_bg));
        } else {
            mLinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            webview_pb.setBackgroundColor(getResources().getColor(R.color.white));
            webView.setBackgroundColor(getResources().getColor(R.color.white));
        }
        TextView tv_loading = (TextView) findViewById(R.id.tv_loading);
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
            webview_pb.setBackgroundResource(R.color.night_bg);
            tv_loading.setTextColor(getResources().getColor(R.color.night_content));

        } else {
            webview_pb.setBackgroundResource(R.color.white);
            tv_loading.setTextColor(getResources().getColor(R.color.day_content));

        }

        // The loading overlay is passed to the client, which shows it when a page starts and hides
        // it when the page finishes.
        webView.setWebViewClient(new MyWebViewClient(webview_pb));
        webView.loadUrl(url);
    }

    /** 日间模式 */
    public void rijian() {
        barTintManager.setTintColor(getResources().getColor(R.color.day_them_color));
        bg_ll.setBackgroundColor(getResources().getColor(R.color.day_bg));
        title_bar.setBackgroundColor(getResources().getColor(R.color.day_them_color));
        title_menu.setImageResource(R.drawable.left_back);
        title.setTextColor(getResources().getColor(R.color.white));
        /** 5.0之后的按钮波纹样式 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
        webView.setBackgroundResource(R.color.white);
    }

    /** 夜间模式 */
    public void yejian() {
        barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
        bg_ll.setBackgroundColor(getResources().getColor(R.color.night_bg));
        title_bar.setBackgroundColor(getResources().getColor(R.color.night_them_color));
        title.setTextColor(getResources().getColor(R.color.night_content));
        title_menu.setImageResource(R.drawable.night_back);
        /** 5.0之后的按钮波纹样式 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            title_menu.setBackgroundResource(R.drawable.ripple_tbs_bg);
        }
        webView.setBackgroundResource(R.color.night_bg);
    }

    /**
     * Switches the theme while the page is open: true applies the dark theme and calls
     * MyUtils.showAutoNig, false applies the light one.
     */
    public void onEventMainThread(UpDataUI event) {
        boolean msg = event.getMsg();
        if (msg) {
            yejian();
            MyUtils.showAutoNig(this);
        } else {
            rijian();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        RelativeLayout mProgressBar;

        public MyWebViewClient(RelativeLayout progressBar) {
            mProgressBar = progressBar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs containing this host get the "LemoAgent" header. Its value is the stored
            // "clientInfo" string, which is null when nothing is stored.
            if (url != null && url.contains("api.newsapp.example")) {
                Map<String, String> header = new HashMap<>();
                String client = SharedPreferencesUtils.getString(getApplicationContext(), "clientInfo", null);
                header.put("LemoAgent", client);
                view.loadUrl(url, header);
            } else {
                view.loadUrl(url);
            }
            // Returning true after loading the URL here keeps every link, with or without the
            // header, inside this WebView.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            webView.getSettings().setBlockNetworkImage(false); // 页面加载完成后再加载图片
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "yejian", false)) {
                // The error page is chosen by the theme preference at the moment the error
                // happens.
                view.loadUrl("file:///android_asset/404/nonet_night.html");
            } else {
                view.loadUrl("file:///android_asset/404/nonet.html");
            }

        }
    }

    @Override
    public void onResume() {
        isCountTime = true;
        // page_count and isCountTime are base-activity fields. The null check creates the count
        // only once per activity, so later resumes keep the same record.
        if (COUNT_CREDIT == 1&&page_count == null) {
            page_count = new Count("credit", "rule", "total", "0");
        }else  if (COUNT_CREDIT == 2&&page_count ==null){
            page_count=new Count("credit","credit","detail","0");
        }
        webView.onResume();
        super.onResume();
        MobclickAgent.onPageStart("WebShowActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
        MobclickAgent.onPageEnd("WebShowActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the WebView's child views are removed before the WebView
        // itself is destroyed.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Reads private fields of the platform WebView by reflection: the type of mWebViewCore, then
     * the type of mBrowserFrame, then the static sConfigCallback. If that static object exists,
     * its mWindowManager is set to the given window manager, which onCreate takes from the
     * application context. A null sConfigCallback returns early. A missing field throws, the
     * exception is caught and printed, and nothing is changed.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            // Passing null to get reads a static field, so no instance is needed.
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 这个函数是给Webview手势触摸特效服务的
        if (mSlideBackLayout != null && webView != null) {
            // 滑动返回时屏蔽网页的触摸
            if (mSlideBackLayout.curSlideX > 0) {
                // During a slide-back (curSlideX > 0), this listener consumes every touch so the
                // page does not scroll. Otherwise a listener returning false lets the WebView
                // handle touches. A new listener is set on every dispatched event.
                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                webView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }

        }
        return super.dispatchTouchEvent(event);
    }

}
