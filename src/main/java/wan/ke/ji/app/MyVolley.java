package wan.ke.ji.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import wan.ke.ji.netAPI.Constants;
import wan.ke.ji.netAPI.NetAPI;
import wan.ke.ji.util.BitmapLruCache;
import wan.ke.ji.util.SDImageLoader;

/**
 * One Volley queue and image loader for the app, the server's base URL and the common POST params.
 */
public class MyVolley {
	/** System property that points the app at another server, e.g. "http://127.0.0.1:8080/". */
	public static final String BASE_URL_PROPERTY = "wankeji.api";

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	private static SDImageLoader mSDImageLoader;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}

	public static synchronized ImageLoader getImageLoader(Context context) {
		if (mImageLoader == null) {
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			mImageLoader = new ImageLoader(getRequestQueue(context), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	/** Loads pictures from files on the device, with a memory cache. */
	public static synchronized SDImageLoader getSDImageLoader(Context context) {
		if (mSDImageLoader == null) {
			mSDImageLoader = new SDImageLoader(new BitmapLruCache());
		}
		return mSDImageLoader;
	}

	/** Relative request paths are put after this; it ends with "/". */
	public static String getBaseUrl() {
		return System.getProperty(BASE_URL_PROPERTY, NetAPI.APIURL + "/");
	}

	public static Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Constants.TOKEN);
		return params;
	}

	public static Map<String, String> getParams(String module) {
		Map<String, String> params = getParams();
		params.put("m", module);
		return params;
	}

	public static Map<String, String> getParams(String module, String action) {
		Map<String, String> params = getParams(module);
		params.put("a", action);
		return params;
	}

	/** Only http(s) addresses are requested. */
	public static boolean startHttp(String url) {
		return url.startsWith("http");
	}
}
