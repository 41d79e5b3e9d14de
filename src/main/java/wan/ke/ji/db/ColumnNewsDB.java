/*
 * Caches lists of news items per column, with one db4o file and one instance for each column id.
 * newInstance keeps the instances in a static map, and getPath builds the file name from mId under
 * the app's cache directory. Each method takes a container from getDB(), finds NewsPro records by
 * news id with a db4o Predicate, deletes or stores them, commits, and closes the container in
 * finally. Exceptions are printed and swallowed.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.NewsListBean;

public class ColumnNewsDB extends BaseDB {
	/**
	 * Keyed by column id. Entries are never removed, so each id keeps its instance for the life of
	 * the process.
	 */
	private static HashMap<String, ColumnNewsDB> instanceMap = new HashMap<String, ColumnNewsDB>();
	/**
	 * Column id appended to the file name. Only the two-argument constructor sets it; the other
	 * leaves it null.
	 */
	public String mId;

	public static synchronized ColumnNewsDB getDB(Context context, String id) {
		return ColumnNewsDB.newInstance(context, id);
	}

	protected ColumnNewsDB(Context context) {
		super(context);
	}

	protected ColumnNewsDB(Context context, String id) {
		super(context);
		mId = id;
	}

	@Override
	public String getPath() {
		return MyApp.getInstance().getMyCacheDir() + "/db4o/other_news_local"
				+ mId + ".db4o";
	}

	/**
	 * For example, ids "12" and "13" give two instances backed by other_news_local12.db4o and
	 * other_news_local13.db4o, and a second call with "12" returns the first instance. If
	 * construction throws, null is returned and nothing is cached, so the next call tries again.
	 */
	public static synchronized ColumnNewsDB newInstance(Context context,
			String id) {
		ColumnNewsDB instance = instanceMap.get(id);

		if (instance == null) {
			try {
				instance = new ColumnNewsDB(context.getApplicationContext(), id);
				instanceMap.put(id, instance);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	public synchronized void addList(List<NewsListBean.NewsPro> newsList) {
		try {
			ObjectContainer db = getDB();
			try {

				// Each item replaces the first stored record with the same news id, so stored
				// items are updated in place rather than duplicated. All items share one commit
				// after the loop.
				for (int i = 0; i < newsList.size(); i++) {
					final NewsListBean.NewsPro newsPro = newsList.get(i);
					ObjectSet<NewsListBean.NewsPro> newsSet = db
							.query(new Predicate<NewsListBean.NewsPro>() {

								private static final long serialVersionUID = 1L;

								@Override
								public boolean match(NewsListBean.NewsPro entity) {
									return entity.getNews_id().equals(
											newsPro.getNews_id());
								}
							});
					if (newsSet.hasNext()) {
						db.delete(newsSet.next());
					}
					db.store(newsPro);
				}
				db.commit();
			} catch (DatabaseClosedException e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized List<NewsListBean.NewsPro> getAllNewsList() {
		List<NewsListBean.NewsPro> newsList = new ArrayList<NewsListBean.NewsPro>();
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<NewsListBean.NewsPro> newsSet = db
						.query(new Predicate<NewsListBean.NewsPro>() {

							private static final long serialVersionUID = 1L;

							@Override
							public boolean match(NewsListBean.NewsPro entity) {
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

	public synchronized void deleteAll() {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> newsSet = db
						.query(new Predicate<NewsListBean.NewsPro>() {
							@Override
							public boolean match(NewsListBean.NewsPro entity) {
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

	public synchronized void addNews(final NewsListBean.NewsPro newsPro) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> newsSet = db
						.query(new Predicate<NewsListBean.NewsPro>() {

							private static final long serialVersionUID = 1L;

							@Override
							public boolean match(NewsListBean.NewsPro entity) {
								return entity.getNews_id().equals(
										newsPro.getNews_id());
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
		}
	}

	/**
	 * Deletes the stored records whose news id matches a passed item.
	 */
	public synchronized void deleteNews(List<NewsListBean.NewsPro> list) {
		try {
			ObjectContainer db = getDB();
			try {

				for (int i = 0; i < list.size(); i++) {
					final NewsListBean.NewsPro dataEntity = list.get(i);
					ObjectSet<NewsListBean.NewsPro> newsSet = db
							.query(new Predicate<NewsListBean.NewsPro>() {
								@Override
								public boolean match(NewsListBean.NewsPro entity) {
									return entity.getNews_id().equals(
											dataEntity.getNews_id());
								}
							});
					// Removes every record with the item's news id, whereas addList and addNews
					// remove only the first.
					while (newsSet.hasNext()) {
						db.delete(newsSet.next());
					}
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
