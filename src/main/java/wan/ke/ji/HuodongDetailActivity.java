/*
 * Shows one activity record, passed in the launching intent as the "huodong" extra, in a WebView,
 * and lets the user collect it, uncollect it or share it to Weibo. onCreate reads the text-size
 * and wake-lock preferences first. afterView then sets the collection state, either from the local
 * HuodongDB when no user is logged in or from a server check. It also wires the WebView clients
 * and a JavaScript bridge, loads the page, and creates and registers the Weibo share API. The
 * shared isCollection flag is changed by local toggles, by the server check and by the
 * collection-service event, and onBackPressed reports it to the caller.
 */
package wan.ke.ji;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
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
import wan.ke.ji.beans.Huodong;
import wan.ke.ji.beans.Result;
import wan.ke.ji.db.HuodongDB;
import wan.ke.ji.service.CollectionService;
import wan.ke.ji.service.HuodongCollectionService;

@EActivity(R.layout.activity_huodong_detail)
@NoTitle
public class HuodongDetailActivity extends LemoActivity {

	@ViewById
	public ProgressBar progressBar;
	@ViewById
	public WebView webview;

	@ViewById(R.id.collection)
	public View collectionView;

	/**
	 * Read from the intent in afterView. Sharing, page loading, collection and back handling all
	 * dereference it without a null check, so it must be set before any of them run.
	 */
	public Huodong huodong;

	/**
	 * Set only when the "wake"/"lock" preference is true (the default is true), so wakeLock stays
	 * null when the user turned the option off.
	 */
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Computed once in onCreate from the stored size index and appended as the size query
	 * parameter in loadWeb.
	 */
	private String textSizeString;

	/**
	 * Builds the intent through the generated HuodongDetailActivity_ subclass. Callers still have
	 * to add the "huodong" extra, because afterView reads it unconditionally.
	 */
	public static Intent intentBuilder(Context context) {
		return HuodongDetailActivity_.intent(context).get();
	}

	@Click
	public void sina() {
		startShare();
	}

