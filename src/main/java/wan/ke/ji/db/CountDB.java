/*
 * Stores counter records, each naming a page, model and action, with a creation time and a
 * calendar day. One instance is shared through newInstance. Each method takes a container from
 * getDB(), queries Count records with a db4o Predicate, then reads, stores or deletes, commits,
 * and closes the container in finally, printing any exception. Two records count as the same when
 * page, model, action and create_time match. In saveCountToday they count as the same when page,
 * model, action and the year, month and day fields match.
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

import wan.ke.ji.bean.Count;

/**
 * Counter records live in a db4o file under the files directory. Every write method returns false
 * when it failed.
 */
public class CountDB extends BaseDB {


	public CountDB(Context context) {
		super(context);
	}

	private static CountDB instance;

	@Override
	public String getPath() {
		return mContext.getFilesDir() + "/db4o/count.db4o";
	}

	public static CountDB getDB(Context context) {
		return CountDB.newInstance(context);
	}

	/**
	 * Uses the application context, so the shared instance holds no reference to an activity.
	 */
	public static synchronized CountDB newInstance(Context context) {
		if (instance == null) {
			instance = new CountDB(context.getApplicationContext());
		}
		return instance;
	}


	/**
	 * Stores the passed list in one commit without any match check, so records equal to stored
	 * ones are added again.
	 */
	public synchronized void addAllCount(List<Count> newsList) {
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


	/**
	 * Returns every stored Count. The list is empty when nothing is stored or when the read fails
	 * before the first record.
	 */
	public synchronized List<Count> getAllCount() {
		List<Count> newsList = new ArrayList<Count>();
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<Count> newsSet = db
						.query(new Predicate<Count>() {

							private static final long serialVersionUID = 1L;

							@Override
							public boolean match(Count entity) {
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

	public synchronized void deleteAllCount() {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<Count> newsSet = db.query(new Predicate<Count>() {
							@Override
							public boolean match(Count entity) {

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

	public synchronized boolean addCount(final Count count) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<Count> newsSet = db.query(new Predicate<Count>() {

					@Override
					public boolean match(Count entity) {

						return count.page.equals(entity.page) && count.model.equals(entity.model) &&
								count.action.equals(entity.action) && count.create_time == entity.create_time;
					}
				});

				// Replaces the first stored record with the same page, model, action and
				// create_time, so repeated calls with one record keep a single copy.
				if (newsSet.hasNext()) {
					db.delete(newsSet.next());
				}

				db.store(count);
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

	public synchronized boolean deleteCount(final Count count) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<Count> newsSet = db
						.query(new Predicate<Count>() {
							@Override
							public boolean match(Count entity) {

								return count.page.equals(entity.page) && count.model.equals(entity.model) &&
										count.action.equals(entity.action) && count.create_time == entity.create_time;
							}
						});

				// True is returned whether or not a record matched; only an exception gives false.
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

	public synchronized boolean saveCountToday(final Count count) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<Count> newsSet = db
						.query(new Predicate<Count>() {
							@Override
							public boolean match(Count entity) {

								return count.page.equals(entity.page) && count.model.equals(entity.model) &&
										count.action.equals(entity.action) && count.year.equals(entity.year)
										&& count.month.equals(entity.month) && count.day.equals(entity.day);
							}
						});

				// Stores only when no record exists for this key on this day. For example, take
				// two calls with equal page, model and action and the same year, month and day but
				// different create_time. The first stores its record, the second stores nothing,
				// and both return true.
				if (!newsSet.hasNext()) {
					db.store(count);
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

	public synchronized boolean isExist(final Count count) {
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<Count> newsSet = db
						.query(new Predicate<Count>() {
							@Override
							public boolean match(Count v) {
								return count.page.equals(v.page) && count.model.equals(v.model) &&
										count.action.equals(v.action) && count.create_time == v.create_time;
							}
						});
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
