/*
 * Stores the subscribed tab entries (SubscribeMainBean.SubDataEntity) in a db4o file under the
 * app's files directory, through one lazily created instance. Each method opens a container from
 * BaseDB's getDB(), queries with an anonymous Predicate, commits, and closes the container in
 * finally. Adding and deleting match tabs by title, while isExist matches a tab's subscribe_id
 * against a news item's media_id. Instance methods are synchronized, so calls take turns.
 * Exceptions are printed and turned into an empty list, a false result, or a skipped entry.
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
import wan.ke.ji.bean.SubscribeMainBean;

/**
 * 栏目的
 */
public class MainTabDB extends BaseDB {

    /**
     * Private, so instances come only from newInstance.
     */
    private MainTabDB(Context context) {
        super(context);
    }


    /**
     * Not synchronized itself; newInstance holds the class lock while it creates the instance.
     */
    public static MainTabDB getDB(Context context) {
        return MainTabDB.newInstance(context);
    }

    @Override
    public String getPath() {
        // Uses mContext's files directory, not MyApp's cache directory that the news stores use.
        return mContext.getFilesDir() + "/db4o/main_tab.db4o";
    }

    /**
     * Created once from the application context and reused after that.
     */
    private static MainTabDB instance;

    public
    synchronized static MainTabDB newInstance(Context context) {
        if (instance == null) {
            instance = new MainTabDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives each entry its own open, commit and close. If one entry fails, it is printed and the
     * loop goes on to the next, and entries already committed stay stored. At most one stored tab
     * with the same title is deleted before the new entry is stored.
     */
    public
    synchronized void addMainTab(final List<SubscribeMainBean.SubDataEntity> list) {
        for (final SubscribeMainBean.SubDataEntity subDataEntity : list) {
            try {
                ObjectContainer db = getDB();
                try {
                    ObjectSet<SubscribeMainBean.SubDataEntity> result = db.query(new Predicate<SubscribeMainBean.SubDataEntity>() {

                        @Override
                        public boolean match(SubscribeMainBean.SubDataEntity tab) {
                            // The new entry's title must be non-null, because equals is called on
                            // it. Otherwise the exception is caught and that entry is skipped.
                            return subDataEntity.getTitle().equals(tab.getTitle());
                        }
                    });
                    if (result.hasNext()) {
                        db.delete(result.next());
                    }
                    db.store(subDataEntity);
                    db.commit();
                } finally {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every stored tab, or an empty list if opening fails. Items read before an exception
     * are still returned.
     */
    public synchronized List<SubscribeMainBean.SubDataEntity> getAllMainTab() {
        List<SubscribeMainBean.SubDataEntity> resultList = new ArrayList<SubscribeMainBean.SubDataEntity>();
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubscribeMainBean.SubDataEntity> result = db.query(new Predicate<SubscribeMainBean.SubDataEntity>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(SubscribeMainBean.SubDataEntity tab) {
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
     * Deletes each tab object and commits once; the file itself stays.
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubscribeMainBean.SubDataEntity> result = db.query(new Predicate<SubscribeMainBean.SubDataEntity>() {
                    @Override
                    public boolean match(SubscribeMainBean.SubDataEntity tab) {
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
     * Returns false when a tab with the same title already exists or when storing throws.
     */
    public synchronized boolean addTab(final SubscribeMainBean.SubDataEntity subDataEntity) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubscribeMainBean.SubDataEntity> result = db.query(new Predicate<SubscribeMainBean.SubDataEntity>() {
                    @Override
                    public boolean match(SubscribeMainBean.SubDataEntity tab) {
                        return subDataEntity.getTitle().equals(tab.getTitle());
                    }
                });
                // Returning from inside try still runs finally, which closes the container without
                // reaching the commit. For example, adding "Sports" when "Sports" is stored gives
                // false and stores nothing.
                if (result.hasNext()) {
                    //已存在
                    return false;
                } else {
                    db.store(subDataEntity);
                }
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

    /**
     * Returns true whether or not a tab was found and deleted; only an exception returns false.
     */
    public synchronized boolean deleteTab(final SubscribeMainBean.SubDataEntity subDataEntity) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubscribeMainBean.SubDataEntity> result = db.query(new Predicate<SubscribeMainBean.SubDataEntity>() {
                    @Override
                    public boolean match(SubscribeMainBean.SubDataEntity tab) {
                        return subDataEntity.getTitle().equals(tab.getTitle());
                    }
                });
                // Deletes at most one tab with the matching title per call.
                if (result.hasNext()) {
                    //已存在，删除
                    db.delete(result.next());
                }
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

    /**
     * Checks whether the news item's media is among the stored tabs by comparing each tab's
     * subscribe_id with newsPro's media_id. No match and any exception both give false.
     */
    public synchronized boolean isExist(final NewsListBean.NewsPro newsPro) {
        try {

            ObjectContainer db = getDB();
            try {
                ObjectSet<SubscribeMainBean.SubDataEntity> result = db.query(new Predicate<SubscribeMainBean.SubDataEntity>() {

                    @Override
                    public boolean match(SubscribeMainBean.SubDataEntity tab) {

                        return tab.getSubscribe_id().equals(newsPro.getMedia_id());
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
