/*
 * Keeps SpecialBean.Special records in a db4o file under the cache directory supplied by MyApp,
 * and matches them by their special_id string. A lazily built singleton serves all callers, and
 * every data method is synchronized on it. Each method takes an ObjectContainer from the inherited
 * getDB(), works inside it and closes it in finally. addList() and addNews(Special) replace a
 * record that has the same special_id, and addNews(List) stores without looking. deleteNews()
 * removes every record that shares an id. Exceptions are printed and never reach the caller.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.SpecialBean;

public class SpecialNewsDB extends BaseDB {
    private static SpecialNewsDB instance;

    public static  int COUNT= 50;

    /**
     * Only forwards to newInstance(context). Both methods are synchronized on the class.
     */
    public static synchronized SpecialNewsDB getDB(Context context) {

        return newInstance(context);
    }

    protected SpecialNewsDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // Unlike the other stores here, this file lives under MyApp's cache directory rather than
        // the context's files directory, and mContext is not used.
        return MyApp.getInstance().getMyCacheDir() + "/db4o/special_local.db4o";
    }

    public static synchronized SpecialNewsDB newInstance(Context context) {

        // If the constructor throws, the exception is printed, instance stays null and null is
        // returned. The next call tries again, so callers must handle a null result.
        if (instance == null) {
            try {
                instance = new SpecialNewsDB(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * 添加资讯到本地
     */
    public synchronized void addList(final List<SpecialBean.Special> newsList) {
        try {
            ObjectContainer db = getDB();
            try {
                // Runs one query per item, and only the first stored match is deleted before the
                // new item is stored, so any earlier duplicates beyond the first remain. A single
                // commit after the loop covers the whole list.
                for (int i = 0; i < newsList.size(); i++) {
                    // 有则更新
                    final SpecialBean.Special special = newsList.get(i);
                    ObjectSet<SpecialBean.Special> oldResult = db.query(new Predicate<SpecialBean.Special>() {
                        public boolean match(SpecialBean.Special newsProNew) {
                            // A record's identity is special_id string equality. No other field
                            // takes part in the match.
                            return (newsProNew.special_id.equals(special.special_id));

                        }
                    });
                    if (oldResult.hasNext()) {
                        db.delete(oldResult.next());
                    }
                    db.store(special);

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
     * 添加资讯到本地
     */
    public synchronized void addNews(final SpecialBean.Special list) {
        try {
            ObjectContainer db = getDB();
            try {

                // 添加资讯
                ObjectSet<SpecialBean.Special> oldResult = db.query(new Predicate<SpecialBean.Special>() {
                    private static final long serialVersionUID = 1L;

                    public boolean match(SpecialBean.Special newsProNew) {
                        // Uses the same special_id rule as addList(), applied to a single item.
                        return (newsProNew.special_id.equals(list.special_id));

                    }
                });
                if (oldResult.hasNext()) {
                    db.delete(oldResult.next());
                }
                // Stores the item whether or not an old one was found, so this acts as
                // insert-or-replace by special_id.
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
     * 获取本地所有新闻
     */
    public synchronized List<SpecialBean.Special> getAllNewsList() {
        List<SpecialBean.Special> result = new ArrayList<SpecialBean.Special>();
        try {
            ObjectContainer db = getDB();
            try {
                // match() always returns true, so this query selects every stored Special.
                ObjectSet<SpecialBean.Special> newsProList = db.query(new Predicate<SpecialBean.Special>() {
                            private static final long serialVersionUID = 1L;

                            public boolean match(SpecialBean.Special special) {
                                return true;
                            }

                        }

                );

                // Copies the results out before the container is closed. After a failure the list
                // may be partial or empty.
                while (newsProList.hasNext())
                    result.add(newsProList.next());
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 删除本地所有新闻
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SpecialBean.Special> newsProList = db.query(new Predicate<SpecialBean.Special>() {

                    public boolean match(SpecialBean.Special special) {
                        return true;
                    }
                });
                // Deletes every record, then commits once. An exception partway through skips the
                // commit.
                while (newsProList.hasNext())
                    db.delete(newsProList.next());
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * 保存资讯列表
     */
    public synchronized void addNews(final List<SpecialBean.Special> list) {
        try {
            ObjectContainer db = getDB();
            try {
                // Stores each item as given with no lookup by special_id, so unlike addList() it
                // does not remove an older record with the same id.
                for (int i = 0; i < list.size(); i++) {
                    SpecialBean.Special dataEntity = list.get(i);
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
     * 删除资讯列表
     */
    public synchronized void deleteNews(List<SpecialBean.Special> list) {
        // Deletes the stored objects whose special_id matches each given item, then commits once
        // for the whole list.
        try {
            ObjectContainer db = getDB();
            try {
                for (int i = 0; i < list.size(); i++) {
                    final SpecialBean.Special dataEntity = list.get(i);
                    ObjectSet<SpecialBean.Special> oldResult = db.query(new Predicate<SpecialBean.Special>() {
                        public boolean match(SpecialBean.Special newsProNew) {
                            return (newsProNew.special_id.equals(dataEntity.special_id));
                        }
                    });
                    // The while loop removes every record with that special_id, not only the first
                    // one as addList() does.
                    while (oldResult.hasNext())
                        db.delete(oldResult.next());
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
