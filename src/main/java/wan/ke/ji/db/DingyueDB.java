/*
 * Keeps a local set of Dingyue objects in a db4o file, matched by their id field. Callers get the
 * one shared instance from newInstance. Each method opens a container with getDB, queries it with
 * a Predicate, stores or deletes objects, and closes the container in a finally block. Every
 * instance method is synchronized, so calls on the shared instance run one at a time. The bulk
 * writers skip items whose isAdd flag is set.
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

import wan.ke.ji.beans.Dingyue;

public class DingyueDB extends BaseDB {
	/**
	 * Created on the first newInstance call and reused for the life of the process.
	 */
	private static DingyueDB instance;

	private DingyueDB(Context context) {
		super(context);
	}

	@Override
	public String getPath() {
		// Resolves to a file in the app's private files directory; this class is the only one here
		// that uses this file name.
		return this.mContext.getFilesDir() + "/db4o/dingyue.db4o";
	}

	/**
	 * Synchronized so that two first calls can't each create an instance. It keeps the application
	 * context, so the singleton doesn't hold on to the caller's Activity.
	 */
	public static synchronized DingyueDB newInstance(Context context) {
		if (instance == null) {
			instance = new DingyueDB(context.getApplicationContext());
		}

		return instance;
	}

	/**
	 * Returns false when a row with the same id is already stored or on a closed or read-only
	 * exception. Otherwise it stores the object and returns true.
	 */
	public synchronized boolean add(final Dingyue dingyue) {
		ObjectContainer db = this.getDB();
		try {
			// The predicate is checked against every stored Dingyue; any stored object with an
			// equal id makes the method return false, so this method never adds a second object
			// for one id.
			ObjectSet<Dingyue> os = db.query(new Predicate<Dingyue>() {
				public boolean match(Dingyue c) {
					return c.id == dingyue.id;
				}
			});
			if (os.hasNext()) {
				return false;
			} else {
				db.store(dingyue);
				return true;
			}

		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// Reached only when one of the two exceptions above was caught.
		return false;
	}

	/**
	 * Refreshes objects that are already stored: each item not flagged isAdd replaces the first
	 * stored object with the same id. Items with no stored match are not inserted. A null element
	 * throws at dq.isAdd; the container still closes.
	 */
	public synchronized void tongbu(List<Dingyue> listD) {

		ObjectContainer db = this.getDB();
		try {
			for (int i = 0; i < listD.size(); i++) {
				final Dingyue dq = listD.get(i);
				if (!dq.isAdd) {

					ObjectSet<Dingyue> os = db
							.query(new Predicate<Dingyue>() {
								public boolean match(Dingyue c) {
									return c.id == dq.id;
								}
							});
					// replace the stored entry with the new one
					if (os.hasNext()) {
						Dingyue d = os.next();
						db.delete(d);
						db.store(dq);
					}

				}
			}

		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	/**
	 * Stores each non-null item not flagged isAdd. Unlike add(Dingyue), it doesn't look for an
	 * existing object with the same id.
	 */
	public synchronized void addAll(List<Dingyue> listD) {

		ObjectContainer db = this.getDB();
		try {
			for (int i = 0; i < listD.size(); i++) {
				final Dingyue dq = listD.get(i);
				if (dq != null) {
					if (!dq.isAdd) {
						db.store(dq);
					}
				}
			}

		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	/**
	 * Same as addAll except for the null check: a null element throws NullPointerException, which
	 * isn't caught here, though the finally block still closes the container.
	 */
	public synchronized void add(List<Dingyue> listD) {

		ObjectContainer db = this.getDB();
		try {
			for (int i = 0; i < listD.size(); i++) {
				final Dingyue dq = listD.get(i);
				if (!dq.isAdd) {
					db.store(dq);
				}
			}

		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	/**
	 * Copies only the latest field from each given item onto the stored object with the same id.
	 * Items with no stored match are skipped.
	 */
	public synchronized void update(List<Dingyue> listD) {

			ObjectContainer db = this.getDB();
			try {
				for (int i = 0; i < listD.size(); i++) {
					final Dingyue d = listD.get(i);
					ObjectSet<Dingyue> os = db.query(new Predicate<Dingyue>() {
						public boolean match(Dingyue c) {
							return c.id == d.id;
						}
					});
					if (os.hasNext()) {
						Dingyue dy = os.next();
						dy.latest = d.latest;
						db.store(dy);
					}
				}

				// Commits all the changed objects together once the loop has finished.
				db.commit();

			} catch (DatabaseClosedException e) {
				e.printStackTrace();
			} catch (DatabaseReadOnlyException e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
	}

	/**
	 * Also returns false after a caught exception, so false can mean either absent or failed.
	 */
	public synchronized boolean isExist(final long id) {

			ObjectContainer db = this.getDB();
			try {
				ObjectSet<Dingyue> os = db.query(new Predicate<Dingyue>() {
					public boolean match(Dingyue d) {
						return d.id == id;
					}
				});

				if (os.hasNext()) {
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
	 * Marks in place each given item whose id is stored by setting isLike to true, and returns the
	 * same list. It never sets isLike to false. Example: stored ids {5}, input ids [5, 7] gives [5
	 * isLike=true, 7 unchanged].
	 */
	public synchronized List<Dingyue> updateLike(List<Dingyue> listDingyue) {

		if (listDingyue==null) {
			return null;
		}
		ObjectContainer db = this.getDB();
		try {
			for (int i = 0; i < listDingyue.size(); i++) {
				final long id = listDingyue.get(i).id;

				ObjectSet<Dingyue> os = db.query(new Predicate<Dingyue>() {
					public boolean match(Dingyue d) {
						return d.id == id;
					}
				});
				if (os.hasNext()) {
					listDingyue.get(i).isLike = true;
				} 
			}
			return listDingyue;
		} catch (DatabaseClosedException e) {
			// A closed-container exception falls through to the final return, so the list may be
			// only partly marked.
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
			return listDingyue;
		} finally {
			db.close();
		}
		return listDingyue;
	}

	/**
	 * Deletes only the first match. It returns true on success and false when nothing matches or
	 * an exception was caught.
	 */
	public synchronized boolean delete(final long id) {

			ObjectContainer db = this.getDB();
			try {
				ObjectSet<Dingyue> os = db.query(new Predicate<Dingyue>() {
					public boolean match(Dingyue c) {
						return c.id == id;
					}
				});
				if (!os.hasNext()) {
					return false;
				} else {
					Dingyue d = os.next();
					db.delete(d);
				}

			} catch (DatabaseClosedException e) {
				e.printStackTrace();
				return false;
			} catch (DatabaseReadOnlyException e) {
				e.printStackTrace();
				return false;
			} finally {
				db.close();
			}

		return true;
	}

	/**
	 * Returns every stored object in query order, without sorting, or an empty list if none.
	 * Exceptions aren't caught here; they reach the caller after the container closes.
	 */
	public synchronized List<Dingyue> getAll() {

		ObjectContainer db = this.getDB();
		List<Dingyue> list = new ArrayList<Dingyue>();
		try {
			ObjectSet<Dingyue> os = db.query(
					new Predicate<Dingyue>() {
						public boolean match(Dingyue dq) {
							return true;
						}
					});
			while (os.hasNext()) {
				Dingyue dq = os.next();
				list.add(dq);
			}

		} finally {
			db.close();
		}
		return list;
	}

	public synchronized void deleteAll() {

		ObjectContainer db = this.getDB();

		try {
			ObjectSet<Dingyue> os = db.query(new Predicate<Dingyue>() {
				public boolean match(Dingyue dq) {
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

	/**
	 * Replaces the whole contents: it first deletes every stored object, then stores the given
	 * items not flagged isAdd. Example: stored {1,2}, input [3 (isAdd=false), 4 (isAdd=true)]
	 * leaves only 3.
	 */
	public synchronized void chage(List<Dingyue> dingyues) {
		ObjectContainer db = this.getDB();
		try {
			ObjectSet<Dingyue> os = db.query(
					new Predicate<Dingyue>() {
						public boolean match(Dingyue dq) {
							return true;
						}
					});
			while (os.hasNext()) {
				db.delete(os.next());
			}
			for (int i = 0; i < dingyues.size(); i++) {
				final Dingyue dq = dingyues.get(i);
				if (!dq.isAdd) {
					db.store(dq);
				}
			}

		} catch (DatabaseClosedException e) {
			e.printStackTrace();
		} catch (DatabaseReadOnlyException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
}
