/*
 * Shows an event's location as a marker on a web map inside a WebView, with the title coming from
 * the intent. onCreate reads the "title", "url" and "add" extras and derives COUNT_CREDIT from the
 * url. It then calls initView, which binds the views, builds and loads the map page in
 * initWebView, and applies the day or night colours. Later theme switches arrive through
 * onEventMainThread. onResume uses COUNT_CREDIT to create the inherited page_count once, and
 * geolocation prompts are granted only to MAP_HOST.
 */
package wan.ke.ji.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import wan.ke.ji.R;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.UpDataUI;
import wan.ke.ji.util.CommonUtil;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SystemBarTintManager;

public class HuodongMap extends BaseActivity{

   /**
    * Used twice: as the host of the loaded marker URL and as the only origin host that is granted
    * geolocation.
    */
   private static final String MAP_HOST = "api.map.baidu.com";

   private String url;
   private RelativeLayout bg_ll;
   private WebView webView;
   private SystemBarTintManager barTintManager;
   private TextView title;
   private LinearLayout title_bar;
   private String titleString;
   private ImageView title_menu;
   private String add;
    /**
     * Stays 0 unless the url extra matches a path in onCreate: 1 for "/index/crule", 2 for
     * "/index/cdetail". onResume reads it.
     */
    private int COUNT_CREDIT;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Requested only on API 19 to 22. It must come before super.onCreate and setContentView,
        // because window features cannot be requested once content has been set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs before setContentView, so the patched config callback is in place before the
        // layout's WebView is inflated.
        setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        setContentView(R.layout.activity_map);
        barTintManager = new SystemBarTintManager(this);
        barTintManager.setStatusBarTintEnabled(true);
        titleString = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        add = getIntent().getStringExtra("add");
        if(url != null){
            // "/index/cdetail" is tested first, so a url containing both paths gets 2. A null url
            // leaves COUNT_CREDIT at 0.
            if(url.contains("/index/cdetail")){
              COUNT_CREDIT=2;
            }else if(url.contains("/index/crule")){
                COUNT_CREDIT=1;
            }
        }
        initView();
    }
    private void initView() {
        baseView = findViewById(R.id.bg_ll);
        title_menu  = (ImageView) findViewById(R.id.title_menu);
        bg_ll = (RelativeLayout) findViewById(R.id.bg_ll);
        title_bar  = (LinearLayout) findViewById(R.id.title_bar);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleString);
        initWebView();
        // The "yejian" preference defaults to false, so day colours are used when it has never
        // been stored.
        if(SharedPreferencesUtils.getBoolean(getApplicationContext(),"yejian",false)){
            yejian();
        }else {
            rijian();
        }
        title_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCacheEnabled(true);
        // isNetworkAvailable returns an int. Any nonzero value selects normal loading. Zero
        // prefers cached content and falls back to the network.
        if (CommonUtil.isNetworkAvailable(getApplicationContext()) != 0) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        // 设置定位的数据库路径
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);
        // 开启javascript
        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new MyWebChromClient());

        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        // 扩大比例的缩放
        settings.setUseWideViewPort(true);
        // 自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        RelativeLayout webview_pb = (RelativeLayout) findViewById(R.id.webview_pb);
        MyWebViewClient myWebViewClient = new MyWebViewClient(webview_pb);
        webView.setWebViewClient(myWebViewClient);
        // Normalises a null add to "", because Uri.encode returns null for null input and the
        // concatenation would then write the text "null" into the content parameter.
        if (add == null || "".equals(add)) {
            add = "";
        }
        webView.loadUrl("http://" + MAP_HOST + "/marker?location=" + url + "&title=活动位置&content=" + Uri.encode(add) + "&output=html");
    }
    public void rijian(){
        barTintManager.setTintColor(getResources().getColor(R.color.day_them_color));
        bg_ll.setBackgroundColor(getResources().getColor(R.color.day_bg));
        title_bar.setBackgroundColor(getResources().getColor(R.color.day_them_color));
        title_menu.setBackgroundResource(R.drawable.left_back);
        title.setTextColor(getResources().getColor(R.color.white));
    }
    public void yejian(){
        barTintManager.setTintColor(getResources().getColor(R.color.night_them_color));
        bg_ll.setBackgroundColor(getResources().getColor(R.color.night_bg));
        title_bar.setBackgroundColor(getResources().getColor(R.color.night_them_color));
        title.setTextColor(getResources().getColor(R.color.night_content));
        title_menu.setBackgroundResource(R.drawable.night_back);
    }
    /**
     * Receives UpDataUI events. true switches to night colours and calls MyUtils.showAutoNig;
     * false switches back to day colours.
     */
    public void onEventMainThread(UpDataUI event) {
        boolean msg = event.getMsg();
        if(msg){
            yejian();
            MyUtils.showAutoNig(this);
        }else {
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

            if (url.contains("&vt=map&ecom=0")) {
                view.loadUrl(url);
            } else {
                view.loadUrl(url + (url.contains("?") ? "&" : "?") + "vt=map&ecom=0");
            }
            // Returning true tells the WebView that navigation was handled here, so it does not
            // load the original URL itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            super.onPageFinished(view, url);
            // Hides the loading overlay that onPageStarted shows, and re-allows network images on
            // the outer activity's WebView.
            mProgressBar.setVisibility(View.GONE);
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error replaces the page with the bundled asset page under
            // android_asset/404.
            view.loadUrl("file:///android_asset/404/nonet.html");
        }

    }

    private class MyWebChromClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // A null origin, or one whose host differs from MAP_HOST ignoring case, is denied. The
            // last invoke argument is false, so the decision is not retained and later requests
            // prompt again.
            boolean allow = false;
            if (origin != null) {
                String host = Uri.parse(origin).getHost();
                allow = MAP_HOST.equalsIgnoreCase(host);
            }
            callback.invoke(origin, allow, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    @Override
    public void onResume() {
        // isCountTime and page_count are inherited from BaseActivity and are set before
        // super.onResume runs. page_count is created only when it is null and COUNT_CREDIT is 1 or
        // 2. With 0 it is left as it was.
        isCountTime = true;
        if(COUNT_CREDIT==1&&page_count == null){
            page_count =new Count("credit","rule","total","0");
        }else if(COUNT_CREDIT==2&&page_count == null){
            page_count =new Count("credit","credit","detail","0");
        }
        super.onResume();
        MobclickAgent.onPageStart("HuodongMap");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HuodongMap");
        MobclickAgent.onPause(this);
    }
    /**
     * Uses reflection to walk WebView's mWebViewCore, then mBrowserFrame, to the static
     * sConfigCallback, and sets that object's mWindowManager to the given manager. onCreate passes
     * the application's manager. If the static value is null the method returns early. A missing
     * field throws and is only printed, so the activity continues either way.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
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
}
