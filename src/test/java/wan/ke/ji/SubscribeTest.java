/*
 * Robolectric tests of SubscribeActivity's theme, media and my-subscriptions pages and of the
 * result it returns. setUp empties the three order stores, so each test starts with nothing
 * subscribed. The helpers find a page's ListView by fragment class and read its row titles. They
 * also tap tabs, read the titles kept in MyOrderDB, and ask Server for a user's issub through a
 * subscribe/index post. list() needs open() or an assigned activity first, and the
 * my-subscriptions page exists only after tab(2).
 */
package wan.ke.ji;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.activity.SubscribeActivity;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.db.OrderMediaDB;
import wan.ke.ji.db.OrderThemeDB;
import wan.ke.ji.fragment.MediaFragment;
import wan.ke.ji.fragment.MySubscribeFragment;
import wan.ke.ji.fragment.ThemeInterestFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subscription manager: its three pages against the news-server replacement, and its result. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
	private Application app;
	private SubscribeActivity activity;

	@After
	public void settle() {
		Server.settle();
	}

	@Before
	public void setUp() {
		Server.start();
		app = RuntimeEnvironment.getApplication();
		// All three stores are cleared together, because a test reads the media and theme stores
		// as well as the combined order.
		MyOrderDB.getDB(app).deleteAllMyOrder();
		OrderMediaDB.getDB(app).deleteAllMedia();
		OrderThemeDB.getDB(app).deleteAllTheme();
	}

	private void open() {
		activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		// Both pages fill from Server asynchronously. Waiting for 3 theme rows and 6 media rows
		// means every row the tests use is laid out.
		Server.waitFor(() -> list(ThemeInterestFragment.class).getChildCount() == 3 && list(MediaFragment.class).getChildCount() == 6);
	}

	private ListView list(Class<? extends Fragment> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Matches the exact class, so a subclass of the page would not be found. A missing
			// page fails with AssertionError naming it.
			if (f.getClass() == page) return (ListView) f.getView();
		}
		throw new AssertionError(page);
	}

	private List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		// Reads only rows that the ListView has laid out as children, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		return out;
	}

	private View row(ListView list, String title) {
		// An unknown title gives index -1, and getChildAt(-1) returns null, so the caller fails on
		// its next call.
		return list.getChildAt(titles(list).indexOf(title));
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tab(int position) {
		((LinearLayout) ((ViewGroup) activity.findViewById(R.id.sub_tabs)).getChildAt(0)).getChildAt(position).performClick();
		idle();
	}

	private List<String> stored() {
		List<String> out = new ArrayList<>();
		for (SubDataEntity e : MyOrderDB.getDB(app).getAllMyOrder()) out.add(e.getTitle());
		return out;
	}

	/** The user's issub for an entry, as the server keeps it. */
	private int onServer(User user, int type, String id) {
		// Type 1 is checked after the media row is cancelled, so type 1 lists media and type 2
		// themes. A subscribe_id missing from the answer fails with AssertionError.
		String json = Server.post("subscribe/index", "type=" + type + "&auth=" + user.auth);
		for (SubDataEntity e : new Gson().fromJson(json, SubscribeMainBean.class).data) if (e.getSubscribe_id().equals(id)) return e.getIssub();
		throw new AssertionError(id);
	}

	@Test
	public void listsThemesAndMediaAndATapShowsAThemesMedia() {
		open();
		assertEquals("[智能手机, 创业, 开发者]", titles(list(ThemeInterestFragment.class)).toString());
		assertEquals("[极客日报, 数码前线, 产业观察, 老王说机, 程序员小林, 创业笔记]", titles(list(MediaFragment.class)).toString());
		ListView themes = list(ThemeInterestFragment.class);
		// 智能手机 is row 0, so position 0 is passed.
		themes.performItemClick(row(themes, "智能手机"), 0, 0);
		// The expansion inserts the theme's two media below it, giving 3 + 2 = 5 rows.
		Server.waitFor(() -> themes.getChildCount() == 5);
		assertEquals("[智能手机, 数码前线, 老王说机, 创业, 开发者]", titles(themes).toString());
		// Tapping the expanded theme again collapses it back to the 3 theme rows.
		themes.performItemClick(row(themes, "智能手机"), 0, 0);
		idle();
		assertEquals(3, themes.getChildCount());
		// a theme without media of its own opens nothing
		themes.performItemClick(row(themes, "开发者"), 2, 0);
		idle();
		assertEquals(3, themes.getChildCount());
	}

	@Test
	public void subscribingAndCancellingChangeMySubscriptionsAndTheServerAndBackReturnsThem() {
		// Logging in first is what makes the taps send subscribe requests to Server.
		User user = Server.login();
		open();
		row(list(MediaFragment.class), "数码前线").findViewById(R.id.rl_sub_oprate).performClick();
		row(list(ThemeInterestFragment.class), "创业").findViewById(R.id.rl_sub_oprate).performClick();
		// The combined store keeps tap order: the media row first, then the theme.
		assertEquals("[数码前线, 创业]", stored().toString());
		assertEquals(1, OrderMediaDB.getDB(app).getAllMedia().size());
		assertEquals("创业", OrderThemeDB.getDB(app).getAllTheme().get(0).getTitle());
		// Server is updated asynchronously, so the test polls it instead of reading once.
		Server.waitFor(() -> onServer(user, 1, "2") == 1 && onServer(user, 2, "2") == 1);

		tab(2);
		ListView mine = list(MySubscribeFragment.class);
		assertEquals("[数码前线, 创业]", titles(mine).toString());
		row(mine, "数码前线").findViewById(R.id.rl_sub_oprate).performClick();
		assertEquals("[创业]", stored().toString());
		assertTrue(OrderMediaDB.getDB(app).getAllMedia().isEmpty());
		Server.waitFor(() -> onServer(user, 1, "2") == 0);
		// the cancelled one stays listed (off) on this page, and the media page shows it off
		assertEquals(2, mine.getChildCount());
		// The media page redraws its switch only after the main looper runs.
		idle();
		assertEquals(R.drawable.first_sub_off, shadowOf(((ImageView) row(list(MediaFragment.class), "数码前线")
				.findViewById(R.id.sub_oprate)).getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.rl_title_menu).performClick();
		// The title menu acts as back and sets result code 10.
		assertEquals(10, shadowOf(activity).getResultCode());
		SubscribeMainBean back = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("MyData"), SubscribeMainBean.class);
		List<String> tabs = new ArrayList<>();
		for (SubDataEntity e : back.data) tabs.add(e.getTitle());
		// The returned data puts two leading entries ahead of the one subscription left, 创业, since
		// 数码前线 was cancelled.
		assertEquals("[精选, 推荐, 创业]", tabs.toString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutAChangeReturns10Alone() {
		open();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertEquals(10, shadowOf(activity).getResultCode());
		// With nothing changed, the result carries the code but no MyData extra.
		assertNull(shadowOf(activity).getResultIntent().getStringExtra("MyData"));
	}

	@Test
	public void backAfterTheScreenIsRecreatedReturnsMySubscriptions() {
		// Recreating before any change checks that the activity still tracks subscriptions and
		// builds MyData after a configuration change.
		activity = Robolectric.buildActivity(SubscribeActivity.class).setup().recreate().get();
		Server.waitFor(() -> list(MediaFragment.class).getChildCount() == 6);
		row(list(MediaFragment.class), "数码前线").findViewById(R.id.rl_sub_oprate).performClick();
		activity.findViewById(R.id.rl_title_menu).performClick();
		assertTrue(shadowOf(activity).getResultIntent().getStringExtra("MyData").contains("数码前线"));
	}

	@Test
	public void aGuestsSubscriptionStaysOnTheDevice() {
		open();
		row(list(MediaFragment.class), "极客日报").findViewById(R.id.rl_sub_oprate).performClick();
		assertEquals("[极客日报]", stored().toString());
		// no subscribe request is queued for the server (a sent one stays queued until the main looper runs)
		final boolean[] sent = {false};
		// The filter returns false, so nothing is cancelled; cancelAll is used only to walk every
		// queued request's URL.
		MyVolley.getRequestQueue(app).cancelAll(request -> {
			sent[0] |= request.getUrl().endsWith("media/subscribe");
			return false;
		});
		assertFalse(sent[0]);
	}

	@Test
	public void editingDragsARowAndKeepsTheNewOrder() {
		// Two entries are seeded so that the my-subscriptions page has two rows to drag between.
		MyOrderDB.getDB(app).addMyOrder(new SubDataEntity("极客日报", "1", 1, "", "", 1));
		MyOrderDB.getDB(app).addMyOrder(new SubDataEntity("创业", "2", 2, "", "", 1));
		open();
		tab(2);
		ListView mine = list(MySubscribeFragment.class);
		View edit = activity.findViewById(R.id.rl_subscribe);
		edit.performClick();
		// The subscribe view's tag reads "1" while editing and "0" otherwise.
		assertEquals("1", activity.findViewById(R.id.subscribe).getTag());
		float x = mine.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down on row 0, move to row 1 and up there drags the first row onto the second. All three
		// events share one timestamp.
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, mine.getChildAt(0).getTop() + 5, 0));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, mine.getChildAt(1).getTop() + 5, 0));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, mine.getChildAt(1).getTop() + 5, 0));
		// The store still has the old order after the drop, because the new order is written only
		// when editing ends.
		assertEquals("[极客日报, 创业]", stored().toString());
		// back while editing ends the editing and stays
		activity.findViewById(R.id.rl_title_menu).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("0", activity.findViewById(R.id.subscribe).getTag());
		// Ending the edit wrote the dragged order, with 创业 now first.
		assertEquals("[创业, 极客日报]", stored().toString());
		activity.findViewById(R.id.rl_title_menu).performClick();
		assertTrue(shadowOf(activity).getResultIntent().getStringExtra("MyData").contains("极客日报"));
	}
}
