/*
 * Stores liked specials (SpecialBean.Special) in a db4o file, using the same shared-instance
 * design as the news store. Every method gets a container from getDB(), works on it, commits, and
 * closes it in finally. Single-record methods compare the public special_id field directly, and
 * the bulk methods cover every stored Special. The monitor is this class's own instance, so its
 * calls are serialized only against each other.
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

import wan.ke.ji.bean.SpecialBean;

public class ZanDBSpecial extends BaseDB {

	/**
	 * Filled lazily by newInstance from the application context and shared by every caller of
	 * getDB(Context).
	 */
	private static ZanDBSpecial instance;
	
	public ZanDBSpecial(Context context) {
		super(context);
	}
	
	public static ZanDBSpecial getDB(Context context) {
		return ZanDBSpecial.newInstance(context);
	}

	@Override
	public String getPath() {
		// The file name matches the one used for news and video likes, so Special objects sit in
		// the same file beside those records.
		return mContext.getFilesDir() + "/db4o/zan.db4o";
	}
	
	/**
	 * 返回数据库操作类实例，单例模式
	 */
	public synchronized static ZanDBSpecial newInstance(Context context) {
		if (instance == null) {
			instance = new ZanDBSpecial(context.getApplicationContext());
		}

		return instance;
	}
	
	/**
	 * 批量插入用户点赞信息
	 * @param optata
	 */
	public synchronized void addAllZan(final List<SpecialBean.Special> optata) {
		try {
			final ObjectContainer db = getDB();
			try {
				// The list is stored in one call without the special_id lookup that addZan does.
				db.store(optata);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
	}
	
	public synchronized List<SpecialBean.Special> getAllZan() {
		final List<SpecialBean.Special> specials = new ArrayList<SpecialBean.Special>();
		
		try {
			final ObjectContainer db = getDB();
			try {
				// Because match always returns true, every stored Special is collected, in the
				// order the result set yields them.
				ObjectSet<SpecialBean.Special> object_set = db
						.query(new Predicate<SpecialBean.Special>() {
							private static final long serialVersionUID = 1L;

							public boolean match(SpecialBean.Special marker) {
								return true;
							}
						});

				while (object_set.hasNext()) {
					SpecialBean.Special special = object_set.next();
					specials.add(special);
				}
				// The commit follows a query that made no changes. The close in finally comes
				// after it in either case.
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}

		// An empty list means either that no specials are stored or that an exception was caught.
		return specials;
	}
	
	public synchronized void deleteAllZan() {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<SpecialBean.Special> object_set = db
						.query(new Predicate<SpecialBean.Special>() {
							public boolean match(SpecialBean.Special marker) {
								return true;
							}
						});

				while (object_set.hasNext()) {
					SpecialBean.Special p = object_set.next();
					db.delete(p);
				}
				// Committed once after every matching object has been passed to delete.
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
	}
	
	/**
	 * 插入用户点赞信息
	 * @param special
	 */
	public synchronized boolean addZan(final SpecialBean.Special special) {
		// False when a record with the same special_id exists or when an exception is caught.
		boolean flag = true;
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<SpecialBean.Special> object_set = db.query(new Predicate<SpecialBean.Special>() {
					public boolean match(SpecialBean.Special marker) {
						return special.special_id.equals(marker.special_id);
					}
				});
				// hasNext is true when any stored Special has an equal special_id. In that case
				// nothing is stored and false is returned.
				if (object_set.hasNext()) {
					flag = false;
				} else {
					db.store(special);
					db.commit();
				}
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	/**
	 * 根据用户点赞信息special_id进行用户点赞信息删除
	 * @param special
	 */
	public synchronized boolean deleteZan(final SpecialBean.Special special) {
		boolean flag = true;
		
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<SpecialBean.Special> object_set = db
						.query(new Predicate<SpecialBean.Special>() {
							public boolean match(SpecialBean.Special marker) {
								// Matches by special_id, as addZan does. Only the first match is
								// deleted; only a caught exception gives false.
								return special.special_id.equals(marker.special_id);
							}
						});

				if (object_set.hasNext()) {
					SpecialBean.Special p = object_set.next();
					db.delete(p);
					db.commit();
				}
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	public synchronized boolean isExist(final SpecialBean.Special special) {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<SpecialBean.Special> result = db.query(new Predicate<SpecialBean.Special>() {
							public boolean match(SpecialBean.Special marker) {
								// This compares with the stored record's special_id as the
								// receiver, while addZan and deleteZan call equals on the
								// argument's id.
								return marker.special_id.equals(special.special_id);
							}
						});

				if (result.hasNext()) {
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
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
		// Reached only when an exception was caught: a closed or read-only database in the inner
		// catches, anything else in the outer catch.
		return false;
	}
}
