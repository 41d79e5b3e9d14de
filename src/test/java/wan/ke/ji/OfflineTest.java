/*
 * Robolectric tests that drive the offline-download screen against the local news server from
 * Server. Each test starts the server, empties the tab, offline-tab and subscription tables, and
 * adds one subscription. It binds a real OfflineService so the activity talks to that instance,
 * then opens the screen. Tests flip rows through their switch and tap the start/pause bar, then
 * poll the main looper through Server.waitFor until the bar reads 离线结束. They then check the stored
 * CacheBean, cached files and database rows, or the clearing, waiting and failure paths.
 */
package wan.ke.ji;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wan.ke.ji.activity.OffLineActivity;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.CacheBean;
import wan.ke.ji.bean.CachedNews;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.db.CacheBeanDB;
import wan.ke.ji.db.CachedNewsDB;
import wan.ke.ji.db.MainTabDB;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.db.OfflineTabDB;
import wan.ke.ji.service.OfflineService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
	private Application app;
	private OffLineActivity activity;
	private RecyclerView list;
	/**
	 * The instance whose binder the activity receives; a test reads its myAsyncTask to see a
	 * paused run wind down.
	 */
	private OfflineService service;

	/** The offline screen over one subscription (media 2, 数码前线) and the main tab; rows 3 and 4. */
	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		// Server.start runs first so the base URL property, a fresh image loader and the guest
		// user are in place before any screen is built.
		Server.start();
		app = RuntimeEnvironment.getApplication();
		// Both flags are static, so they hold whatever an earlier test left unless set here before
		// the screen opens.
		OfflineService.isRunning = false;
		OfflineService.isCached = true;
		// With the three tables emptied and a single subscription added, open() builds the same
		// list in every test.
		MainTabDB.getDB(app).deleteAll();
		OfflineTabDB.getDB(app).deleteAll();
		MyOrderDB.newInstance(app).deleteAllMyOrder();
		MyOrderDB.newInstance(app).addAllOrder(Arrays.asList(new SubDataEntity("数码前线", "2", 1, "", "", 1)));
		// Robolectric hands a bound service's binder over only when told which one it is.
		service = Robolectric.buildService(OfflineService.class).create().get();
		// Binding to OfflineService then returns this same service's binder, so what a test reads
		// from service is what the activity drives.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OfflineService.class), service.onBind(null));
		open();
	}

	/**
	 * setup() takes the screen through create, start and resume. The paused main looper is then
	 * advanced in 50 ms steps until a holder exists for adapter position 4, the last row the tests
	 * touch; until layout reaches it, findViewHolderForAdapterPosition returns null.
	 */
	private void open() {
		activity = Robolectric.buildActivity(OffLineActivity.class).setup().get();
		list = (RecyclerView) activity.findViewById(R.id.list_offline);
		Server.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return list.findViewHolderForAdapterPosition(4) != null;
		});
	}

	/**
	 * Throws NullPointerException if the row has no holder, so it is used only on rows that open()
	 * waited for.
	 */
	private TextView text(int row, int id) {
		return (TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
	}

	private void click(int row) {
		list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.switch_offline).performClick();
		// 300 ms of looper time lets work posted or briefly delayed by the click run before the
		// next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * The percentage text is sampled on each polling pass. After the empty, 0.0% and 100% readings
	 * are dropped, some other value must remain, so a run that jumped straight to the end fails;
	 * the sample set {"", "0.0%", "100%"} alone would leave it empty.
	 */
	private void runToEnd() {
		final Set<String> shown = new HashSet<>();
		Server.waitFor(() -> {
			shown.add(((TextView) activity.findViewById(R.id.tv_persent)).getText().toString());
			return "离线结束".equals(activity.tv_start_offline.getText().toString());
		});
		shown.removeAll(Arrays.asList("", "0.0%", "100%"));
		assertFalse("progress shown on the way", shown.isEmpty());
		assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_persent)).getText().toString());
	}

	private static String read(String path) throws Exception {
		// Decoded as UTF-8 because the assertions search for Chinese text.
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void downloadsChosenSubscriptionsAndReadsThemBackWithTheServerStopped() throws Exception {
		click(3);
		click(4);
		// Three taps: start (暂停离线), pause (开始离线), then start again, so a run that was paused and
		// resumed must still finish.
		activity.findViewById(R.id.rel_offline).performClick();
		assertEquals("暂停离线", activity.tv_start_offline.getText().toString());
		activity.findViewById(R.id.rel_offline).performClick();
		assertEquals("开始离线", activity.tv_start_offline.getText().toString());
		activity.findViewById(R.id.rel_offline).performClick();
		runToEnd();
		assertEquals("已完成", text(3, R.id.tx_loading).getText().toString());
		assertEquals("已完成", text(4, R.id.tx_loading).getText().toString());
		// The header row at position 0 shows the cache size; anything other than 0M means files
		// were written.
		assertNotEquals("0M", text(0, R.id.cache).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.offline_time)).getText().toString().startsWith("上次离线时间："));

		// This is the same address failedDownloadStopsTheRun uses to make requests fail, so the
		// checks below rely only on what the run stored.
		System.setProperty(MyVolley.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
		String dir = MyApp.getInstance().getMyCacheDir().getAbsolutePath();
		CacheBean cache = CacheBeanDB.newInstance(app).getCache();
		assertTrue(cache.newsIds.contains("1026") && cache.newsIds.contains("1030") && cache.specialIds.contains("3001"));
		assertTrue(read(dir + "/1026.html").contains("这款蓝牙音箱小而响"));
		// id_url_srcs maps a news id to a map from each resource path of its page to the local
		// file holding it; the stylesheet's key keeps its ?style= query.
		assertTrue(read(cache.id_url_srcs.get("1026").get("/static/page.css?style=")).contains("font-size"));
		assertTrue(read(cache.id_url_srcs.get("1026").get("/static/page.js")).contains("function"));
		assertTrue(read(dir + "/3001.html").contains("新品季"));
		// Mobile data: the pictures are held back.
		assertTrue(cache.mainImages.isEmpty());
		boolean marked = false;
		for (CachedNews news : CachedNewsDB.getDB(app).getAllCache()) {
			// |= keeps the flag set once any cached row ties news 1006 to special 3001.
			marked |= "1006".equals(news.getNews_id()) && "3001".equals(news.getSpecial_id());
		}
		assertTrue(marked);
	}

	@Test
	public void clearingEmptiesTheCache() throws Exception {
		click(1); // pictures on mobile data too
		click(4);
		activity.findViewById(R.id.rel_offline).performClick();
		runToEnd();
		CacheBean cache = CacheBeanDB.newInstance(app).getCache();
		// id_urls lists a page's resource paths; the local copy of the third one serves as a
		// sample file that clearing must delete.
		File page = new File(cache.id_url_srcs.get("1026").get(cache.id_urls.get("1026").get(2)));
		assertTrue(page.exists());
		assertFalse(cache.mainImages.isEmpty());

		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clearCache).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("0M", text(0, R.id.cache).getText().toString());
		assertFalse(page.exists());
		// Clearing must also empty the offline-tab table and MyApp's in-memory cacheBean, not only
		// the files.
		assertTrue(OfflineTabDB.getDB(app).getAllMainTab().isEmpty());
		assertTrue(MyApp.getInstance().cacheBean.newsIds.isEmpty());
	}

	@Test
	public void clearingWaitsForARunAndHidesItsNoticeWhenDone() throws Exception {
		click(4);
		// Waits until the toggle of row 4 is stored, so the clear below would have something to
		// remove.
		Server.waitFor(() -> !OfflineTabDB.getDB(app).getAllMainTab().isEmpty());
		View header = list.findViewHolderForAdapterPosition(0).itemView;
		activity.findViewById(R.id.rel_offline).performClick();
		header.findViewById(R.id.clearCache).performClick();
		// While a run is under way, the clear tap must leave the offline tabs untouched.
		assertFalse(OfflineTabDB.getDB(app).getAllMainTab().isEmpty());
		activity.findViewById(R.id.rel_offline).performClick(); // pause
		// myAsyncTask is null once the paused run has wound down, so the next clear meets an idle
		// service.
		Server.waitFor(() -> service.myAsyncTask == null);
		// A 4096-byte file gives the cache a non-zero size, so the clear has work to do; its
		// progress notice must already be GONE when performClick returns.
		Files.write(new File(MyApp.getInstance().getMyCacheDir(), "page.html").toPath(), new byte[4096]);
		header.findViewById(R.id.clearCache).performClick();
		assertEquals(View.GONE, header.findViewById(R.id.cache_progress).getVisibility());
	}

	@Test
	public void themesRowDownloadsTheNewsOfItsMedia() {
		// Swaps the subscription for a theme entry (id "1", third argument 2) and reopens the
		// screen so the list is rebuilt from it.
		MyOrderDB.newInstance(app).deleteAllMyOrder();
		MyOrderDB.newInstance(app).addAllOrder(Arrays.asList(new SubDataEntity("智能手机", "1", 2, "", "", 1)));
		open();
		click(4);
		activity.findViewById(R.id.rel_offline).performClick();
		runToEnd();
		// theme 1 holds media 2 and 4; medium 1 is another's
		List<String> ids = CacheBeanDB.newInstance(app).getCache().newsIds;
		assertTrue(ids.contains("1002") && ids.contains("1004"));
		assertFalse(ids.contains("1003"));
	}

	@Test
	public void failedDownloadStopsTheRun() {
		// Set before starting, so the run's first request fails; the test then expects the failure
		// toast, the bar reset to 开始离线 and isRunning cleared.
		System.setProperty(MyVolley.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
		click(4);
		activity.findViewById(R.id.rel_offline).performClick();
		Server.waitFor(() -> "请求数据失败，请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("开始离线", activity.tv_start_offline.getText().toString());
		assertFalse(OfflineService.isRunning);
	}
}
