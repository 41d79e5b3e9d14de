/*
 * Keeps collected Huodong objects in their own db4o file, matched by activity_id through
 * String.equals. Add stamps the time of collection on the object; getAll uses that time as its
 * second sort key. Each synchronized method opens a container from getDB and closes it in finally.
 * On a caught closed or read-only exception, each boolean method returns false.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import wan.ke.ji.beans.Huodong;

public class HuodongDB extends BaseDB {
	private static HuodongDB instance;

	private HuodongDB(Context context) {
		super(context);
	}

	@Override
	public String getPath() {
		// Uses its own file in the app's private files directory, separate from the other stores.
		return this.mContext.getFilesDir() + "/db4o/huodong_collect.db4o";
	}

	/**
	 * Lazily creates the single shared instance, holding the application context.
	 */
	public static synchronized HuodongDB newInstance(Context context) {
		if (instance == null) {
			instance = new HuodongDB(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns false if an object with the same activity_id is already stored, or after a caught
	 * exception.
	 */
	public synchronized boolean add(final Huodong huodong) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<Huodong> os = db.query(new Predicate<Huodong>() {
				public boolean match(Huodong h) {
					return h.activity_id.equals(huodong.activity_id);
				}
			});
			if (os.hasNext()) {
				return false;
			} else {
				// Set only when the object is first stored; getAll uses it as its second sort key.
				huodong.collection_time = System.currentTimeMillis();
				db.store(huodong);
				return true;
			}
		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;

	}

	public synchronized boolean isExist(final String id) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<Huodong> os = db.query(new Predicate<Huodong>() {
				public boolean match(Huodong h) {
					return h.activity_id.equals(id);
				}
			});
			if (os.hasNext()) {
				return true;
			} else {
				return false;
			}
		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * Removes the first object whose activity_id equals id. It returns false if none matches or an
	 * exception was caught.
	 */
	public synchronized boolean delete(final String id) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<Huodong> os = db.query(new Predicate<Huodong>() {
				public boolean match(Huodong c) {
					return c.activity_id.equals(id);
				}
			});
			if (!os.hasNext()) {
				return false;
			} else {
				Huodong huodong = os.next();
				db.delete(huodong);
				return true;
			}
		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return false;
	}

	/**
	 * Sorts with the comparator below: newest update_time first, then newest collection_time, then
	 * title in ascending order.
	 */
	public synchronized List<Huodong> getAll() {
		ObjectContainer db = this.getDB();
		List<Huodong> list = new ArrayList<>();
		try {
			ObjectSet<Huodong> os = db.query(new Predicate<Huodong>() {
				public boolean match(Huodong huodong) {
					return true;
				}
			}, new Comparator<Huodong>() {
				public int compare(Huodong o1, Huodong o2) {
					int re = o1.update_time.compareTo(o2.update_time);
					if (re != 0) {
						return -re;
					} else {
						// Example: equal update_time with collection_time 200 and 100 puts the 200
						// item first.
						if (o1.collection_time != o2.collection_time) {
							if (o1.collection_time > o2.collection_time) {
								return -1;
							} else {
								return 1;
							}
						} else {
							return o1.title.compareTo(o2.title);
						}
					}
				}
			});

			while (os.hasNext()) {
				list.add(os.next());
			}

		} finally {
			db.close();
		}
		return list;
	}

	/**
	 * Removes every stored Huodong; exceptions reach the caller after the container closes.
	 */
	public synchronized void deleteAll() {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<Huodong> os = db.query(new Predicate<Huodong>() {
				public boolean match(Huodong huodong) {
					return true;
				}
			});
			while (os.hasNext()) {
				db.delete(os.next());
			}
		} finally {
			db.close();
		}
	}
}
