/*
 * Robolectric tests that build screens and services against the local server and check what is
 * shown, stored or requested. Each test starts from Server.start and clears ClientInfo.clientInfo;
 * after each, Server.settle cancels requests and destroys screens. Network answers arrive on the
 * paused main looper, so tests advance it with idle or Server.waitFor. Several settings are
 * observed through web views: articleUrl opens an article and returns the URL it loaded, whose
 * query carries text size and style. Update tests read the shadow DownloadManager's queued
 * requests and UpdateService's progress callback. The font test registers this class on EventBus
 * to count UpdateFontSize posts.
 */
package wan.ke.ji;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import wan.ke.ji.activity.IntegralShopDetailActivity;
import wan.ke.ji.activity.SetFontSizeActivity;
import wan.ke.ji.activity.WebShowActivity;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.UpdateFontSize;
import wan.ke.ji.beans.News;
import wan.ke.ji.frg.MainSettingFrg;
import wan.ke.ji.frg.SearchNewsFrg;
import wan.ke.ji.service.AdvertisementService;
import wan.ke.ji.service.UpdateService;
import wan.ke.ji.util.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, text size, wake lock, night mode, search, advert, app update and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;
	/**
	 * The server's base URL; expected addresses are built by appending paths such as
	 * page/news/1001 directly to it.
	 */
	private String base;

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		base = Server.start().baseUrl();
		app = RuntimeEnvironment.getApplication();
		// Cleared so that no client info left by an earlier test is reused.
		ClientInfo.clientInfo = null;
	}

	/**
	 * Advances the main looper by ms of virtual time, running whatever falls due; idle(0) runs
	 * only what is already due.
	 */
	private void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Opens article 1001 in a new detail screen and returns the last URL its web view loaded. That
	 * URL carries the current settings in its query, as the size=medium and size=bigger checks
	 * show.
	 */
	private String articleUrl() {
		News news = new News();
		news.news_id = "1001";
		news.url = base + "page/news/1001";
		Intent intent = NewsDetail2Activity.intentBuilder(app).putExtra("news", news);
		NewsDetail2Activity a = Robolectric.buildActivity(NewsDetail2Activity_.class, intent).setup().get();
		return shadowOf(a.webview).getLastLoadedUrl();
	}

	@Test
	public void settingsShowsVersionOpensAboutAndFindsNoNewerVersion() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		assertEquals("1.0", a.versionTextView.getText().toString());
		a.findViewById(R.id.aboutus).performClick();
		// The About tap starts AboutUsActivity, read as the next started intent; the update check
		// then answers with the up-to-date toast.
		assertEquals(AboutUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.checkNew).performClick();
		Server.waitFor(() -> "已经是最新版本啦！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chosenTextSizeIsSentInArticleUrl() {
		assertTrue(articleUrl().contains("size=medium"));
		SettingActivity a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		a.findViewById(R.id.textSize).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picking text4 must close the dialog once the looper runs, and the next article URL
		// changes from size=medium to size=bigger.
		dialog.findViewById(R.id.text4).performClick();
		idle(200);
		assertFalse(dialog.isShowing());
		assertTrue(articleUrl().contains("size=bigger"));
	}

	@Test
	public void wakeSwitchKeepsItsStateAndTheArticleKeepsTheScreenOn() {
		ActivityController<SettingActivity_> c = Robolectric.buildActivity(SettingActivity_.class).setup();
		assertTrue(c.get().wakeLockView.isChecked());
		// The switch starts on. One click turns it off, and destroying the screen keeps that
		// state, as a fresh screen shows. While it is off, an article takes no wake lock; turning
		// it back on makes the next article hold one.
		c.get().wakeLockView.performClick();
		c.pause().stop().destroy();
		c = Robolectric.buildActivity(SettingActivity_.class).setup();
		assertFalse(c.get().wakeLockView.isChecked());
		articleUrl();
		assertNull(ShadowPowerManager.getLatestWakeLock());
		c.get().wakeLockView.performClick();
		c.pause().stop().destroy();
		articleUrl();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Taps the menu's mode item, which must finish the screen and start a reload intent with
	 * menuOpen set. The yejian preference is read with the opposite default (!night), so the check
	 * fails if the key was never written. The screen is rebuilt from that intent and must open
	 * with the menu showing, the given label, and the theme's window background color.
	 */
	private MainActivity_ toggleNight(Intent intent, String label, int background, boolean night) {
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
		MainSettingFrg menu = (MainSettingFrg) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		menu.modleView.performClick();
		Intent reload = shadowOf(app).getNextStartedActivity();
		assertTrue(main.isFinishing());
		assertTrue(reload.getBooleanExtra("menuOpen", false));
		assertEquals(night, SharedPreferencesUtils.getBoolean(app, "yejian", !night));
		MainActivity_ again = Robolectric.buildActivity(MainActivity_.class, reload).setup().get();
		assertTrue(again.menu.isMenuShowing());
		MainSettingFrg menu2 = (MainSettingFrg) again.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		assertEquals(label, menu2.modleTextView.getText().toString());
		TypedValue tv = new TypedValue();
		again.getTheme().resolveAttribute(android.R.attr.windowBackground, tv, true);
		assertEquals(app.getResources().getColor(background), tv.data);
		return again;
	}

	@Test
	public void nightModeTurnsTheScreensGrayAndBack() {
		MainActivity_ gray = toggleNight(null, "日间模式", R.color.night_bg, true);
		assertEquals(R.style.AppThemeGray, app.getSharedPreferences("mytheme", Context.MODE_PRIVATE).getInt("theme", -1));
		WebShowActivity web = Robolectric.buildActivity(WebShowActivity.class,
				new Intent(app, WebShowActivity.class).putExtra("url", base + "page/news/1001")).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.ll_web)).getChildAt(0);
		// In night mode a web page's address gets style=black appended as its query.
		assertEquals(base + "page/news/1001?style=black", shadowOf(page).getLastLoadedUrl());
		// Passing the gray screen's intent toggles from night back to day, which must restore
		// AppTheme and the white background.
		toggleNight(gray.getIntent(), "夜间模式", R.color.white, false);
		assertEquals(R.style.AppTheme, app.getSharedPreferences("mytheme", Context.MODE_PRIVATE).getInt("theme", -1));
	}

	@Test
	public void nightStyleJoinsTheQueryOfAWebPagesAddress() {
		SharedPreferencesUtils.saveBoolean(app, "yejian", true);
		WebShowActivity web = Robolectric.buildActivity(WebShowActivity.class,
				new Intent(app, WebShowActivity.class).putExtra("url", base + "page/news/1001?size=large")).setup().get();
		WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.ll_web)).getChildAt(0);
		// When the address already has a query, the style is joined with & rather than a second ?:
		// ...?size=large becomes ...?size=large&style=black.
		assertEquals(base + "page/news/1001?size=large&style=black", shadowOf(page).getLastLoadedUrl());
	}

	private SearchNewsFrg search(SearchNewsActivity a, String key) {
		a.editText.setText(key);
		a.findViewById(R.id.search).performClick();
		// idle(0) runs the posted fragment transaction, so the result fragment can be found;
		// waitFor then lets its list fill from the server.
		idle(0);
		final SearchNewsFrg f = (SearchNewsFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
		Server.waitFor(() -> f.list != null);
		return f;
	}

	@Test
	public void searchListsMatchesPageByPageAndTheEmptyCase() {
		SearchNewsActivity a = Robolectric.buildActivity(SearchNewsActivity_.class).setup().get();
		// An empty key only raises the 请输入关键字 toast.
		a.findViewById(R.id.search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		final SearchNewsFrg f = search(a, "手机");
		// Every one of the 7 matches for 手机 must contain the key in its title or description.
		assertEquals(7, f.list.size());
		for (News n : f.list) {
			assertTrue(n.title + n.description, (n.title + n.description).contains("手机"));
		}
		final SearchNewsFrg all = search(a, "的");
		assertEquals(10, all.list.size());
		// The first page of 的 holds 10 items; loading page 2 appends 2 more, for 12. A key with no
		// match yields an empty list, not null.
		all.getNewsList(2);
		Server.waitFor(() -> all.list.size() == 12);
		assertEquals(0, search(a, "没有这个词").list.size());
	}

	@Test
	public void advertFetchedByTheServiceShowsOnTheNextStart() {
		StartActivity first = Robolectric.buildActivity(StartActivity_.class).setup().get();
		idle(100);
		assertNull(first.imageView.getDrawable());
		Intent service;
		// getNextStartedService hands out started intents in order; the empty loop skips each
		// until AdvertisementService's, which is then run with that same intent.
		while (!(service = shadowOf(app).getNextStartedService()).getComponent().getClassName()
				.equals(AdvertisementService.class.getName())) {
		}
		final ServiceController<AdvertisementService> s = Robolectric.buildService(AdvertisementService.class, service).create();
		s.startCommand(0, 1);
		// The service has finished once it stops itself; the advert URL is then in the advert1
		// preferences, and the next start screen shows a loaded bitmap.
		Server.waitFor(() -> shadowOf(s.get()).isStoppedBySelf());
		assertEquals(base + "img/advert.png", app.getSharedPreferences("advert1", Context.MODE_PRIVATE).getString("image_url", null));
		StartActivity next = Robolectric.buildActivity(StartActivity_.class).setup().get();
		idle(100);
		assertNotNull(((BitmapDrawable) next.imageView.getDrawable()).getBitmap());
	}

	@Test
	public void offeredUpdateShowsTheDialogAndDownloads() {
		// With the installed versionCode at 0, the version the server offers counts as newer, so
		// the start screen shows the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		StartActivity a = Robolectric.buildActivity(StartActivity_.class).setup().get();
		Server.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了一些问题，阅读更流畅", shadowOf(dialog).getMessage().toString());
		// Accepting the dialog queues a DownloadManager request for the apk; after 2000 ms the
		// start screen has finished.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
		assertEquals(base + "apk/wankeji.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		idle(2000);
		assertTrue(a.isFinishing());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		setting.findViewById(R.id.checkNew).performClick();
		// The latest dialog stays the first one until the settings check answers, so this waits
		// for a different dialog.
		Server.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// Accepting the second offer queues a second request, making 2.
		assertEquals(2, shadowOf(dm).getRequestCount());
		ClientInfo.clientInfo = null;
	}

	private final List<UpdateFontSize> fontEvents = new ArrayList<>();

	/**
	 * EventBus finds this handler by its name onEvent when the test registers itself; each
	 * UpdateFontSize posted is recorded.
	 */
	public void onEvent(UpdateFontSize event) {
		fontEvents.add(event);
	}

	@Test
	public void fontSizeScreenPreviewsSavesAndPostsTheChange() {
		ActivityController<SetFontSizeActivity> c = Robolectric.buildActivity(SetFontSizeActivity.class).setup();
		SeekBar seek = (SeekBar) c.get().findViewById(R.id.seek_font);
		TextView value = (TextView) c.get().findViewById(R.id.seek_font_value);
		assertEquals("15", value.getText().toString());
		// Progress 8 shows 18 where the default showed 15.
		seek.setProgress(8);
		assertEquals("18", value.getText().toString());
		EventBus.getDefault().register(this);
		// Registered only around pause, so the single expected event is the one that pause posts
		// along with saving fontsize.
		try {
			c.pause();
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals("18", SharedPreferencesUtils.getString(app, "fontsize", null));
		assertEquals(1, fontEvents.size());
		// Reset brings the preview back to 15.
		c.get().findViewById(R.id.reset).performClick();
		assertEquals("15", value.getText().toString());
	}

	@Test
	public void webPageShowsTitleAndUrlAndTheOfflinePageOnError() {
		WebShowActivity a = Robolectric.buildActivity(WebShowActivity.class, new Intent(app, WebShowActivity.class)
				.putExtra("title", "活动").putExtra("url", base + "page/event/2005")).setup().get();
		assertEquals("活动", ((TextView) a.findViewById(R.id.title)).getText().toString());
		WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.ll_web)).getChildAt(0);
		assertEquals(base + "page/event/2005", shadowOf(page).getLastLoadedUrl());
		// A load error (code -2) makes the page's client load the bundled asset 404/nonet.html
		// instead.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", base + "page/event/2005");
		assertEquals("file:///android_asset/404/nonet.html", shadowOf(page).getLastLoadedUrl());

		IntegralShopDetailActivity shop = Robolectric.buildActivity(IntegralShopDetailActivity.class,
				new Intent(app, IntegralShopDetailActivity.class).putExtra("url", base + "page/news/1002")).setup().get();
		// The shop screen's web view is the first child of the content view, not inside ll_web.
		WebView shopPage = (WebView) ((ViewGroup) shop.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(base + "page/news/1002", shadowOf(shopPage).getLastLoadedUrl());
	}

	@Test
	public void appDownloaderFetchesTheFileWithProgress() {
		UpdateService s = Robolectric.buildService(UpdateService.class).create().get();
		final List<Integer> progress = new ArrayList<>();
		s.setOnProgressListener((name, p) -> progress.add(p));
		String name = "app" + System.nanoTime();
		// The advert image stands in as the file to download; the test waits for progress to reach
		// 100.
		s.startUpdate(base + "img/advert.png", name);
		Server.waitFor(() -> progress.contains(100));
		// The file is stored as name.apk in DownloadManager's directory, and a preference keyed by
		// name holds the name.
		File apk = new File(wan.ke.ji.service.DownloadManager.getDirectory(app), name + ".apk");
		assertTrue(apk.length() > 0);
		assertEquals(name, SharedPreferencesUtils.getString(app, name, null));
	}

	@Test
	public void appDownloadThatFailedStartsAgainOnTheFirstRetry() throws Exception {
		UpdateService s = Robolectric.buildService(UpdateService.class).create().get();
		final List<Integer> progress = new ArrayList<>();
		s.setOnProgressListener((name, p) -> progress.add(p));
		String name = "app" + System.nanoTime();
		s.startUpdate(base + "avatar/none", name); // answered 404: the download fails
		// The task map is private, so reflection reads it to see when the failed task has
		// finished.
		Field f = UpdateService.class.getDeclaredField("myAsyncTaskHashMap");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		LruCache<String, AsyncTask<?, ?, ?>> tasks = (LruCache<String, AsyncTask<?, ?, ?>>) f.get(s);
		Server.waitFor(() -> tasks.get(name) != null && tasks.get(name).getStatus() == AsyncTask.Status.FINISHED);
		// Reusing the same name means the retry meets the entry the failed task left, and it must
		// still run to 100.
		s.startUpdate(base + "img/advert.png", name);
		Server.waitFor(() -> progress.contains(100));
	}
}
