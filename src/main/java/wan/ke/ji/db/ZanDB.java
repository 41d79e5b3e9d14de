/*
 * Stores the news items the user has liked in a db4o file, through one shared instance. Each
 * operation opens a container with getDB(), queries, stores or deletes, commits, and closes the
 * container in a finally block, so no container stays open between calls. addZan, deleteZan and
 * isExist match records by news id, while addAllZan, getAllZan and deleteAllZan work on every
 * record. Exceptions are caught and printed, so callers see failure only as false or an empty
 * list.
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

import wan.ke.ji.bean.NewsListBean;

public class ZanDB extends BaseDB {

	/**
	 * Created on the first newInstance call and returned by every later call, including calls
	 * through getDB(Context).
	 */
	private static ZanDB instance;
	
	public ZanDB(Context context) {
		super(context);
	}
	
	public static ZanDB getDB(Context context) {
		return ZanDB.newInstance(context);
	}

	@Override
	public String getPath() {
		// ZanDBSpecial and ZanVideoDB return this same path, so all three classes keep their
		// records in one file.
		return mContext.getFilesDir() + "/db4o/zan.db4o";
	}
	
	/**
	 * 返回数据库操作类实例，单例模式
	 */
	public synchronized static ZanDB newInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, because the instance
			// outlives any single screen.
			instance = new ZanDB(context.getApplicationContext());
		}

		return instance;
	}
	
	/**
	 * 批量插入用户点赞信息
	 * @param optata
	 */
	public synchronized void addAllZan(final List<NewsListBean.NewsPro> optata) {
		try {
			final ObjectContainer db = getDB();
			try {
				// The whole list goes to one store call with no news id check, so ids already
				// present are not skipped as they are in addZan.
				db.store(optata);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
	}
	
	public synchronized List<NewsListBean.NewsPro> getAllZan() {
		final List<NewsListBean.NewsPro> newsPros = new ArrayList<NewsListBean.NewsPro>();
		
		try {
			final ObjectContainer db = getDB();
			try {
				// The predicate accepts every candidate, so each stored NewsPro is copied into the
				// result list.
				ObjectSet<NewsListBean.NewsPro> object_set = db
						.query(new Predicate<NewsListBean.NewsPro>() {
							private static final long serialVersionUID = 1L;

							public boolean match(NewsListBean.NewsPro marker) {
								return true;
							}
						});

				while (object_set.hasNext()) {
					NewsListBean.NewsPro newsPro = object_set.next();
					newsPros.add(newsPro);
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}

		// If an exception occurs, the list holds only the records read before it, often none, so a
		// failure looks the same as an empty store.
		return newsPros;
	}
	
	public synchronized void deleteAllZan() {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> object_set = db
						.query(new Predicate<NewsListBean.NewsPro>() {
							public boolean match(NewsListBean.NewsPro marker) {
								return true;
							}
						});

				while (object_set.hasNext()) {
					NewsListBean.NewsPro p = object_set.next();
					db.delete(p);
				}
				// A single commit after the loop makes all the deletions durable together.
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
	 * @param newsPro
	 */
	public synchronized boolean addZan(final NewsListBean.NewsPro newsPro) {
		// False means that a record with the same news id already exists or that an exception
		// was caught.
		boolean flag = true;
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> object_set = db.query(new Predicate<NewsListBean.NewsPro>() {
					public boolean match(NewsListBean.NewsPro marker) {
						return newsPro.getNews_id().equals(marker.getNews_id());
					}
				});
				// Any one match skips the store. For example, if id 7 is already saved, a second
				// addZan for id 7 writes nothing and returns false.
				if (object_set.hasNext()) {
					flag = false;
				} else {
					db.store(newsPro);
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
	 * 根据用户点赞信息新闻id进行用户点赞信息删除
	 * @param newsPro
	 */
	public synchronized boolean deleteZan(final NewsListBean.NewsPro newsPro) {
		boolean flag = true;
		
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> object_set = db
						.query(new Predicate<NewsListBean.NewsPro>() {
							public boolean match(NewsListBean.NewsPro marker) {
								// Matches by news id, as addZan does. Only the first match is
								// deleted; only a caught exception gives false.
								return newsPro.getNews_id().equals(marker.getNews_id());
							}
						});

				if (object_set.hasNext()) {
					NewsListBean.NewsPro p = object_set.next();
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
	
	public synchronized boolean isExist(final NewsListBean.NewsPro newsPro) {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
							public boolean match(NewsListBean.NewsPro marker) {
								return marker.getNews_id().equals(newsPro.getNews_id());
							}
						});

				// The finally block closes the container before this value reaches the caller.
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
		// Reached only after a caught exception, from the inner catches for a closed or read-only
		// database or from the outer catch. A finished query has already returned.
		return false;
	}
}
