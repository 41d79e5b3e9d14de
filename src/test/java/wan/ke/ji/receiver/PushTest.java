/*
 * Robolectric tests of the push receiver. Each test broadcasts a message kind to the receiver and
 * runs the main looper. It then checks what was posted on EventBus, which screens were started, or
 * MyApp's alias. The test registers itself on EventBus before each test and unregisters before
 * Server settles, and onEventMainThread collects each UploadMessage's content into posted in
 * arrival order. base is Server's base URL, used to build the page and image addresses that the
 * messages carry.
 */
package wan.ke.ji.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import wan.ke.ji.MainActivity_;
import wan.ke.ji.NewsDetail2Activity_;
import wan.ke.ji.R;
import wan.ke.ji.Server;
import wan.ke.ji.activity.DynamicActivity;
import wan.ke.ji.activity.SpecialDetailActivity;
import wan.ke.ji.activity.WebShowActivity;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.UploadMessage;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.video.LiveDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private String base;
	public final List<String> posted = new ArrayList<String>();

	@Before
	public void setUp() {
		base = Server.start().baseUrl();
		app = RuntimeEnvironment.getApplication();
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		Server.settle();
	}

	/**
	 * greenrobot EventBus finds this handler by its onEventMainThread name and runs it on the main
	 * thread.
	 */
	public void onEventMainThread(UploadMessage event) {
		posted.add(event.getMsg().getContent());
	}

	/** Delivers through the stand-in's broadcast to the receiver the manifest declares. */
	private void deliver(String kind, Serializable message) {
		app.sendBroadcast(PushMessageReceiver.intent(app, kind, message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MiPushMessage message(String content) throws Exception {
		MiPushMessage m = new MiPushMessage();
		// Content is URL-encoded before it is set, so the receiver has to decode it before reading
		// the JSON.
		m.setContent(URLEncoder.encode(content, "utf-8"));
		m.setTitle("push");
		return m;
	}

	/** Clicks a notification of this type; checks MainActivity_ opens beneath and returns the screen above it. */
	private Intent click(int type) throws Exception {
		String page = base + "page/news/1001";
		// Every clicked message shares id 1001, title "T" plus the type, one page for both moburl
		// and appurl, and one image. A test can tell the types apart only by the screen that opens
		// and by the title.
		deliver(PushMessageReceiver.KIND_CLICKED, message("{\"type\":" + type + ",\"json\":{\"id\":\"1001\",\"title\":\"T"
				+ type + "\",\"moburl\":\"" + page + "\",\"appurl\":\"" + page + "\",\"image\":\"" + base + "img/n1001_1.png\"}}"));
		// The target is recorded first and MainActivity_ second. Both are consumed here, so the
		// next click starts from an empty queue.
		Intent target = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		return target;
	}

	@Test
	public void arrivedMessageIsPostedAndClickPostsClean() throws Exception {
		deliver(PushMessageReceiver.KIND_ARRIVED, message("{\"type\":1}"));
		// An arrived message is posted with its content still encoded, exactly as set.
		assertEquals(URLEncoder.encode("{\"type\":1}", "utf-8"), posted.get(0));
		click(5);
		// The click that follows posts "clean" as the second event.
		assertEquals("clean", posted.get(1));
	}

	@Test
	public void clickOpensTheScreenOfItsType() throws Exception {
		assertEquals(NewsDetail2Activity_.class.getName(), click(1).getComponent().getClassName());
		assertEquals(DynamicActivity.class.getName(), click(5).getComponent().getClassName());
		// For type 3 only the url extra is checked; it carries the message's page.
		assertEquals(base + "page/news/1001", click(3).getStringExtra("url"));
		Class<?>[] titled = {SpecialDetailActivity.class, LiveDetailActivity.class};
		for (int i = 0; i < 2; i++) {
			// 2 + 4 * i gives types 2 and 6 for the two screens that show a title and a web page.
			Intent target = click(2 + 4 * i);
			assertEquals(titled[i].getName(), target.getComponent().getClassName());
			WebShowActivity screen = Robolectric.buildActivity(titled[i].asSubclass(WebShowActivity.class), target).setup().get();
			assertEquals("T" + (2 + 4 * i), ((TextView) screen.findViewById(R.id.title)).getText().toString());
			// The page's WebView is the first child of ll_web, and its last loaded URL shows what
			// the screen opened.
			WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.ll_web)).getChildAt(0);
			assertEquals(base + "page/news/1001", shadowOf(web).getLastLoadedUrl());
		}
		// A message whose content is a plain URL instead of JSON opens WebShowActivity with that
		// URL.
		deliver(PushMessageReceiver.KIND_CLICKED, message(base + "page/event/2005"));
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(base + "page/event/2005", web.getStringExtra("url"));
	}

	@Test
	public void specialOpenedAtNightShowsItsPageInTheNightStyle() throws Exception {
		// The appurl is taken from Server's download/commend answer, so the special points at a
		// page Server can serve.
		Matcher appurl = Pattern.compile("\"appurl\":\"([^\"]+)\"").matcher(Server.post("download/commend", ""));
		assertTrue(appurl.find());
		// The "yejian" flag is set before delivery, so the special screen reads it when it builds
		// its URL.
		SharedPreferencesUtils.saveBoolean(app, "yejian", true);
		deliver(PushMessageReceiver.KIND_CLICKED, message("{\"type\":2,\"json\":{\"id\":\"3001\",\"title\":\"新品季\",\"appurl\":\""
				+ appurl.group(1) + "\"}}"));
		WebShowActivity screen = Robolectric.buildActivity(SpecialDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) ((ViewGroup) screen.findViewById(R.id.ll_web)).getChildAt(0)).getLastLoadedUrl();
		// With the flag on, the screen appends ?style=black to the appurl.
		assertEquals(appurl.group(1) + "?style=black", url);
		// Stripping base leaves the path, which is fetched to check the dark background and the
		// pushed title in the page.
		String page = Server.post(url.substring(base.length()), "");
		assertTrue(page.contains("<h2>新品季</h2>") && page.contains("background:#1e1e1e"));
	}

	@Test
	public void pushedArticleSharesItsTitleAndUrlToWeibo() throws Exception {
		NewsDetail2Activity_ article = Robolectric.buildActivity(NewsDetail2Activity_.class, click(1)).setup().get();
		// The article comes from a type 1 click, so its title and URL are T1 and the pushed page.
		WeiboMultiMessage shared = Server.shareWithPicture(article);
		assertEquals("T1", shared.mediaObject.title);
		assertEquals(base + "page/news/1001", shared.mediaObject.actionUrl);
	}

	@Test
	public void commandResultsReachMyApp() {
		deliver(PushMessageReceiver.KIND_COMMAND, new MiPushCommandMessage("set-alias", Collections.singletonList("u42"), 0L, null));
		assertEquals("u42", MyApp.getInstance().alias);
		// A result code of 1 with a reason leaves the alias at the earlier u42. Only the result
		// with code 0 set it.
		deliver(PushMessageReceiver.KIND_COMMAND, new MiPushCommandMessage("set-alias", Collections.singletonList("u43"), 1L, "no"));
		assertEquals("u42", MyApp.getInstance().alias);
	}
}
