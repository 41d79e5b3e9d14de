package wan.ke.ji.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import wan.ke.ji.bean.CacheBean;

/**
 * The application: one instance, app-wide flags and state.
 */
public class MyApp extends Application {
	/** Debug switch: logs and extra toasts. */
	public static boolean DEVELOP = false;
	/** News open as a web page (NewsDetail2Activity). */
	public static boolean WEB = true;

	private static MyApp instance;
	private static final Set<String> IDS = new HashSet<String>();
	private static final Set<String> IDS2 = new HashSet<String>();
	private static final Set<String> IDZANS = new HashSet<String>();

	public CacheBean cacheBean;
	public String source;
	public String vercode;
	public String alias, regId, topic;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			vercode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
			source = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
	}

	public static MyApp getInstance() {
		return instance;
	}

	/** Read news ids. */
	public static Set<String> getIDS() {
		return IDS;
	}

	/** Read event ids. */
	public static Set<String> getIDS2() {
		return IDS2;
	}

	/** Liked news ids. */
	public static Set<String> getIDZans() {
		return IDZANS;
	}

	/** "1" on wifi, else "0": sent so the server can leave out large images. */
	public static String getWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
	}

	/** The app's cache folder; the cache stores and offline pages live under it. */
	public File getMyCacheDir() {
		return getCacheDir();
	}

	/** Keeps the push registration the push receiver reports. */
	public void setPush(String alias, String regId, String topic) {
		this.alias = alias;
		this.regId = regId;
		this.topic = topic;
	}
}
