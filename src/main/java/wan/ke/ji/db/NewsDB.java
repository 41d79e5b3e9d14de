/*
 * Keeps collected News objects in a db4o file, matched by news_id through String.equals. Callers
 * share one lazily created instance, and each synchronized method opens a container from getDB and
 * closes it in finally. Add stamps collection_time and refuses duplicates. AddAll stores items as
 * given. GetAll returns the objects sorted by update_time, then collection_time, then title.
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

import wan.ke.ji.beans.News;

public class NewsDB extends BaseDB {
	private static NewsDB instance;

	private NewsDB(Context context) {
		super(context);
	}

	@Override
	public String getPath() {
		// Uses its own file in the app's private files directory.
		return this.mContext.getFilesDir() + "/db4o/news_collect.db4o";
	}

	/**
	 * Keeps the application context, so the singleton doesn't retain an Activity.
	 */
	public static synchronized NewsDB newInstance(Context context) {
		if (instance == null) {
			instance = new NewsDB(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns false when an object with the same news_id is stored already, or after a caught
	 * exception.
	 */
	public synchronized boolean add(final News news) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<News> os = db.query(new Predicate<News>() {
				public boolean match(News c) {
					return c.news_id.equals(news.news_id);
				}
			});
			if (os.hasNext()) {
				return false;
			} else {
				// The time of collection becomes the second sort key in getAll.
				news.collection_time = System.currentTimeMillis();
				db.store(news);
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
	 * Stores every item as given, with no duplicate check and no collection_time. Returns false
	 * after a caught exception.
	 */
	public synchronized boolean addAll(List<News> newss) {
		ObjectContainer db = this.getDB();
		try {
			for (int i = 0; i < newss.size(); i++) {
				db.store(newss.get(i));
			}
			// Reached only once every item has been stored; one exception part way through gives
			// false.
			return true;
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
	 * Returns false both for an absent id and after a caught exception.
	 */
	public synchronized boolean isExist(final String id) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<News> os = db.query(new Predicate<News>() {
				public boolean match(News c) {
					return c.news_id.equals(id);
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
	 * Deletes the first object whose news_id equals id. It returns true only when one was found
	 * and deleted.
	 */
	public synchronized boolean delete(final String id) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<News> os = db.query(new Predicate<News>() {
				public boolean match(News c) {
					return c.news_id.equals(id);
				}
			});
			if (!os.hasNext()) {
				return false;
			} else {
				News news = os.next();
				db.delete(news);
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
	 * Example: items with equal update_time and collection_time 300 and 100 come out 300 first; a
	 * full tie falls back to title in ascending order.
	 */
	public synchronized List<News> getAll() {
		ObjectContainer db = this.getDB();
		List<News> list = new ArrayList<>();
		try {
			ObjectSet<News> os = db.query(new Predicate<News>() {
				public boolean match(News news) {
					return true;
				}
			}, new Comparator<News>() {
				public int compare(News o1, News o2) {
					int re = o1.update_time.compareTo(o2.update_time);
					if (re != 0) {
						// Negated so that the larger update_time sorts first.
						return -re;
					} else {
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
	 * Removes every stored News; exceptions aren't caught here.
	 */
	public synchronized void deleteAll() {

		ObjectContainer db = this.getDB();
		try {
			ObjectSet<News> os = db.query(new Predicate<News>() {
				public boolean match(News dq) {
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
