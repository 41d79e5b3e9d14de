/*
 * Robolectric tests of four on-device stores: UserDB, NewsDB, DingyueDB and HuodongDB. Each test
 * clears its store first, so rows left in the file by earlier runs cannot change the counts. The
 * checks cover adding, rejecting duplicates, reading back in order, existence and delete.
 */
package wan.ke.ji.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import wan.ke.ji.bean.User;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.Huodong;
import wan.ke.ji.beans.News;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stores the jobs keep their data in: each call opens the file anew, so what a call reads back
 * was written to the file by an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void userIsKeptUntilLogout() {
		UserDB db = UserDB.newInstance(context);
		db.deleteAll();
		User user = new User();
		user.auth = "a1";
		user.mobile = "13800000001";
		db.add(user);
		// UserDB.user is cleared so that get() reads the store again instead of returning an
		// object held from add.
		UserDB.user = null;
		assertEquals("a1", db.get().auth);
		db.deleteAll();
		UserDB.user = null;
		// After deleteAll and a cleared cache, get() returns null instead of an empty user.
		assertNull(db.get());
	}

	@Test
	public void collectedNewsAreKeptOnceAndDeleted() {
		NewsDB db = NewsDB.newInstance(context);
		db.deleteAll();
		assertTrue(db.add(news("1", "2016-05-01")));
		// add returns false for a news_id already stored, so one news item is kept once.
		assertFalse(db.add(news("1", "2016-05-01")));
		assertTrue(db.add(news("2", "2016-05-02")));
		List<News> all = db.getAll();
		// Read back with "2" ahead of "1": the item added later, with the later update_time, comes
		// first.
		assertEquals(Arrays.asList("2", "1"), Arrays.asList(all.get(0).news_id, all.get(1).news_id));
		assertTrue(db.isExist("1"));
		db.delete("1");
		assertFalse(db.isExist("1"));
		assertEquals(1, db.getAll().size());
	}

	@Test
	public void subscriptionsKeepTheirOrder() {
		DingyueDB db = DingyueDB.newInstance(context);
		db.deleteAll();
		Dingyue a = dingyue(4), b = dingyue(5), c = dingyue(6);
		db.add(a);
		db.add(b);
		// A second Dingyue with an id already stored is rejected, even as a new object.
		assertFalse(db.add(dingyue(4)));
		c.isAdd = true;
		// c has isAdd set and was never added. The list keeps two entries, in the order b then a
		// that chage was given, with c not among them.
		db.chage(Arrays.asList(b, a, c));
		List<Dingyue> all = db.getAll();
		assertEquals(2, all.size());
		assertEquals(5, all.get(0).id);
		assertEquals(4, all.get(1).id);
		db.delete(5);
		assertFalse(db.isExist(5));
		assertTrue(db.isExist(4));
	}

	@Test
	public void collectedEventsAreKeptAndDeleted() {
		HuodongDB db = HuodongDB.newInstance(context);
		db.deleteAll();
		Huodong h = new Huodong();
		h.activity_id = "2001";
		h.title = "event";
		assertTrue(db.add(h));
		assertTrue(db.isExist("2001"));
		assertEquals("event", db.getAll().get(0).title);
		db.delete("2001");
		assertTrue(db.getAll().isEmpty());
	}

	private static News news(String id, String time) {
		News n = new News();
		n.news_id = id;
		n.title = "t" + id;
		n.update_time = time;
		return n;
	}

	private static Dingyue dingyue(long id) {
		Dingyue d = new Dingyue();
		d.id = id;
		d.title = "m" + id;
		return d;
	}
}
