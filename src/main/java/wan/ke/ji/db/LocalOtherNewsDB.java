/*
 * Keeps cached NewsListBean.NewsPro lists in db4o files selected by a type number and an id. There
 * is one LocalOtherNewsDB instance per pair, held in a static map. Each method opens a container
 * from BaseDB's getDB() for this instance's file, runs an anonymous Predicate query, commits, and
 * closes the container in finally. Upserts match by news_id and delete at most one earlier record
 * before storing. Instance methods are synchronized, so calls on one instance take turns; failures
 * are printed and swallowed.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.NewsListBean;

/**
 * 本地其他新闻
 */
public class LocalOtherNewsDB extends BaseDB {
    /**
     * Holds one instance per key built in newInstance. It is guarded by the class lock of the
     * static synchronized methods, and entries are never removed by this class.
     */
    private static HashMap<String, LocalOtherNewsDB> instanceMap = new HashMap<String, LocalOtherNewsDB>();

    /**
     * mType and mId are set only by the three-argument constructor, and getPath() builds the file
     * name from them.
     */
    public int mType;
    public String mId;

    public synchronized static LocalOtherNewsDB getDB(Context context, int type, String id) {
        return newInstance(context, type, id);
    }

    /**
     * Leaves mType at 0 and mId null, so getPath() would end in other_news_local0null.db4o.
     */
    protected LocalOtherNewsDB(Context context) {
        super(context);
    }

    protected LocalOtherNewsDB(Context context, int type, String id) {
        super(context);
        this.mType = type;
        this.mId = id;
    }

    @Override
    public String getPath() {
        // Uses the same concatenation as the map key: type 2 and id "7" give key "27" and file
        // .../db4o/other_news_local27.db4o.
        return MyApp.getInstance().getMyCacheDir() + "/db4o/other_news_local" + mType + mId + ".db4o";
    }

    public synchronized static LocalOtherNewsDB newInstance(Context context, int type, String id) {
        // Joins the int and the id as a string, so each key maps to one cached instance and one
        // file.
        String key = type + id;
        LocalOtherNewsDB instance = instanceMap.get(key);
        if (instance == null) {
            // If the constructor throws, nothing is put in the map and null is returned, so a
            // later call tries again.
            try {
                instance = new LocalOtherNewsDB(context.getApplicationContext(), type, id);
                instanceMap.put(key, instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }


    public synchronized void addList(final List<NewsListBean.NewsPro> newsList) {
        try {
            ObjectContainer db = getDB();
            try {
                // For each item, deletes at most one stored record with the same news_id, then
                // stores the item. The one commit after the loop runs only if all items succeed.
                for (int i = 0; i < newsList.size(); i++) {
                    final NewsListBean.NewsPro newsPro = newsList.get(i);
                    ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                        private static final long serialVersionUID = 1L;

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
     * Returns all stored records, or an empty list if opening fails. Items read before an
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
     * Deletes each record individually and commits once; the file itself is kept.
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
     * Replaces at most one record sharing this news_id, then stores and commits the item.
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
     * Deletes the stored records whose news_id matches each passed item.
     */
    public synchronized void deleteNews(List<NewsListBean.NewsPro> list) {
        try {
            ObjectContainer db = getDB();
            try {
                // deleteByNewsId comes from BaseDB. The commit runs only if it returns normally.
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
     * Returns false both for no match and for any exception. The finally block closes the
     * container before the in-try return completes.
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
