/*
 * Drives the main screen, its news channels, the side menu, the subscription grid and the article
 * screen under Robolectric against the local news server. Each test starts the server and clears
 * the app-wide read and liked id sets. channel finds a channel page by id and waits for an exact
 * list size, so it also checks that a load produced exactly that many items. drag sends synthetic
 * touch streams for pulls, scrolls and menu swipes. article opens the article screen with only an
 * id and waits for its page URL.
 */
package wan.ke.ji;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import wan.ke.ji.app.BUS;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.News;
import wan.ke.ji.db.LocalNewsDB;
import wan.ke.ji.frg.MainListNewsFrg;
import wan.ke.ji.frg.MainSettingFrg;
import wan.ke.ji.view.MyNetworkImageView;
import wan.ke.ji.view.NewsItem1;
import wan.ke.ji.view.NewsItem3;
import wan.ke.ji.view.NewsItem_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		Server.start();
		// Read and liked ids are app-wide; left over from an earlier test, they would change row
		// colors and the like button's state.
		MyApp.getIDS().clear();
		MyApp.getIDZans().clear();
	}

	private static MainActivity main(Intent intent) {
		return Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
	}

	/** The page of channel id, once its first answer has arrived. */
	private static MainListNewsFrg channel(MainActivity a, String id, final int size) {
		MainListNewsFrg page = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainListNewsFrg && ((MainListNewsFrg) f).listId.equals(id)) {
				page = (MainListNewsFrg) f;
			}
		}
		// If no page has that id, f is null and the condition throws on its first check; if
		// several match, the last one wins.
		final MainListNewsFrg f = page;
		Server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The size must match exactly, so a page that overshoots never satisfies the wait.
				return f.list != null && f.list.size() == size;
			}
		});
		return f;
	}

	/** A finger moving by (dx, dy) from (x, y), held still before it is lifted (no fling). */
	private static void drag(View v, int x, int y, int dx, int dy) {
		// All events share one down time. Move i of 40 comes at t+10i ms and covers i/40 of the
		// distance; for example, dy=400 advances 10 px per move.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 40, y + dy * i / 40, 0));
		}
		// The up comes at t+1000, 600 ms after the last move at t+400. The finger looks at rest,
		// so no fling velocity carries the view further.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Runs whatever the gesture posted to the main looper before the caller checks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(final String text) {
		Server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The article screen opened with only a news id, as DingyueDetailActivity does: it asks for the rest. */
	private NewsDetail2Activity article(String id) {
		News n = new News();
		n.news_id = id;
		final NewsDetail2Activity a = Robolectric.buildActivity(NewsDetail2Activity_.class,
				NewsDetail2Activity.intentBuilder(app).putExtra("news", n)).setup().get();
		Server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a.webview).getLastLoadedUrl() != null;
			}
		});
		// With the default theme and no wifi the URL has no style parameter, so the suffix is the
		// id path plus size=medium and wifi=0.
		assertTrue(shadowOf(a.webview).getLastLoadedUrl().endsWith("page/news/" + id + "?size=medium&wifi=0"));
		return a;
	}

	/**
	 * Each channel lists its ten ids newest first, and channel 3's answer must also reach its
	 * local table as ten rows.
	 */
	@Test
	public void channelsListTheirNewsAndKeepThem() {
		MainActivity a = main(null);
		assertEquals("1029,1027,1025,1024,1022,1020,1018,1016,1014,1013", News.getIds(channel(a, "2", 10).list));
		assertEquals("1030,1028,1026,1023,1021,1019,1017,1015,1012,1011", News.getIds(channel(a, "3", 10).list));
		Server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LocalNewsDB.getDB("3", app).getAll().size() == 10;
			}
		});
		a.findViewById(R.id.search).performClick();
		assertEquals(SearchNewsActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Two rows are cached for channel 2, and the base URL points at a loopback port the test
	 * server does not use. The screen then shows the cached rows along with the failure toast.
	 * After the server starts again, a fresh screen shows six rows: four newer ids on top, with
	 * 1022 and 1020 keeping their cached titles.
	 */
	@Test
	public void cachedNewsShowFirstAndRefreshAsksOnlyForNewer() {
		List<News> cached = new ArrayList<News>();
		for (String id : new String[] { "1022", "1020" }) {
			News n = new News();
			n.news_id = id;
			n.title = "cached " + id;
			cached.add(n);
		}
		LocalNewsDB.getDB("2", app).addList(cached);
		System.setProperty(MyVolley.BASE_URL_PROPERTY, "http://127.0.0.1:9/");
		channel(main(null), "2", 2);
		toast("网络连接失败，请稍后重试");
		Server.start();
		MainListNewsFrg f = channel(main(null), "2", 6);
		assertEquals("1029,1027,1025,1024,1022,1020", News.getIds(f.list));
		// Position 4 is the first cached row, so its title must still be the cached one.
		assertEquals("cached 1022", f.list.get(4).title);
	}

	/**
	 * A 400 px downward drag from the top pulls to refresh. A 2400 px upward drag scrolls past the
	 * end and loads the next page, which takes the list from 10 to 16 ending at 1001. A third drag
	 * finds no more and clears hasMore.
	 */
	@Test
	public void pullRefreshesAndTheEndLoadsMore() {
		final MainListNewsFrg f = channel(main(null), "2", 10);
		drag(f.getView(), 100, 10, 0, 400);
		toast("没有更新");
		assertEquals(10, f.list.size());
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		drag(list, 100, 370, 0, -2400);
		channel((MainActivity) f.getActivity(), "2", 16);
		assertEquals("1001", f.list.get(15).news_id);
		drag(list, 100, 370, 0, -2400);
		toast("没有更多");
		assertFalse(f.hasMore);
	}

	@Test
	public void menuOpensOnItsButtonAndClosesOnTheEventAndBack() {
		MainActivity a = main(null);
		a.findViewById(R.id.open_menu).performClick();
		assertTrue(a.menu.isMenuShowing());
		BUS.getBus().post(new MainSettingFrg.MenuCloseEvent());
		assertFalse(a.menu.isMenuShowing());
		a.menu.showMenu();
		a.onBackPressed();
		// With the menu open, back only closes it; the activity must not finish.
		assertFalse(a.menu.isMenuShowing() || a.isFinishing());
	}

	/**
	 * While the subscription grid is in edit mode, a rightward swipe from the left edge must not
	 * open the menu. Back ends edit mode without finishing, and after that the same swipe opens
	 * the menu.
	 */
	@Test
	public void gridEditLocksTheMenuDragUntilBackEndsIt() {
		final MainActivity a = main(null);
		Server.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.dingyueFrg.list != null;
			}
		});
		a.dingyueFrg.startEdit();
		drag(a.menu, 5, 200, 300, 0);
		assertFalse(a.menu.isMenuShowing());
		a.onBackPressed();
		assertFalse(a.dingyueFrg.isEdit() || a.isFinishing());
		drag(a.menu, 5, 200, 300, 0);
		assertTrue(a.menu.isMenuShowing());
	}

	@Test
	public void backEndsTheShownGridsEditAfterTheScreenIsRecreated() {
		// recreate() makes a new activity instance, so dingyueFrg and the grid are read from it,
		// and back must reach the grid shown after recreation.
		final MainActivity a = Robolectric.buildActivity(MainActivity_.class).setup().recreate().get();
		Server.waitFor(() -> a.dingyueFrg.list != null);
		a.dingyueFrg.startEdit();
		assertTrue(((DynamicGridView) a.findViewById(R.id.grid)).isEditMode());
		a.onBackPressed();
		assertFalse(((DynamicGridView) a.findViewById(R.id.grid)).isEditMode() || a.isFinishing());
	}

	@Test
	public void rowOpensTheArticleAndIsDrawnRead() {
		MainListNewsFrg f = channel(main(null), "2", 10);
		ListView list = (ListView) f.getView().findViewById(android.R.id.list);
		// Row positions are one past list indexes, so position 2 is list entry 1, id 1027.
		list.performItemClick(null, 2, 0);
		ShadowActivity.IntentForResult started = shadowOf(f.getActivity()).getNextStartedActivityForResult();
		// Only the low 16 bits are compared, because a request started from a fragment carries the
		// fragment's index in the upper bits.
		assertEquals(119, started.requestCode & 0xffff);
		News news = (News) started.intent.getSerializableExtra("news");
		assertEquals("1027", news.news_id);
		// Opening marks the id in the app-wide read set, and a newly made row for that id shows a
		// selected title.
		assertTrue(MyApp.getIDS().contains("1027"));
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.title).isSelected());
		View first = list.getAdapter().getView(1, null, list);
		assertFalse(first.findViewById(R.id.title).isSelected());
		// rows by the number of pictures: 1029 has three, 1027 one, 1025 none
		assertTrue(first instanceof NewsItem3);
		assertTrue(list.getAdapter().getView(2, null, list) instanceof NewsItem1);
		// The plain row's class must be exactly NewsItem_, not a subclass of it.
		assertEquals(NewsItem_.class, list.getAdapter().getView(3, null, list).getClass());

		NewsDetail2Activity a = Robolectric.buildActivity(NewsDetail2Activity_.class, started.intent).setup().get();
		assertEquals(news.url + "?size=medium&wifi=0", shadowOf(a.webview).getLastLoadedUrl());
	}

	@Test
	public void readRowsLookReadInDayAndNight() {
		MyApp.getIDS().add("1027");
		// The theme is stored before main is rebuilt on each pass, so the day and gray themes are
		// each checked on fresh rows.
		for (int theme : new int[] { R.style.AppTheme, R.style.AppThemeGray }) {
			app.getSharedPreferences("mytheme", Context.MODE_PRIVATE).edit().putInt("theme", theme).commit();
			ListView list = (ListView) channel(main(null), "2", 10).getView().findViewById(android.R.id.list);
			int unread = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getCurrentTextColor();
			int read = ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.title)).getCurrentTextColor();
			assertEquals(app.getResources().getColor(theme == R.style.AppTheme ? R.color.day_content : R.color.night_content), unread);
			assertTrue(read != unread);
		}
	}

	@Test
	public void articleOpensInNightMode() {
		// The gray theme puts style=black ahead of size and wifi in the URL.
		app.getSharedPreferences("mytheme", Context.MODE_PRIVATE).edit().putInt("theme", R.style.AppThemeGray).commit();
		News n = new News();
		n.news_id = "1025";
		n.url = Server.start().baseUrl() + "page/news/1025";
		NewsDetail2Activity a = Robolectric.buildActivity(NewsDetail2Activity_.class,
				NewsDetail2Activity.intentBuilder(app).putExtra("news", n)).setup().get();
		assertEquals(n.url + "?style=black&size=medium&wifi=0", shadowOf(a.webview).getLastLoadedUrl());
	}

	@Test
	public void recommendingIsAnEditorsToolThatFillsTheRecommendedChannel() {
		// DEVELOP is static, so finally resets it even when an assertion fails, keeping other
		// tests off the editor path.
		MyApp.DEVELOP = true;
		try {
			NewsDetail2Activity a = article("1027");
			assertEquals(View.VISIBLE, a.tuijianView.getVisibility());
			a.tuijianView.performClick();
			toast("推荐成功");
			a.tuijianView.performClick();
			toast("已在推荐中");
		} finally {
			MyApp.DEVELOP = false;
		}
		// The first recommend click must have put 1027 into channel 1's list.
		assertTrue(News.getIds(channel(main(null), "1", 10).list).contains("1027"));
	}

	@Test
	public void anArticleTheServerNoLongerHasIsToldNotLeftBlank() {
		News n = new News();
		n.news_id = "999";
		// The server does not have id 999; the screen must show a toast instead of staying blank.
		Robolectric.buildActivity(NewsDetail2Activity_.class, NewsDetail2Activity.intentBuilder(app).putExtra("news", n)).setup();
		toast("文章不存在");
	}

	@Test
	public void recommendingDoesNotMarkTheArticleLiked() {
		MyApp.DEVELOP = true;
		try {
			NewsDetail2Activity a = article("1002");
			a.tuijianView.performClick();
			toast("推荐成功");
			// Recommending must change neither the like button nor the liked id set.
			assertFalse(a.zanView.isSelected() || MyApp.getIDZans().contains("1002"));
		} finally {
			MyApp.DEVELOP = false;
		}
	}

	@Test
	public void likeIsRememberedAndTheServerRefusesASecond() {
		Server.login();
		NewsDetail2Activity a = article("1016");
		a.zanView.performClick();
		toast("点赞成功");
		assertTrue(a.zanView.isSelected());
		// A second screen for the same id shows as liked from the app-wide liked set alone.
		assertTrue(article("1016").zanView.isSelected());

		// Clearing the set forgets the like locally, but the server still has it. A second like is
		// therefore refused, and the button stays unselected.
		MyApp.getIDZans().clear();
		a = article("1016");
		assertFalse(a.zanView.isSelected());
		a.zanView.performClick();
		toast("您已经赞过了");
		assertFalse(a.zanView.isSelected());
	}

	@Test
	public void pageScriptOpensAnImageAndTheGallery() {
		NewsDetail2Activity a = article("1012");
		// Scripte is an inner class, so it is created on this activity to call the page's script
		// bridge directly.
		NewsDetail2Activity.Scripte page = a.new Scripte();
		String img = a.news.image.get(0).content;
		page.openImage(img);
		Intent one = shadowOf(a).getNextStartedActivity();
		assertEquals(Arrays.asList(img), one.getStringArrayListExtra("urls"));
		assertEquals(0, one.getIntExtra("index", -1));

		// Index 5 is past the two images and lands on the last one. The pager opens at item 1 with
		// indicator 2/2, and its first child shows the second image's URL.
		page.openImages("[\"" + img + "\",\"" + a.news.image.get(1).content + "\"]", 5);
		ViewPagerActivity v = Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(1, v.pager.getCurrentItem());
		assertEquals("2/2", v.indicator.getText().toString());
		assertEquals(a.news.image.get(1).content, ((MyNetworkImageView) v.pager.getChildAt(0)).getImageURL());
	}
}
