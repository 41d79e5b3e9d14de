/*
 * Shows one news article in a WebView and lets the reader like, recommend, collect, comment on and
 * share it to Weibo. afterView reads the News from the "news" intent extra and sets the collection
 * state, from the local NewsDB for guests or from an article/check request for logged-in users. It
 * then loads news.url directly, or first fetches it through article/detail, and loadWeb adds
 * style, size and wifi query parameters. Every server action posts a MyStringRequest on the
 * MyVolley queue, and its listener parses a Gson Result whose code 0 means success. The fields
 * news, newsId and isCollection are shared by the request listeners, the click handlers, the Otto
 * event handler and onBackPressed, and page script calls back in through Scripte, registered as
 * "android".
 */
package wan.ke.ji;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Map;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Result;
import wan.ke.ji.db.NewsDB;
import wan.ke.ji.service.CollectionService;
import wan.ke.ji.util.DimenTool;

@EActivity(R.layout.activity_news_detail2)
@NoTitle
public class NewsDetail2Activity extends LemoActivity {

    /**
     * True when the article is in the reader's collection: read from NewsDB for guests, from the
     * server check for logged-in users, and flipped by collection() or collectComplete.
     */
    public boolean isCollection = false;

    @ViewById(R.id.collection)
    public View collectionView;

    /**
     * Created with the activity on the main thread, so loadComment can post its script calls here
     * and have them run on the UI thread.
     */
    private Handler handler = new Handler();

    @ViewById
    EditText editText;

    @ViewById(R.id.editSend)
    View sendView;

    /**
     * Starts as the intent's "news" extra and is replaced by the article/detail result when that
     * extra has no url, so sharing later uses the fuller object.
     */
    public News news;

    /**
     * Taken once in afterView from news.news_id and sent as news_id by every request in this
     * activity.
     */
    public String newsId;

    @ViewById
    public WebView webview;

    @ViewById
    public ProgressBar progressBar;

    /**
     * One of small, medium, large or bigger, computed in onCreate so it is ready when afterView
     * calls loadWeb.
     */
    private String textSizeString;

    @ViewById(R.id.zan)
    View zanView;


    /**
     * Non-null only when the "wake" preference allows it; it is acquired in onResume and released
     * in onPause, so the screen stays on only while the activity is in the foreground.
     */
    private PowerManager.WakeLock wakeLock;

    @ViewById(R.id.tuijian)
    public View tuijianView;


    /**
     * Returns an intent aimed at the generated subclass, so the annotated views and click handlers
     * get wired when the screen opens.
     */
    public static Intent intentBuilder(Context context) {
        return NewsDetail2Activity_.intent(context).get();
    }

    /**
     * Maps the stored size index to the page's size name: 0 gives small, 2 large, 3 bigger, and 1
     * or any other value, such as 7 or -1, gives medium.
     */
    public static String getTextSize(int textsize){

        String ret;
        switch(textsize) {

            case 0:
                ret = "small";
                break;

            case 2:
                ret = "large";
                break;

            case 3:
                ret = "bigger";
                break;

            case 1:
            default:
                ret = "medium";

        }


        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A reader who has never picked a size gets the default 1, which becomes "medium".
        int textsize = getSharedPreferences("textsize",Context.MODE_PRIVATE).getInt("size",1);

         textSizeString  = getTextSize(textsize);

        // The lock flag defaults to true, so a wake lock is created unless the reader has turned
        // it off.
        if (getSharedPreferences("wake",Context.MODE_PRIVATE).getBoolean("lock",true)) {

            PowerManager pm =  (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        }

    }

    @Click
    public void zan() {

        // Sends a like only if the button is not already selected; it becomes selected after a
        // successful like, or in afterView when this id is in the app-wide liked set.
        if (!zanView.isSelected()) {

            zanNews();

        }
    }

    /**
     * Posts article/like with news_id and, when a user is logged in, the auth token; without a
     * user the request carries no auth.
     */
    public void zanNews(){

        RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "article/like",
                listenerZan(), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = MyVolley.getParams("news","like");
                params.put("news_id",newsId);

                if (getUser_2() != null) {

                    params.put("auth", getUser_2().auth);

                }

                return params;

            }
        };

