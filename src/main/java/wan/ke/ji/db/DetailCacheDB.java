/*
 * Keeps cached detail content in a db4o file under the app's cache directory, shared through one
 * lazily created instance. addCache removes one stored record before storing the new one, and
 * getCache returns the first stored record. So when writes go only through addCache, the file
 * holds a single current entry. Lookups and deletes match entries on the time field. Each method
 * takes a container from getDB(), commits, closes it in finally, and prints and swallows
 * exceptions.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.DetailCache;

public class DetailCacheDB extends BaseDB {


	public DetailCacheDB(Context context) {
		super(context);
	}

	private static DetailCacheDB instance;

	@Override
	public String getPath() {
		// Kept in the cache directory returned by MyApp rather than the files directory used by
		// CountDB.
		return MyApp.getInstance().getMyCacheDir() + "/db4o/detailcache.db4o";
	}

	public static DetailCacheDB getDB(Context context) {
		return DetailCacheDB.newInstance(context);
	}

	public static synchronized DetailCacheDB newInstance(Context context) {
		if (instance == null) {
			instance = new DetailCacheDB(context.getApplicationContext());
		}
		return instance;
	}


	/**
	 * Stores the passed list in one commit without removing anything. Afterwards more than one
	 * record can exist, and getCache returns only the first the query yields.
	 */
	public synchronized void addAllCache(List<DetailCache> newsList) {
		try {
			ObjectContainer db = getDB();
			try {
				db.store(newsList);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public synchronized List<DetailCache> getAllCache() {
		List<DetailCache> newsList = new ArrayList<DetailCache>();
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<DetailCache> newsSet = db
						.query(new Predicate<DetailCache>() {

							private static final long serialVersionUID = 1L;

							@Override
							public boolean match(DetailCache entity) {
								return true;
							}
						});
				while (newsSet.hasNext()) {
					newsList.add(newsSet.next());
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	/**
	 * Returns null when nothing is stored or the read fails.
	 */
	public synchronized DetailCache getCache() {
		DetailCache cache = null;
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<DetailCache> newsSet = db
						.query(new Predicate<DetailCache>() {

							private static final long serialVersionUID = 1L;

							@Override
							public boolean match(DetailCache entity) {
								return true;
							}
						});
				if (newsSet.hasNext()) {
					cache = newsSet.next();
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cache;
	}

	public synchronized void deleteAllCache() {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<DetailCache> newsSet = db.query(new Predicate<DetailCache>() {
							@Override
							public boolean match(DetailCache entity) {

								return true;
							}
						});

				while (newsSet.hasNext()) {
					db.delete(newsSet.next());
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean addCache(final DetailCache newsPro) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<DetailCache> newsSet = db.query(new Predicate<DetailCache>() {

					@Override
					public boolean match(DetailCache entity) {

						// Matches every record, so the first one yielded is deleted whatever its
						// time. With one stored entry, each call swaps it for the new one.
						return true;
					}
				});

				if (newsSet.hasNext()) {
					db.delete(newsSet.next());
				}

				db.store(newsPro);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public synchronized boolean deleteCache(final DetailCache newsPro) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<DetailCache> newsSet = db
						.query(new Predicate<DetailCache>() {
							@Override
							public boolean match(DetailCache entity) {

								return newsPro.time.equals(entity.time);
							}
						});

				// Deletes only the first record with an equal time. Returns true even if none
				// matched, and false only on an exception.
				if (newsSet.hasNext()) {
					db.delete(newsSet.next());
					db.commit();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public synchronized boolean isExist(final DetailCache newsPro) {
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<DetailCache> newsSet = db
						.query(new Predicate<DetailCache>() {
							@Override
							public boolean match(DetailCache v) {
								return v.time.equals(newsPro.time);
							}
						});
				// A caught DatabaseClosedException or DatabaseReadOnlyException is printed and
				// falls through to false.
				if (newsSet.hasNext()) {
					return true;
				}
			} catch (DatabaseClosedException e) {
				e.printStackTrace();

			} catch (DatabaseReadOnlyException e) {
				e.printStackTrace();

			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