	/**
	 * With a non-empty main_image, the picture is fetched through the Volley ImageLoader, capped
	 * at 400x400, and sharing waits for it. Otherwise the share goes out at once without a
	 * picture.
	 */
	private void startShare() {
		if (huodong.main_image != null && huodong.main_image.length() > 0) {
			MyVolley.getImageLoader(getApplicationContext()).get(
					huodong.main_image, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							share(null); // the picture failed to load: share without it
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							Bitmap b = response.getBitmap();
							ImageObject imageObject = new ImageObject();
							if (b == null) {
								if (isImmediate) return; // not cached yet: the loaded picture comes in a second call
								if(MyApp.DEVELOP){
									
								}
							}
							imageObject.setImageObject(b);
							share(imageObject);
						}
					}, 400, 400);
		} else {
			share(null);
		}

	}

	/**
	 * imageObject may be null, in which case only the webpage and text parts are sent.
	 * mWeiboShareAPI must already have been created in afterView.
	 */
	public void share(ImageObject imageObject) {
		// 1. 初始化微博的分享SDK
		boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();

		// 2. 初始化从第三方到微博的消息请求
		if (!isInstalledWeibo) {
			Toast.makeText(getBaseContext(), "请先安装新浪微博", Toast.LENGTH_LONG).show();
		} else if (supportApi < 10351) {
			Toast.makeText(getBaseContext(), "你的微博版本太低了", Toast.LENGTH_LONG)
					.show();
		} else {
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());

			// 3. 初始化微博对象
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息

			// 用户可以分享其它媒体资源（网页、图片、视频、声音中的一种）
			weiboMessage.mediaObject = getWebpageObj(huodong);
			weiboMessage.imageObject = imageObject;

			weiboMessage.textObject = getTextObj(huodong);
			request.multiMessage = weiboMessage;
			mWeiboShareAPI.sendRequest(this, request);
		}
	}

	/**
	 * 创建网页分享对象
	 */
	private WebpageObject getWebpageObj(Huodong activity) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = activity.title;
		mediaObject.description = activity.description;
		Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.logo_weibo)).getBitmap();
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = activity.weburl;
		mediaObject.defaultText = activity.title;
		return mediaObject;
	}

	private TextObject getTextObj(Huodong huodong) {
		TextObject textObject = new TextObject();
		textObject.text = huodong.title;
		return textObject;
	}

	/**
	 * IWeiboShareAPI 的实例
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * With no logged-in user, the flag flips only when the HuodongDB add or delete returns true,
	 * and the button is re-synced either way. With a user, only HuodongCollectionService is
	 * started, and the flag is changed later in collectComplete.
	 */
	@Click
	public void collection() {
		if (getUser_2() == null) {
			if (huodong != null) {
				if (!isCollection) {
					if (HuodongDB.newInstance(getApplicationContext()).add(
							huodong)) {
						Toast.makeText(getBaseContext(), "收藏成功",
								Toast.LENGTH_SHORT).show();
						isCollection = true;
					}
				} else {
					if (HuodongDB.newInstance(getApplicationContext()).delete(
							huodong.activity_id)) {
						Toast.makeText(getBaseContext(), "取消收藏",
								Toast.LENGTH_SHORT).show();
						isCollection = false;
					}
				}
				collectionView.setSelected(isCollection);
			}
		} else {
			Intent intent = new Intent(getBaseContext(),
					HuodongCollectionService.class);
			intent.putExtra("id", huodong.activity_id);
			startService(intent);
		}

	}

	/**
	 * Any CollectionEvent flips the flag; the event's contents are not inspected. The toast is
	 * picked from the state before the flip, so true shows "取消收藏" and then becomes false.
	 */
	@Subscribe
	public void collectComplete(CollectionService.CollectionEvent e) {
		if (isCollection) {
			Toast.makeText(getBaseContext(), "取消收藏", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getBaseContext(), "收藏成功", Toast.LENGTH_SHORT).show();
		}
		isCollection = !isCollection;
		collectionView.setSelected(isCollection);
	}

	/**
	 * Drives the selected state of collectionView and whether onBackPressed returns result 119.
	 */
	public boolean isCollection = false;

	/**
	 * POSTs to "activity/check" with activity_id, plus auth when a user is logged in. It uses a 3
	 * s timeout with zero retries, and listenerCheck applies the answer.
	 */
	public void isCollection(final String id) {
		RequestQueue queue = MyVolley.getRequestQueue(getBaseContext());
		MyStringRequest request = new MyStringRequest(Method.POST,
				"activity/check", listenerCheck(),
				new MyErrorListener(this), ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("activity_id", id);
				if (getUser_2() != null) {
					map.put("auth", getUser_2().auth);
				}
				return map;
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(3 * 1000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(request);

	}

	private Response.Listener<String> listenerCheck() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					Result<Data> result = gson.fromJson(response,
							new TypeToken<Result<Data>>() {
							}.getType());
					// With code 0 and data present, status 0 means not collected and any other
					// value means collected. A non-zero code shows the server's msg, and malformed
					// JSON is dropped silently.
					if (result.code == 0) {
						if (result.data != null) {
							if (result.data.status == 0) {
								isCollection = false;
							} else {
								isCollection = true;
							}
							collectionView.setSelected(isCollection);
						}

					} else {
						Toast.makeText(getBaseContext(), result.msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
				}

			}
		};
	}

	/**
	 * Gson target for the check response's data object; only status is read.
	 */
	public class Data {
		int status;
	}

	/**
	 * Maps 0 to "small", 1 to "medium", 2 to "large" and 3 to "bigger". Any other value, for
	 * example 5, keeps the initial "medium".
	 */
	public static String getTextSize(int textsize) {
		String textsizeStr = "medium";
		switch (textsize) {
		case 0:
			textsizeStr = "small";
			break;
		case 1:
			textsizeStr = "medium";
			break;
		case 2:
			textsizeStr = "large";
			break;
		case 3:
			textsizeStr = "bigger";
			break;

		default:
			break;
		}
		return textsizeStr;
	}

	/**
	 * The stored size defaults to 1, which maps to "medium". The wake lock is only created here;
	 * it is acquired and released in onResume and onPause.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("textsize", MODE_PRIVATE);
		int textsize = preferences.getInt("size", 1);
		textSizeString = getTextSize(textsize);
		preferences = getSharedPreferences("wake", MODE_PRIVATE);
		boolean wake = preferences.getBoolean("lock", true);
		if (wake) {
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = this.powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "My Lock");
		}
	}

	/**
	 * The parameter separator depends on whether moburl already has a query. For example, "m/a" in
	 * the gray theme with size "large" becomes "m/a?style=black&size=large&wifi=" followed by the
	 * MyApp.getWifi value.
	 */
	private void loadWeb() {
		String h5Url = huodong.moburl;
		if (theme == R.style.AppThemeGray) {
			if (h5Url.contains("?")) {
				h5Url = h5Url + "&style=black";
			} else {
				h5Url = h5Url + "?style=black";
			}
		}
		if (h5Url.contains("?")) {
			h5Url = h5Url + "&size=" + textSizeString;
		} else {
			h5Url = h5Url + "?size=" + textSizeString;
		}

		// The size step always leaves a "?" in the URL, so "&" is the right separator here.
		h5Url = h5Url + "&wifi=" + MyApp.getWifi(getBaseContext());

		webview.loadUrl(h5Url);
	}

	@Click
	public void back() {
		onBackPressed();
	}

	/**
	 * The caller receives result code 119 with activity_id only when the item is not collected;
	 * otherwise no result is set before finishing.
	 */
	@Override
	public void onBackPressed() {
		if (!isCollection) {
			Intent intent = new Intent();
			intent.putExtra("activity_id", huodong.activity_id);
			setResult(119, intent);
		}
		finish();
	}

	@AfterViews
	public void afterView() {

		boolean tuijian = getIntent().getBooleanExtra("tuijian", false);
		huodong = (Huodong) getIntent().getSerializableExtra("huodong");

		// The local lookup answers synchronously. The server check is asynchronous, so
		// collectionView keeps its default state until the response arrives.
		if (getUser_2() == null) {
			isCollection = HuodongDB.newInstance(getBaseContext()).isExist(
					huodong.activity_id);
			collectionView.setSelected(isCollection);
		} else {
			isCollection(huodong.activity_id);
		}

		webview.getSettings().setJavaScriptEnabled(true);

		// Exposes Scripte to page scripts as the object "android"; this relies on JavaScript being
		// enabled just above.
		webview.addJavascriptInterface(new Scripte(), "android");
		
		loadWeb();

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The bar is hidden by whichever comes first: progress above 90, an image resource
				// loading, or onPageFinished.
				if (newProgress > 90) {
					progressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space the page asked for whenever the app cache quota is
				// reached.
				quotaUpdater.updateQuota(spaceNeeded * 2);
			}
		});
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent i;
				// Only a URL exactly equal to moburl is loaded inside the WebView. Every other
				// link goes to an external ACTION_VIEW handler, and a missing handler is ignored.
				// Returning true stops the WebView from navigating on its own.
				if (url.equals(huodong.moburl)) {
					view.loadUrl(url);
				} else {
					i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
					}
				}

				return true;
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Log.d("NewsDetail", " onLoadResource " + url);
				super.onLoadResource(view, url);
				if(url.contains(".jpg")||url.contains(".png")||url.contains(".gif")||url.contains(".jpeg")){
					progressBar.setVisibility(View.GONE);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
			
			
		});

		// 1. 初始化微博的分享SDK
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		boolean installed = mWeiboShareAPI.isWeiboAppInstalled();
		int support = mWeiboShareAPI.getWeiboAppSupportAPI();
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();
	}

	@Override
	protected void onDestroy() {

		// The WebView is destroyed before the superclass teardown.
		webview.destroy();

		super.onDestroy();
	};

	@Override
	public void onResume() {
		super.onResume();
		webview.onResume();
		// Acquired here and released in onPause, so the screen is kept on only while this activity
		// is in the foreground.
		if (this.wakeLock != null)
			this.wakeLock.acquire();
	}

	@Override
	public void onPause() {
		super.onPause();
		webview.onPause();
		if (this.wakeLock != null)
			this.wakeLock.release();
	}
	/**
	 * Its methods are called by page JavaScript on a WebView background thread, not on the UI
	 * thread. Each one opens ViewPagerActivity with "urls" and "index" extras.
	 */
	public class Scripte{
		
		@JavascriptInterface
		public void openImage(String url){
	        Intent intent=new Intent(getBaseContext(),ViewPagerActivity.class);
	        ArrayList<String> urls=new ArrayList<String>();
	        urls.add(url);
	        intent.putExtra("urls",urls);
	        intent.putExtra("index",0);
	        startActivity(intent);
	    }
	    @JavascriptInterface
	    public void openImages(String json,int index){
	        String urlArr[];
	        try {
	            urlArr=new Gson().fromJson(json,String[].class);
	        }catch(JsonSyntaxException e){
	            if(MyApp.DEVELOP){
	                Toast.makeText(getBaseContext(),"json 格式错误",Toast.LENGTH_SHORT).show();
	            }
	            return;
	        }
	        if(index>=urlArr.length){
	            index=urlArr.length-1;
	            if(MyApp.DEVELOP){
	                Toast.makeText(getBaseContext(),"index 越界",Toast.LENGTH_SHORT).show();
	            }
	        }
	        Intent intent=new Intent(getBaseContext(),ViewPagerActivity.class);
	        ArrayList<String> urls=new ArrayList<String>();
	        for(String url:urlArr){
	            urls.add(url);
	        }
	        intent.putExtra("urls",urls);
	        intent.putExtra("index",index);
	        startActivity(intent);
	    }
	}
}
