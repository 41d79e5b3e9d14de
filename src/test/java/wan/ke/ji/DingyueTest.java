/*
 * Tests media subscriptions: the catalogue, a medium's detail and news screens, the grid on the
 * main screen, and how local subscriptions and the server's are kept in step. Local subscriptions
 * sit in DingyueDB, which setUp empties before each test. Server-side effects only happen once the
 * app starts one of its services, and Robolectric does not run those by itself, so started picks
 * the intent the app sent and runService runs the service with it. serverIds reads the user's
 * subscriptions back from the server in order, and ids lists a grid's media without the add cell.
 */
package wan.ke.ji;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.askerov.dynamicgrid.DynamicGridView;
import newsserver.NewsServer;
import wan.ke.ji.bean.User;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.News;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.frg.AddListDingyueFrg;
import wan.ke.ji.frg.DingyueNewsFrg;
import wan.ke.ji.service.DingyueService;
import wan.ke.ji.service.TongbuService;
import wan.ke.ji.service.UpdateCollectionService;
import wan.ke.ji.service.UpdateDingyueService;
import wan.ke.ji.service.UpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media subscriptions: catalogue, a medium's page and news, the grid, and their sync with the server. */
@RunWith(RobolectricTestRunner.class)
public class DingyueTest {
	private NewsServer server;
	private Application app;
	private DingyueDB db;

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		server = Server.start();
		app = RuntimeEnvironment.getApplication();
		// Emptied before each test, so each one starts with no local subscriptions.
		db = DingyueDB.newInstance(app);
		db.deleteAll();
	}

	@Test
	public void guestFindsAMediumFromTheMenuSubscribesAndSeesItInTheGrid() {
		ActivityController<MainActivity_> mc = Robolectric.buildActivity(MainActivity_.class).setup();
		MainActivity main = mc.get();
		main.findViewById(R.id.dingyueView).performClick();
		// Paused while the catalogue is open and resumed after its result, so the resume is the
		// moment the grid shows the new subscription.
		mc.pause();
		Intent toList = shadowOf(main).getNextStartedActivityForResult().intent;
		DingYueAddListActivity addList = Robolectric.buildActivity(DingYueAddListActivity_.class, toList).setup().get();
		final AddListDingyueFrg frg = (AddListDingyueFrg) addList.getSupportFragmentManager().findFragmentById(R.id.content);
		Server.waitFor(() -> frg.list != null);
		assertEquals("[1, 2, 3]", ids(frg.list).toString()); // type 1 only
		ListView rows = (ListView) addList.findViewById(R.id.list);
		// Position 1 is the catalogue's second row, medium 2, which is checked again below as
		// frg.list.get(1).
		rows.performItemClick(null, 1, 0);

		Intent toDetail = shadowOf(addList).getNextStartedActivityForResult().intent;
		final DingyueDetailActivity detail = Robolectric.buildActivity(DingyueDetailActivity_.class, toDetail).setup().get();
		Server.waitFor(() -> detail.list != null);
		assertTrue(((ViewGroup) detail.findViewById(R.id.history)).getChildCount() > 0);
		for (News n : detail.list) {
			assertEquals("数码前线", n.media);
		}
		detail.findViewById(R.id.dingyue_oprate).performClick();
		assertEquals("已订阅", ((TextView) detail.findViewById(R.id.oprate_text)).getText().toString());
		// Subscribing stores the medium locally at once, even for a guest.
		assertTrue(db.isExist(2));
		detail.onBackPressed();
		// The detail screen's result marks the catalogue row as liked.
		shadowOf(addList).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(frg.list.get(1).isLike);

		addList.onBackPressed();
		shadowOf(main).receiveResult(toList, shadowOf(addList).getResultCode(), null);
		mc.resume();
		assertEquals("[2]", ids(main.dingyueFrg.list).toString());
	}

	@Test
	public void userSubscribesFromTheCatalogueOnTheServerAndUnsubscribes() throws IOException {
		User user = Server.login();
		// Catalogue type 2 lists the media 4, 5 and 6.
		Intent in = DingYueAddListActivity.intentBuilder(app).putExtra("type", 2);
		DingYueAddListActivity addList = Robolectric.buildActivity(DingYueAddListActivity_.class, in).setup().get();
		final AddListDingyueFrg frg = (AddListDingyueFrg) addList.getSupportFragmentManager().findFragmentById(R.id.content);
		Server.waitFor(() -> frg.list != null);
		assertEquals("[4, 5, 6]", ids(frg.list).toString());
		ListView rows = (ListView) addList.findViewById(R.id.list);
		// The list needs a layout pass before its rows exist as children.
		layout(rows);
		View button = rows.getChildAt(0).findViewById(R.id.dingyue_oprate);
		button.performClick();
		assertTrue(button.isSelected() && db.isExist(4));
		// The subscription reaches the server only when the DingyueService the app started is run.
		runService(DingyueService.class);
		Server.waitFor(() -> serverIds(user.auth).equals("[4]"));
		button.performClick();
		assertFalse(button.isSelected() || db.isExist(4));
		runService(DingyueService.class);
		Server.waitFor(() -> serverIds(user.auth).equals("[]"));
	}

	@Test
	public void gridOpensAMediumsNews() {
		// The titles are assigned by subscribeLocally. Medium 1 gets the name that the news screen
		// is checked against below.
		subscribeLocally(3, 1);
		MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		Server.waitFor(() -> main.dingyueFrg.list != null);
		DynamicGridView grid = (DynamicGridView) main.findViewById(R.id.grid);
		// Position 1 is the second cell, medium 1, because the cells follow the local order 3, 1.
		grid.performItemClick(null, 1, 0);
		Intent toNews = shadowOf(main).getNextStartedActivity();
		assertEquals("极客日报", toNews.getStringExtra("title"));
		DingyueNewsActivity news = Robolectric.buildActivity(DingyueNewsActivity_.class, toNews).setup().get();
		DingyueNewsFrg found = null;
		for (Object f : news.getSupportFragmentManager().getFragments()) {
			// Keeps the last DingyueNewsFrg found among the screen's fragments.
			found = f instanceof DingyueNewsFrg ? (DingyueNewsFrg) f : found;
		}
		final DingyueNewsFrg frg = found;
		Server.waitFor(() -> frg.list != null);
		assertFalse(frg.list.isEmpty());
		for (News n : frg.list) {
			assertEquals("极客日报", n.media);
		}
		// Position 2 comes after both media and opens the catalogue.
		grid.performItemClick(null, 2, 0);
		assertEquals(DingYueAddListActivity_.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void userReordersAndRemovesInTheGridAndTheOrderReachesTheServer() throws IOException {
		User user = Server.login();
		subscribeLocally(1, 2, 3, 4);
		// The server starts in the same order as the local list, so every later difference comes
		// from the grid.
		Server.post("media/sequence", "auth=" + user.auth + "&media_ids=1,2,3,4");
		MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		Server.waitFor(() -> main.dingyueFrg.list != null);
		DynamicGridView grid = (DynamicGridView) main.findViewById(R.id.grid);
		layout(grid);
		// long press on the first cell, drag it onto the third
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(2));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(2));
		assertEquals("[2, 3, 1, 4]", ids(main.dingyueFrg.list).toString());
		layout(grid);
		// After a fresh layout, the second cell is medium 3, and deleting it leaves 2, 1, 4.
		grid.getChildAt(1).findViewById(R.id.delete).performClick();
		assertEquals("[2, 1, 4]", ids(main.dingyueFrg.list).toString());
		runService(DingyueService.class);
		// At this point the server has dropped medium 3 but has not yet got the new order.
		Server.waitFor(() -> serverIds(user.auth).equals("[1, 2, 4]"));
		main.onBackPressed(); // leaves edit mode, keeping the order
		assertFalse(grid.isEditMode());
		// Leaving edit mode also stores the order locally.
		assertEquals("[2, 1, 4]", ids(db.getAll()).toString());
		Robolectric.buildService(UpdateDingyueService.class).create().startCommand(0, 1);
		// UpdateDingyueService then sends the stored order to the server.
		Server.waitFor(() -> serverIds(user.auth).equals("[2, 1, 4]"));
	}

	@Test
	public void guestsSubscriptionsAreRefreshedFromTheServer() {
		Dingyue old = new Dingyue();
		old.id = 5;
		old.title = "old";
		db.add(old);
		// A guest's medium keeps its id, and its stale title is replaced by the server's.
		Robolectric.buildService(UpdateDingyueService.class).create().startCommand(0, 1);
		Server.waitFor(() -> "程序员小林".equals(db.getAll().get(0).title));
	}

	@Test
	public void syncAfterLoginMergesLocalAndServerSubscriptionsIntoTheGrid() throws IOException {
		User user = Server.login();
		Server.post("media/subscribe", "auth=" + user.auth + "&media_id=6");
		subscribeLocally(2);
		MainActivity main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		Server.waitFor(() -> main.dingyueFrg.list != null);
		// Before the sync, the grid shows only the local subscription.
		assertEquals("[2]", ids(main.dingyueFrg.list).toString());
		Robolectric.buildService(TongbuService.class).create().startCommand(0, 1);
		// TongbuService goes on to start UpdateService, and only after that has run does the grid
		// show the merged list, server-only 6 first.
		runService(UpdateService.class);
		Server.waitFor(() -> ids(main.dingyueFrg.list).toString().equals("[6, 2]"));
		assertEquals("[6, 2]", ids(db.getAll()).toString());
		// the sync goes on to the collections (what that service does: EventsTest)
		started(UpdateCollectionService.class);
	}

	@Test
	public void startKeepsTheSubscriptionsOnlyTheServerHolds() throws IOException {
		User user = Server.login();
		Server.post("media/subscribe", "auth=" + user.auth + "&media_id=6");
		subscribeLocally(2);
		Robolectric.buildActivity(StartActivity_.class).setup();
		// Gives the start screen 100 ms of main-looper time to start its services.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		runService(UpdateDingyueService.class);
		// Waits until the upload of the local medium 2 has changed the server's list. The result
		// must be 2, 6, with server-only 6 kept.
		Server.waitFor(() -> !serverIds(user.auth).equals("[6]"));
		assertEquals("[2, 6]", serverIds(user.auth));
		runService(TongbuService.class);
		runService(UpdateService.class);
		Server.waitFor(() -> ids(db.getAll()).toString().equals("[2, 6]"));
		// The later sync keeps that order both locally and on the server.
		assertEquals("[2, 6]", serverIds(user.auth));
	}

	@Test
	public void editReachesTheShownGridAfterTheScreenIsRecreated() {
		// Recreated before the click, so the edit button has to act on the grid of the new screen.
		DingYueActivity a = Robolectric.buildActivity(DingYueActivity_.class).setup().recreate().get();
		a.findViewById(R.id.edit).performClick();
		assertTrue(((DynamicGridView) a.findViewById(R.id.grid)).isEditMode());
		// Back first leaves edit mode instead of closing the screen.
		a.onBackPressed();
		assertFalse(((DynamicGridView) a.findViewById(R.id.grid)).isEditMode() || a.isFinishing());
	}

	private void subscribeLocally(long... ids) {
		for (long id : ids) {
			Dingyue d = new Dingyue();
			d.id = id;
			d.title = id == 1 ? "极客日报" : "m" + id;
			db.add(d);
		}
	}

	/** Waits for the app to start the service, then runs it with the intent the app sent. */
	private void runService(Class<? extends Service> service) {
		// Runs the service with the intent the app sent, so that the extras the app set go along.
		Robolectric.buildService(service, started(service)).create().startCommand(0, 1);
	}

	/** Waits for the app to start the service; returns the intent the app sent. */
	private Intent started(Class<? extends Service> service) {
		final Intent[] started = new Intent[1];
		Server.waitFor(() -> {
			// Each call takes the next started service off the queue. Services of other classes
			// are dropped, and a match that was found earlier is kept.
			Intent i = shadowOf(app).getNextStartedService();
			started[0] = i != null && i.getComponent().getClassName().equals(service.getName()) ? i : started[0];
			return started[0] != null;
		});
		return started[0];
	}

	private static void layout(View v) {
		// Lets posted main-looper work run for 50 ms, so adapters have filled the view before it
		// is measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// An exact 480x800 pixel measure and layout give the children fixed places that touch can
		// aim at.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	private static void touch(View grid, int action, View at) {
		long t = SystemClock.uptimeMillis();
		// Aims at the centre of the given cell, in the grid's own coordinates.
		MotionEvent e = MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
		grid.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The user's subscriptions on the server, in its order. */
	private static String serverIds(String auth) throws IOException {
		List<Long> ids = new ArrayList<Long>();
		// Takes every media_id number in the answer, in the order the server gives them.
		Matcher m = Pattern.compile("\"media_id\":(\\d+)").matcher(Server.post("media/index", "auth=" + auth));
		while (m.find()) {
			ids.add(Long.parseLong(m.group(1)));
		}
		return ids.toString();
	}

	private static List<Long> ids(List<Dingyue> list) {
		List<Long> ids = new ArrayList<Long>();
		for (Dingyue d : list) {
			// The add cell is left out, so only subscribed media are listed.
			if (!d.isAdd) {
				ids.add(d.id);
			}
		}
		return ids;
	}
}