        queue.add(stringRequest);

    }

    /**
     * On code 0 marks the like button and adds newsId to MyApp's liked set, so reopening the same
     * article shows it as liked; any other code shows the server's msg.
     */
    private Response.Listener<String> listenerZan() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Gson gson = new Gson();
                    Result result = gson.fromJson(response,new TypeToken<Result>(){}.getType());

                    if (result.code == 0) {

                        Toast.makeText(getBaseContext(), "点赞成功",Toast.LENGTH_LONG).show();
                        zanView.setSelected(true);

                        MyApp.getIDZans().add(newsId);

                    } else {

                        Toast.makeText(getBaseContext(), result.msg,Toast.LENGTH_LONG).show();

                    }

                } catch (JsonSyntaxException e) {

                    // A response that cannot be parsed is shown only in DEVELOP builds; otherwise
                    // it is ignored.
                    if (MyApp.DEVELOP) {

                        Toast.makeText(getBaseContext(), "结果解析错误",Toast.LENGTH_LONG).show();

                    }
                }

            }
        };

    }

    /**
     * Used only when the News passed in has no url; the listener fills in news and then loads the
     * page.
     */
    private void getNewsDetail(final String id) {

        RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "article/detail",
                listener(), new MyErrorListener(this),ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = MyVolley.getParams("news");
                params.put("method","info");

                params.put("news_id",id);

                return params;

            }
        };

        queue.add(stringRequest);

    }

    private Response.Listener<String> listener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("news_detail",response);

                try {

                    Gson gson = new Gson();
                    Result<News> result = gson.fromJson(response,new TypeToken<Result<News>>(){}.getType());

                    if (result.code == 0) {

                        // Replacing news before loadWeb matters, because loadWeb reads news.url
                        // and the WebViewClient compares links against it.
                        news = result.data;
                        loadWeb();

                        if (MyApp.DEVELOP) {

                        }

                    } else {

                        Toast.makeText(getBaseContext(), result.msg,Toast.LENGTH_LONG).show();

                    }

                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "结果解析错误",Toast.LENGTH_LONG).show();
                }

            }
        };

    }

    private void loadWeb() {

        String h5Url = news.url;

        if (theme == R.style.AppThemeGray) {

            if (h5Url.contains("?")) {

                h5Url += "&style=black";

            } else {

                h5Url += "?style=black";

            }

        }

        if (h5Url.contains("?")) {

            h5Url += "&size=" + textSizeString;

        } else {

            h5Url += "?size=" + textSizeString;

        }

        // By this point the URL always contains "?", so the wifi flag is always appended with "&".
        h5Url += "&wifi="+ MyApp.getWifi(getBaseContext());

        webview.loadUrl(h5Url);

    }

    /**
     * Posts the comment text for newsId, with auth when logged in; the field is cleared before the
     * reply arrives, so a failed post loses the text.
     */
    public void publish(final String content) {


        RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "comment/publish",
                listenerPublish(), new MyErrorListener(this),
                ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = MyVolley.getParams("comment","publish");
                params.put("content",content);
                params.put("news_id",newsId);

                if (getUser_2() != null) {

                    params.put("auth", getUser_2().auth);

                }

                return params;

            }
        };

        // A 3000 ms timeout with 0 retries means a timed-out comment is not sent a second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

    }

    private Response.Listener<String> listenerPublish() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Gson gson = new Gson();
                    Result result = gson.fromJson(response,new TypeToken<Result>(){}.getType());

                    // Gson returns null for an empty body, so that case is routed to the same
                    // parse-error toast.
                    if (result == null) {
                        throw new JsonSyntaxException("empty response");
                    }

                    if (result.code == 0) {

                        Toast.makeText(getBaseContext(), "评论成功",Toast.LENGTH_LONG).show();

                        // Reloads the comments inside the page, then opens the full comment list
                        // for this article.
                        loadComment(newsId);

                        Intent intent = CommentListActivity.intentBuilder(getBaseContext());
                        intent.putExtra("news_id",newsId);
                        startActivity(intent);

                    }  else {

                        Toast.makeText(getBaseContext(), result.msg,Toast.LENGTH_LONG).show();

                    }

                } catch (JsonSyntaxException e) {

                    Toast.makeText(getBaseContext(), "添加评论返回结果错误",Toast.LENGTH_LONG).show();
                }

            }
        };

    }

    /**
     * Asks article/check whether the logged-in user has collected newsId; the request uses the
     * newsId field for news_id.
     */
    public void isCollection( final String id) {

        RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "article/check",
                listenerCheck(), new MyErrorListener(this),
                ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = MyVolley.getParams();
                params.put("news_id",newsId);

                if (getUser_2() != null) {

                    params.put("auth", getUser_2().auth);

                }

                return params;

            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);

    }

    private Response.Listener<String> listenerCheck() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Gson gson = new Gson();
                    Result<Data> result = gson.fromJson(response,new TypeToken<Result<Data>>(){}.getType());

                    // status 0 means not collected and any other value means collected; a null
                    // data object leaves the current state and button unchanged.
                    if (result.code == 0) {

                        if (result.data != null) {

                            if (result.data.status == 0) {

                                isCollection = false;

                            } else {

                                isCollection = true;

                            }

                            // update
                            collectionView.setSelected(isCollection);

                        }

                    }  else {

                        Toast.makeText(getBaseContext(), result.msg,Toast.LENGTH_LONG).show();

                    }

                } catch (JsonSyntaxException e) {



                }

            }
        };

    }


    @Click
    public void back() {

        onBackPressed();

    }

    /**
     * When the article is not collected, returns result code 119 with the "newsId" extra to the
     * launching activity; when it is collected, no result is set before finishing.
     */
    @Override
    public void onBackPressed() {

        if (!isCollection) {

            Intent intent = new Intent();
            intent.putExtra("newsId",newsId);
            setResult(119, intent);

        }

        finish();

    }

    @Click
    public void editSend() {

        // Whitespace-only input trims to empty and only shows the "enter content" toast.
        String text = editText.getText().toString().trim();

        if (text.length() > 0) {

            publish(text);
            editText.setText("");
            closeSoftKey();

        } else {

            Toast.makeText(getBaseContext(), "请输入内容",Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Guests toggle the local NewsDB entry, and the state changes only when the database call
     * reports success; nothing happens while news is null. Logged-in users hand the toggle to
     * CollectionService, and the state flips later in collectComplete.
     */
    @Click
    public void collection() {

        if (getUser_2() == null) {

            if (news != null) {

                if (!isCollection) {

                    if (NewsDB.newInstance(getApplicationContext()).add(this.news)) {

                        Toast.makeText(getBaseContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                        isCollection = true;

                    }


                } else {

                    if (NewsDB.newInstance(getApplicationContext()).delete(newsId)) {

                        Toast.makeText(getBaseContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                        isCollection = false;

                    }

                }

                // update
                collectionView.setSelected(isCollection);

            }


        } else {

            Intent intent = new Intent(getBaseContext(), CollectionService.class);
            intent.putExtra("id", newsId);
            startService(intent);

        }

    }

    /**
     * Calls the page's load_comment function with the id and a key: evaluateJavascript on KitKat
     * and newer, a javascript: URL on older systems. Posting through handler runs the call on the
     * main thread after the current work.
     */
    public void loadComment(final String news_id) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    webview.evaluateJavascript("javascript:load_comment('"+news_id+"','YOUR_COMMENT_APP_KEY')",null);

                }

            });

        } else {

            handler.post(new Runnable() {
                @Override
                public void run() {

                    webview.loadUrl("javascript:load_comment('"+news_id+"','YOUR_COMMENT_APP_KEY')");

                }

            });

        }

    }

    /**
     * Receives the Otto event that CollectionService's toggle finished; the toast is chosen from
     * the old state, and then the state is flipped and shown on the button.
     */
    @Subscribe
    public void collectComplete(CollectionService.CollectionEvent event) {

        // toast
        if (isCollection) {

            Toast.makeText(getBaseContext(), "取消收藏", Toast.LENGTH_SHORT).show();

        } else {

            Toast.makeText(getBaseContext(), "收藏成功", Toast.LENGTH_SHORT).show();

        }

        isCollection = !isCollection;

        // update
        collectionView.setSelected(isCollection);


    }

    @Click
    public void sina() {

        startShare();

    }

    @Click
    public void tuijian() {

        tuijianNews();

    }

    /**
     * Posts article/top with the "news"/"recommend" parameters and news_id, adding auth when
     * logged in; success marks the recommend button selected.
     */
    public void tuijianNews(){

        RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, "article/top",
                listenerTuijian(), new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = MyVolley.getParams("news","recommend");
                params.put("news_id",newsId);

                if (getUser_2() != null) {

                    params.put("auth", getUser_2().auth);

                }

                return params;

            }
        };

        queue.add(stringRequest);

    }

    private Response.Listener<String> listenerTuijian() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    Gson gson = new Gson();
                    Result result = gson.fromJson(response,new TypeToken<Result>(){}.getType());

                    if (result.code == 0) {

                        Toast.makeText(getBaseContext(), "推荐成功",Toast.LENGTH_LONG).show();
                        tuijianView.setSelected(true);

                    } else {

                        Toast.makeText(getBaseContext(), result.msg,Toast.LENGTH_LONG).show();

                    }

                } catch (JsonSyntaxException e) {

                    // Parse failures are reported only in DEVELOP builds.
                    if (MyApp.DEVELOP) {

                        Toast.makeText(getBaseContext(), "结果解析错误",Toast.LENGTH_LONG).show();

                    }
                }

            }
        };

    }

    @AfterViews
    public void afterView(){

        if (MyApp.DEVELOP && !getIntent().getBooleanExtra("tuijian", false)) {

            tuijianView.setVisibility(View.VISIBLE);

        } else {

            tuijianView.setVisibility(View.GONE);

        }

        // The "news" extra is required: both newsId and the url check below read from it.
        news = (News) getIntent().getSerializableExtra("news");

        newsId = news.news_id;

        if (newsId != null) {

            if (MyApp.DEVELOP) {

                Toast.makeText(getBaseContext(), "新闻id"+newsId, Toast.LENGTH_LONG).show();

            }

            // Guests read collection state synchronously from the local database; logged-in users
            // wait for the server check to update the button.
            if (getUser_2() == null) {

                isCollection = NewsDB.newInstance(getBaseContext()).isExist(newsId);

                collectionView.setSelected(isCollection);

            } else {

                isCollection(newsId);

            }

        }

        // JavaScript and the "android" bridge are set up before any page load, so page script can
        // call Scripte as soon as it runs.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.addJavascriptInterface(new Scripte(), "android");

        // With no url on the passed News, the page is loaded only after article/detail returns.
        if (TextUtils.isEmpty(news.url)) {

            getNewsDetail(newsId);

        } else {

            loadWeb();

        }

        // In the gray theme the WebView is made transparent so the activity's background shows
        // behind the page.
        if (theme == R.style.AppThemeGray) {

            webview.setBackgroundColor(Color.TRANSPARENT);
            webview.getBackground().setAlpha(0);

        }

        webview.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view,int newProgress) {

                super.onProgressChanged(view,newProgress);

                // The progress bar hides once loading passes 90 percent, without waiting for the
                // finish callback.
                if (newProgress > 90) {

                    progressBar.setVisibility(ProgressBar.GONE);

                }

            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {

                // Grants twice the space requested, e.g. 5 MB required becomes a 10 MB quota.
                quotaUpdater.updateQuota(2 * requiredStorage);

            }
        });

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only the article's own URL loads inside the WebView; any other link opens in an
                // external app, and a link no app can handle is dropped. Returning true means the
                // WebView never navigates on its own.
                if (url.equals(news.url)) {

                    view.loadUrl(url);

                } else {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }

                }

                return true;

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d("NewsDetail" , " onLoadResource " + url);

                super.onLoadResource(view, url);

                // A substring test, so "photo.jpg?w=1" also counts as an image and hides the
                // progress bar on the first image request.
                if ( url.contains(".jpg") || url.contains(".png") || url.contains(".gif") || url.contains(".jpeg")) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(ProgressBar.GONE);
            }

        });


        // Restores the liked state recorded earlier in this app session.
        if (MyApp.getIDZans().contains(newsId)) {

            zanView.setSelected(true);

        }

        // Limits comments to 140 characters with TextSelectActivity.LengthFilter.
        editText.setFilters(new InputFilter[] { new TextSelectActivity.LengthFilter(140) });
        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s,int start,int before,int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty input shows the like button and hides send; any non-blank text swaps them,
                // so the two never show together.
                String str = s.toString().trim();
                if (str.length() == 0) {

                    sendView.setVisibility(View.GONE);
                    zanView.setVisibility(View.VISIBLE);

                } else {

                    sendView.setVisibility(View.VISIBLE);
                    zanView.setVisibility(View.GONE);

                }

            }

        });


        /*******sina ********/
        //创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,"YOUR_WEIBO_APP_KEY");
        //获取微博客户端相关信息，如是否安装、支持 SDK 的版本
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        int supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();


        //注册到新浪微博
        mWeiboShareAPI.registerApp();




    }

    /**
     * Checks in order that Weibo is installed, that news is loaded and that the client supports
     * API level 10351 or higher, and stops with a toast at the first failure. Otherwise it sends a
     * multi-message with a webpage, the optional image and the title text, keyed by the current
     * time in milliseconds.
     */
    public void share(ImageObject imageObject) {

        //获取微博客户端相关信息，如是否安装、支持 SDK 的版本
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        int supportApiLevel      = mWeiboShareAPI.getWeiboAppSupportAPI();

        if (!isInstalledWeibo) {

            Toast.makeText(getBaseContext(),"请先安装新浪微博",Toast.LENGTH_LONG).show();
            return;

        }

        if (news == null) {

            Toast.makeText(getBaseContext(),"新闻正在加载",Toast.LENGTH_LONG).show();
            return;

        }

        if (supportApiLevel < 10351) {

            Toast.makeText(getBaseContext(),"你的微博版本太低了",Toast.LENGTH_LONG).show();
            return;

        }

        final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        request.transaction = String.valueOf(System.currentTimeMillis());
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.mediaObject = getWebpageObj(news);
        multiMessage.imageObject = imageObject;
        multiMessage.textObject  = getTextObj(news);

        request.multiMessage = multiMessage;

        mWeiboShareAPI.sendRequest(this, request);

    }

    /**
     * Created and registered in afterView; share depends on it being set there first.
     */
    private IWeiboShareAPI  mWeiboShareAPI = null;

    /**
     * Uses a fresh GUID, the article title and description, the bundled Weibo logo as thumbnail
     * and news.weburl as the link target.
     */
    private WebpageObject getWebpageObj(News news) {

        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title  = news.title;
        mediaObject.description = news.description;


        // 设置缩略图
        mediaObject.setThumbImage(((BitmapDrawable) getResources().getDrawable(R.drawable.logo_weibo)).getBitmap());
        mediaObject.actionUrl = news.weburl;
        mediaObject.defaultText = news.title;

        return mediaObject;

    }

    /**
     * When the article has a first image, its thumb is fetched at up to 400x400 before sharing;
     * with no image, or when the fetch fails, it shares without one.
     */
    private void startShare(){

        if (news.image != null && news.image.size() > 0 && news.image.get(0) != null) {

            MyVolley.getImageLoader(getApplicationContext()).get(news.image.get(0).thumb, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    share(null); // the picture failed to load: share without it
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    Bitmap bitmap = response.getBitmap();
                    ImageObject imageObject = new ImageObject();
                    if (bitmap == null) {

                        // On a cache miss Volley first calls back immediately with a null bitmap;
                        // returning here waits for the second callback that carries the loaded
                        // picture.
                        if (isImmediate) return; // not cached yet: the loaded picture comes in a second call

                        if (MyApp.DEVELOP) {
                        }

                    }
                    imageObject.setImageObject(bitmap);
                    share(imageObject);

                }
            },400,400);

        } else {

            share(null);

        }


    }

    private TextObject getTextObj(News news){
        TextObject textObject = new TextObject();
        textObject.text = news.title;
        return textObject;
    }

    /**
     * The WebView is destroyed before super.onDestroy so its resources are freed while the
     * activity still exists.
     */
    @Override
    protected void onDestroy() {

        webview.destroy();
        super.onDestroy();

    }

    @Override
    public void onResume() {

        super.onResume();
        // Resumes the page's timers and scripts together with the activity, matching
        // webview.onPause below.
        webview.onResume();

        if (wakeLock != null) {

            wakeLock.acquire();

        }

    }

    @Override
    public void onPause() {

        super.onPause();
        webview.onPause();

        if (wakeLock != null) {

            wakeLock.release();

        }

    }

    /**
     * On each finger-down it may hide the keyboard, and the event is always passed on, so the
     * touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());

            }

        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Grows the focused EditText's box by a 5 dp padding p: 50p to the left and right and p above
     * and below. With p = 10 px and a field at (100, 1500) sized 600x80, the box is x -400 to 1200
     * and y 1490 to 1590. A touch at y 1000 lies above it and returns true; a touch at y 1600 lies
     * below it and returns false, so only touches above the field hide the keyboard.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {

        if (v != null && (v instanceof EditText)) {

            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置

            v.getLocationInWindow(leftTop);

            int pading = DimenTool.dip2px(getBaseContext(),5);

            int left = leftTop[0] - pading * 50;
            int top = leftTop[1] - pading;
            int bottom = top + v.getHeight() + pading * 2;
            int right = left + v.getWidth() + pading * 100;
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件

                return false;

            } else if ((event.getY() < top)) {

                return true;

            } else {return false;}

        }

        return false;

    }

    /**
     * A null token, meaning the view is detached, is skipped; HIDE_NOT_ALWAYS keeps a keyboard the
     * user opened explicitly.
     */
    private void hideSoftInput(IBinder token) {

        if (token != null) {

            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //隐藏键盘
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    /**
     * Gson target for article/check's data: status 0 means not collected.
     */
    public class Data {
        int status;
    }


    public class Scripte {

        @JavascriptInterface
        public void openAllComment() {

            Intent intent = CommentListActivity.intentBuilder(getBaseContext());
            intent.putExtra("news_id",newsId);
            startActivity(intent);

        }

        @JavascriptInterface
        public void openImage(String url) {

            // A single tapped image opens the pager with one URL at index 0.
            Intent intent = new Intent(getBaseContext(),ViewPagerActivity.class);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);
            intent.putExtra("urls",urls);
            intent.putExtra("index",0);
            startActivity(intent);

        }

        /**
         * Expects a JSON array of strings; malformed JSON opens nothing. An index past the end is
         * clamped, e.g. '["a.jpg","b.jpg"]' with index 5 opens at 1.
         */
        @JavascriptInterface
        public void openImages(String urlJson,int index) {

            String[] urlArr;

            try {

                urlArr = new Gson().fromJson(urlJson,String[].class);

            } catch (JsonSyntaxException e) {

                if (MyApp.DEVELOP) {

                    Toast.makeText(getBaseContext(),"json 格式错误",Toast.LENGTH_SHORT).show();

                }

                return;

            }

            if (index >= urlArr.length) {

                index = urlArr.length - 1;

                if (MyApp.DEVELOP) {

                    Toast.makeText(getBaseContext(),"index 越界",Toast.LENGTH_SHORT).show();

                }

            }

            Intent intent = new Intent(getBaseContext(),ViewPagerActivity.class);
            ArrayList<String> urls = new ArrayList<>();
            for (String url : urlArr) {

                urls.add(url);

            }

            intent.putExtra("urls",urls);
            intent.putExtra("index",index);
            startActivity(intent);

        }
    }

}
