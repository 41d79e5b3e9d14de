/*
 * Drives the event and collection screens under Robolectric against the local news server, and
 * checks what each screen shows and what ends up in the local tables or on the server. Each test
 * starts the server and empties the local article and event tables. The expected items come from
 * the server's own lists rather than from fixed data. The toggle and uncollect helpers chain
 * together three steps: a detail screen's collect button, the service that button starts for a
 * logged-in user, and the result handed back to the collection screen. collectAndUncollect runs
 * that whole chain, and the guest and user tests differ only in whether someone is logged in.
 */
package wan.ke.ji;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;
import wan.ke.ji.activity.HuodongMap;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.User;
import wan.ke.ji.beans.Huodong;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Results;
import wan.ke.ji.db.HuodongDB;
import wan.ke.ji.db.NewsDB;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.frg.CollectHuodongFrg;
import wan.ke.ji.frg.CollectListNewsFrg;
import wan.ke.ji.frg.ListHuodongFrg;
import wan.ke.ji.service.CollectionService;
import wan.ke.ji.service.DingyueService;
import wan.ke.ji.service.HuodongCollectionService;
import wan.ke.ji.service.UpdateCollectionService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events (list, page, map) and collections of articles and events, for a guest and a user. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	private NewsServer server;
	private Application app;

	/**
	 * Paired with Server.start in setUp; JUnit runs it after every test, whether the test passed
	 * or failed.
	 */
	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		server = Server.start();
		app = RuntimeEnvironment.getApplication();
		// Both tables are emptied so that the collection pages start from zero rows; otherwise an
		// item collected by an earlier test would turn the size-one checks into size two.
		NewsDB.newInstance(app).deleteAll();
		HuodongDB.newInstance(app).deleteAll();
	}

	/**
	 * Posts the query to the path, parses the JSON reply as a Results of T and returns only its
	 * data list. The TypeToken subclass carries T's full generic type, which Gson needs because
	 * the type parameter is erased at runtime.
	 */
	private <T> List<T> list(String path, String query, TypeToken<Results<T>> type) {
		return new Gson().<Results<T>>fromJson(Server.post(path, query), type.getType()).data;
	}

	/**
	 * Entry i of the server's first event page (startid=0) is the expected value in the tests. get
	 * throws if that page has fewer than i+1 entries.
	 */
	private Huodong event(int i) {
		return list("activity/index", "action=1&startid=0", new TypeToken<Results<Huodong>>() {
		}).get(i);
	}

	/**
	 * Same as event, but reads the article index with list=1.
	 */
	private News article(int i) {
		return list("article/index", "list=1&action=1&startid=0", new TypeToken<Results<News>>() {
		}).get(i);
	}

	/** Calls the list's pull-to-refresh listener, as releasing a pull does. */
	@SuppressWarnings("unchecked")
	private static void pull(View view) throws Exception {
		// getDeclaredField is called on PullToRefreshBase rather than on the view's class because
		// it does not search superclasses. The unchecked cast assumes the listener was registered
		// for a ListView.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(view)).onRefresh((PullToRefreshListView) view);
	}

	/** The page of that type in the collection screen's pager. */
	private static <F> F page(CollectionActivity c, Class<F> type) {
		// Only fragments the manager already holds are found, so the pager must have created the
		// page by now; the first instance of the type wins.
		for (Object f : c.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		// Fails the test and names the missing class, instead of returning null to the caller.
		throw new AssertionError(type);
	}

	private static ListView listView(View frgView) {
		// The fragment's root view must be the PullToRefreshListView itself. In its inner list,
		// adapter position 1 holds list entry 0, as the tests below rely on.
		return ((PullToRefreshListView) frgView).getRefreshableView();
	}

	/**
	 * Clicks a detail screen's collect button; for a user, runs the collect service it starts.
	 * Waits for the toast that tells the new state.
	 */
	private void toggle(final Activity detail, Class<? extends Service> service, final String toast) {
		// Reset first, so that a toast with the same text from an earlier toggle cannot satisfy
		// the wait below.
		ShadowToast.reset();
		detail.findViewById(R.id.collection).performClick();
		// A guest's click has to finish without a service. For a user, the click only records a
		// service start, so the test builds that service from the captured intent and delivers one
		// start command itself.
		if (UserDB.user != null) {
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(service.getName(), started.getComponent().getClassName());
			Robolectric.buildService(service, started).create().startCommand(0, 1);
		}
		// The answer arrives asynchronously, so the test waits for the toast that names the
		// expected state.
		Server.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// The button must agree with the toast: it is selected after the collected toast and
		// unselected after the un-collect toast.
		assertEquals(toast.equals("收藏成功"), detail.findViewById(R.id.collection).isSelected());
	}

	/**
	 * Opens the first item of a collection list, un-collects it on its detail screen, goes
	 * back, and hands the detail's result to the collection screen.
	 */
	private <A extends Activity> void uncollect(Activity collection, ListView lv, Class<A> detailClass,
			Class<? extends Service> service) {
		lv.performItemClick(null, 1, 0);
		// The collection screen starts the detail for a result. The test captures that request and
		// builds the detail from its intent, because Robolectric does not launch it.
		ShadowActivity.IntentForResult open = shadowOf(collection).getNextStartedActivityForResult();
		assertEquals(detailClass.getName(), open.intent.getComponent().getClassName());
		ActivityController<A> c = Robolectric.buildActivity(detailClass, open.intent).setup();
		final View button = c.get().findViewById(R.id.collection);
		// The detail screen loads the collected state itself; waiting for the selected button
		// confirms it sees the item as collected before it is turned off.
		Server.waitFor(button::isSelected);
		toggle(c.get(), service, "取消收藏");
		c.get().onBackPressed();
		// 119 is the result code the detail sets on back. receiveResult passes that code and the
		// result intent to the collection screen, which is what empties its list in the callers'
		// checks.
		assertEquals(119, shadowOf(c.get()).getResultCode());
		shadowOf(collection).receiveResult(open.intent, 119, shadowOf(c.get()).getResultIntent());
		// The detail is torn down before the caller opens the next one.
		c.pause().stop().destroy();
	}

	/**
	 * Opens the event list from the main screen's button and checks several things. The first five
	 * rows must match the server. A pull that finds nothing newer must keep five rows. Clicking a
	 * row must pass that event to the detail screen.
	 */
	@Test
	public void eventsListFromTheMenuRefreshesAndOpensAnEvent() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.huodongView).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(HuodongListActivity_.class.getName(), open.getComponent().getClassName());

		HuodongListActivity list = Robolectric.buildActivity(HuodongListActivity_.class, open).setup().get();
		final ListHuodongFrg frg = (ListHuodongFrg) list.getSupportFragmentManager().findFragmentById(R.id.content);
		Server.waitFor(() -> frg.list != null);
		assertEquals(5, frg.list.size());
		assertEquals(event(0).title, ((TextView) listView(frg.getView()).getAdapter().getView(1, null, null)
				.findViewById(R.id.title)).getText().toString());
		pull(frg.getView());
		// The no-update toast must leave the list at five entries, neither cleared nor doubled.
		Server.waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, frg.list.size());

		// Position 2 is the second row, so the detail must receive list entry 1.
		listView(frg.getView()).performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(HuodongDetailActivity_.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(frg.list.get(1).activity_id, ((Huodong) detail.intent.getSerializableExtra("huodong")).activity_id);
	}

	@Test
	public void eventPageLoadsItsMobileUrlWithStyleSizeAndWifi() {
		// Size 2 and the gray theme are stored before the screen is built. The expected URL shows
		// them turned into size=large and style=black.
		app.getSharedPreferences("textsize", Context.MODE_PRIVATE).edit().putInt("size", 2).commit();
		app.getSharedPreferences("mytheme", Context.MODE_PRIVATE).edit().putInt("theme", R.style.AppThemeGray).commit();
		Huodong h = event(0);
		ActivityController<HuodongDetailActivity_> c = Robolectric.buildActivity(HuodongDetailActivity_.class,
				new Intent(app, HuodongDetailActivity_.class).putExtra("huodong", h)).setup();
		assertEquals(h.moburl + "?style=black&size=large&wifi=" + MyApp.getWifi(app),
				shadowOf(c.get().webview).getLastLoadedUrl());
		// The page's pictures open in the viewer; an index past the end shows the last one.
		((HuodongDetailActivity.Scripte) shadowOf(c.get().webview).getJavascriptInterface("android"))
				.openImages("[\"a.png\",\"b.png\"]", 5);
		// The viewer gets the whole URL list parsed from the JSON array text.
		Intent viewer = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(Arrays.asList("a.png", "b.png"), viewer.getStringArrayListExtra("urls"));
		assertEquals(1, viewer.getIntExtra("index", 0));
		c.pause().stop().destroy();
	}

	/**
	 * The server does not know id 9999; its refusal must reach the user as a toast carrying the
	 * server's message.
	 */
	@Test
	public void collectingAnEventTheServerRefusesShowsItsMessage() throws Exception {
		Server.login();
		Robolectric.buildService(HuodongCollectionService.class, new Intent().putExtra("id", "9999")).create()
				.startCommand(0, 1);
		Server.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void collectAndSubscribeServicesRestartedWithoutAnIntentStop() {
		Server.login();
		for (Class<? extends Service> s : Arrays.asList(CollectionService.class, HuodongCollectionService.class,
				DingyueService.class)) {
			// Only create() runs here; onStartCommand is called directly so that a null intent
			// reaches each of the three services.
			Service service = Robolectric.buildService(s).create().get();
			service.onStartCommand(null, 0, 1); // as the system restarts a sticky service
			assertTrue(shadowOf(service).isStoppedBySelf());
		}
	}

	@Test
	public void mapPageLoadsTheMarkerOfThePlace() {
		// The url extra carries the coordinates, and add carries the address text.
		Intent i = new Intent(app, HuodongMap.class).putExtra("title", "活动地点").putExtra("url", "39.98,116.30")
				.putExtra("add", "北京 中关村");
		HuodongMap map = Robolectric.buildActivity(HuodongMap.class, i).setup().get();
		assertEquals("活动地点", ((TextView) map.findViewById(R.id.title)).getText().toString());
		// The expected URL keeps the coordinates unchanged and uses a fixed marker title, not the
		// title extra. The content parameter holds the add extra URL-encoded.
		assertEquals("http://api.map.baidu.com/marker?location=39.98,116.30&title=活动位置&content=%E5%8C%97%E4%BA%AC%20%E4%B8%AD%E5%85%B3%E6%9D%91&output=html",
				shadowOf((android.webkit.WebView) map.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void aLinkNoAppOpensLeavesTheEventAndTheArticlePageOpen() {
		// With checkActivities on, Robolectric throws when an intent resolves to no activity.
		// Returning true from shouldOverrideUrlLoading means the WebView does not load the mailto
		// link, so each page stays as it was.
		shadowOf(app).checkActivities(true);
		Activity[] pages = { Robolectric.buildActivity(HuodongDetailActivity_.class,
				new Intent(app, HuodongDetailActivity_.class).putExtra("huodong", event(2))).setup().get(),
				Robolectric.buildActivity(NewsDetail2Activity_.class,
						new Intent(app, NewsDetail2Activity_.class).putExtra("news", article(0))).setup().get() };
		for (Activity page : pages) {
			WebView web = (WebView) page.findViewById(R.id.webview);
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:events@example.com"));
		}
	}

	/**
	 * Shared by the guest and user tests. It collects event 2 and article 0 on their detail
	 * screens, opens the collection screen from the main screen, and checks that each tab lists
	 * exactly that item. It then uncollects both and checks both lists are empty. toggle checks
	 * UserDB.user to decide whether a service runs, so the same steps cover both login states.
	 */
	private void collectAndUncollect() {
		Huodong h = event(2);
		News n = article(0);
		ActivityController<HuodongDetailActivity_> e = Robolectric.buildActivity(HuodongDetailActivity_.class,
				new Intent(app, HuodongDetailActivity_.class).putExtra("huodong", h)).setup();
		toggle(e.get(), HuodongCollectionService.class, "收藏成功");
		e.pause().stop().destroy();
		ActivityController<NewsDetail2Activity_> a = Robolectric.buildActivity(NewsDetail2Activity_.class,
				new Intent(app, NewsDetail2Activity_.class).putExtra("news", n)).setup();
		toggle(a.get(), CollectionService.class, "收藏成功");
		a.pause().stop().destroy();

		MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.collect).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CollectionActivity_.class.getName(), open.getComponent().getClassName());
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity_.class, open).setup().get();
		final CollectListNewsFrg nf = page(c, CollectListNewsFrg.class);
		final CollectHuodongFrg ef = page(c, CollectHuodongFrg.class);
		// Both pages load asynchronously, so both lists must be non-null before any index is read.
		Server.waitFor(() -> nf.list != null && ef.list != null);
		assertEquals(n.news_id, nf.list.get(0).news_id);
		assertEquals(h.activity_id, ef.list.get(0).activity_id);
		assertEquals(1, nf.list.size());
		assertEquals(1, ef.list.size());

		// Each uncollect takes the next activity the collection screen started for a result, so
		// the two runs must happen one after the other.
		uncollect(c, listView(ef.getView()), HuodongDetailActivity_.class, HuodongCollectionService.class);
		assertTrue(ef.list.isEmpty());
		uncollect(c, listView(nf.getView()), NewsDetail2Activity_.class, CollectionService.class);
		assertTrue(nf.list.isEmpty());
	}

	@Test
	public void guestCollectsAndUncollectsAnArticleAndAnEvent() {
		collectAndUncollect();
		// No service ran for the guest, so the check is on the local tables, which must no longer
		// hold either item.
		assertFalse(HuodongDB.newInstance(app).isExist(event(2).activity_id));
		assertTrue(NewsDB.newInstance(app).getAll().isEmpty());
	}

	@Test
	public void userCollectsAndUncollectsAnArticleAndAnEvent() throws Exception {
		User user = Server.login();
		collectAndUncollect();
		// For a user, the server's event collection must be empty again, and the local event table
		// must hold nothing either.
		assertTrue(list("member/activity_collect", "action=1&startid=0&auth=" + user.auth,
				new TypeToken<Results<Huodong>>() {
				}).isEmpty());
		assertTrue(HuodongDB.newInstance(app).getAll().isEmpty());
	}

	/**
	 * The event is collected on the server directly, and the page is awaited until it shows it. A
	 * second, identical request is then posted; after the pull, the empty list shows the reload
	 * picked up that second request removing the item.
	 */
	@Test
	public void pullingTheUsersEventCollectionReloadsIt() throws Exception {
		User user = Server.login();
		String id = event(1).activity_id;
		Server.post("activity/collect", "auth=" + user.auth + "&activity_id=" + id);
		CollectionActivity c = Robolectric.buildActivity(CollectionActivity_.class).setup().get();
		final CollectHuodongFrg ef = page(c, CollectHuodongFrg.class);
		Server.waitFor(() -> ef.list != null && ef.list.size() == 1);
		Server.post("activity/collect", "auth=" + user.auth + "&activity_id=" + id);
		c.pager.setCurrentItem(1);
		// Reset so that an earlier toast cannot satisfy the wait for the no-update toast.
		ShadowToast.reset();
		pull(ef.getView());
		Server.waitFor(() -> "没有更新".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ef.list.isEmpty());
	}

	/**
	 * Article 0 exists only in the local table, and article 1 exists only in the user's server
	 * collection. After the update service runs, the local table must hold exactly the server's
	 * one article, so the local-only entry is dropped rather than merged.
	 */
	@Test
	public void updateCollectionReplacesTheLocalArticlesWithTheServerOnes() throws Exception {
		User user = Server.login();
		NewsDB.newInstance(app).add(article(0));
		News kept = article(1);
		Server.post("article/collect", "auth=" + user.auth + "&news_id=" + kept.news_id);
		Robolectric.buildService(UpdateCollectionService.class).create().startCommand(0, 1);
		Server.waitFor(() -> NewsDB.newInstance(app).getAll().size() == 1
				&& NewsDB.newInstance(app).getAll().get(0).news_id.equals(kept.news_id));
	}

	/**
	 * MyCollectionActivity swaps the article and event fragments in one container through a popup
	 * menu. The container is read after each popup click and idle.
	 */
	@Test
	public void otherVersionsCollectionSwitchesBetweenArticlesAndEvents() {
		News n = article(0);
		NewsDB.newInstance(app).add(n);
		MyCollectionActivity c = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		assertTrue(c.getSupportFragmentManager().findFragmentById(R.id.replace_fl) instanceof CollectListNewsFrg);
		c.findViewById(R.id.subscribe).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.huodong).performClick();
		// Idling the main looper lets the fragment replace finish before the container is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("活动收藏", ((TextView) c.findViewById(R.id.title)).getText().toString());
		assertTrue(c.getSupportFragmentManager().findFragmentById(R.id.replace_fl) instanceof CollectHuodongFrg);
		// and back: the news tab shows its collected article again
		c.findViewById(R.id.subscribe).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.news).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		CollectListNewsFrg nf = (CollectListNewsFrg) c.getSupportFragmentManager().findFragmentById(R.id.replace_fl);
		// The fragment is looked up again from the container rather than reused, and its list is
		// awaited before its row is read.
		Server.waitFor(() -> nf.list != null && nf.list.size() == 1);
		ListView lv = listView(nf.getView());
		assertEquals(n.title, ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.title)).getText().toString());
	}
}
