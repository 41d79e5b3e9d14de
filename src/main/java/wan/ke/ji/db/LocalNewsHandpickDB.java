/*
 * Keeps a separate db4o file of NewsListBean.NewsPro records under the cache directory, offering
 * the same operations as LocalNewsDB's shared store. A lazily created singleton backs every call.
 * Each method opens a container from BaseDB's getDB(), queries with an anonymous Predicate,
 * commits, and closes the container in finally. Records are matched by news_id, and the upsert
 * methods remove at most one existing match before storing. Instance methods are synchronized so
 * calls take turns on this store, and each prints and swallows exceptions, returning an empty list
 * or false on failure.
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
import wan.ke.ji.bean.NewsListBean;

/**
 * 本地新闻
 */
public class LocalNewsHandpickDB extends BaseDB {
    public static int COUNT = 50;

    /**
     * Created on the first call to newInstance and reused after that.
     */
    private static LocalNewsHandpickDB instance;

    public synchronized static LocalNewsHandpickDB getDB(Context context) {
        return newInstance(context);
    }

    protected LocalNewsHandpickDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Uses a fixed file name, so handpicked news stays apart from news_local.db4o and the
        // per-channel files.
        return MyApp.getInstance().getMyCacheDir() + "/db4o/handpick_news_local.db4o";
    }

    public synchronized static LocalNewsHandpickDB newInstance(Context context) {
        if (instance == null) {
            // Unlike LocalNewsDB.newInstance, there is no try/catch here. A constructor exception
            // reaches the caller, and instance stays null.
            instance = new LocalNewsHandpickDB(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addList(final List<NewsListBean.NewsPro> newsList) {
        try {
            ObjectContainer db = getDB();
            try {
                // For each item, deletes at most one stored record with the same news_id and
                // stores the new one. The single commit after the loop runs only if every item
                // succeeds.
                for (int i = 0; i < newsList.size(); i++) {
                    final NewsListBean.NewsPro newsPro = newsList.get(i);
                    ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                        @Override
                        public boolean match(NewsListBean.NewsPro news) {

                            return news.getNews_id().equals(newsPro.getNews_id());
                        }
                    });
                    if (result.hasNext()) {
                        db.delete(result.next());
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

    /**
     * Replaces at most one stored record that has this item's news_id, then stores and commits it.
     */
    public synchronized void addNews(final NewsListBean.NewsPro list) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(NewsListBean.NewsPro news) {

                        return news.getNews_id().equals(list.getNews_id());
                    }
                });
                if (result.hasNext()) {
                    db.delete(result.next());
                }
                db.store(list);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored record, or an empty list if opening fails. Items read before an
     * exception are still returned.
     */
    public synchronized List<NewsListBean.NewsPro> getAllNewsList() {
        List<NewsListBean.NewsPro> resultList = new ArrayList<NewsListBean.NewsPro>();
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(NewsListBean.NewsPro news) {
                        return true;
                    }
                });
                while (result.hasNext()) {
                    resultList.add(result.next());
                }
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Deletes each record separately with one commit at the end; the file itself is left in place.
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                    @Override
                    public boolean match(NewsListBean.NewsPro news) {
                        return true;
                    }
                });
                while (result.hasNext()) {
                    db.delete(result.next());
                }
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the items as given, without the news_id check that addList does.
     */
    public synchronized void addNews(List<NewsListBean.NewsPro> list) {
        try {
            ObjectContainer db = getDB();
            try {
                for (int i = 0; i < list.size(); i++) {
                    NewsListBean.NewsPro dataEntity = list.get(i);
                    db.store(dataEntity);
                }
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the stored records whose news_id matches a passed item.
     */
    public synchronized void deleteNews(List<NewsListBean.NewsPro> list) {
        try {
            ObjectContainer db = getDB();
            try {
                // deleteByNewsId comes from BaseDB. The commit happens only if it returns without
                // throwing.
                deleteByNewsId(db, list);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives false both when no record shares the news_id and when opening or querying throws. The
     * finally block closes the container before the in-try return completes.
     */
    public synchronized boolean isExist(final NewsListBean.NewsPro newsPro) {
        try {

            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {

                    @Override
                    public boolean match(NewsListBean.NewsPro news) {

                        return news.getNews_id().equals(newsPro.getNews_id());
                    }
                });
                return result.hasNext();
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
