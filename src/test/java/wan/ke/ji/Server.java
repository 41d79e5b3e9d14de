package wan.ke.ji;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import newsserver.NewsServer;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.User;
import wan.ke.ji.beans.Result;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.util.MyUtils;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the news-server replacement on this machine, and waiting for the app's requests.
 */
public final class Server {
	private static NewsServer server;
	private static HttpServer empty;

	private Server() {
	}

	/** Starts the server once per JVM and points the app at it; the app starts as a guest. */
	public static NewsServer start() {
		if (server == null) {
			try {
				server = NewsServer.start(0, new File("stubs/server/data"));
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		System.setProperty(MyVolley.BASE_URL_PROPERTY, server.baseUrl());
		try { // a new image loader: one that an earlier test left waiting on its main looper hands nothing on
			Field loader = MyVolley.class.getDeclaredField("mImageLoader");
			loader.setAccessible(true);
			loader.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		UserDB.newInstance(RuntimeEnvironment.getApplication()).deleteAll();
		UserDB.user = null;
		return server;
	}

	/**
	 * Ends what a test leaves running: its requests are cancelled and its screens destroyed (which
	 * stops their countdown timers), so that no late answer or tick reaches the next test.
	 */
	public static void settle() {
		MyVolley.getRequestQueue(RuntimeEnvironment.getApplication()).cancelAll(r -> true);
		for (Stage stage : new Stage[] { Stage.CREATED, Stage.STARTED, Stage.RESUMED, Stage.PAUSED, Stage.STOPPED }) {
			for (Activity a : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
				InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Points the app at a server on this machine that answers every request with an empty body. */
	public static void answerEmpty() {
		try {
			if (empty == null) {
				empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				empty.createContext("/", x -> {
					x.sendResponseHeaders(200, -1);
					x.close();
				});
				empty.start();
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		System.setProperty(MyVolley.BASE_URL_PROPERTY, "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
	}

	/**
	 * Runs the main looper, where the app's network answers arrive, until the condition holds;
	 * fails after 30 seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps the screen's Weibo share button and waits for the share that carries the picture; the
	 * image loader hands pictures on 100 ms after they arrive.
	 */
	public static WeiboMultiMessage shareWithPicture(Activity screen) {
		WeiboShareSDK.lastShared = null;
		screen.findViewById(R.id.sina).performClick();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return WeiboShareSDK.lastShared != null && WeiboShareSDK.lastShared.imageObject.bitmap != null;
		});
		return WeiboShareSDK.lastShared;
	}

	/**
	 * Registers a new user on the server (password 123456) and keeps it through UserDB, as logging
	 * in does.
	 */
	public static User login() {
		String m = "139" + String.format("%08d", new Random().nextInt(100000000));
		post("vcode/mobile", "operate=register&action=send&username=" + m);
		String json = post("user/register", "username=" + m + "&code=" + server.lastCode(m) + "&password="
				+ URLEncoder.encode(MyUtils.DESencode("123456")));
		Result<User> r = new Gson().fromJson(json, new TypeToken<Result<User>>() {
		}.getType());
		UserDB.newInstance(RuntimeEnvironment.getApplication()).add(r.data);
		return r.data;
	}

	/** A form POST to the server, as the app makes them; returns the answer's body. */
	public static String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
