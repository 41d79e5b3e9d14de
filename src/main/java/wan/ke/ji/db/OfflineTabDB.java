/*
 * Records which subscription tabs have been chosen for offline download, as SubDataEntity objects
 * in a db4o file in the app's files directory, through one shared instance. Tabs are matched by
 * title when they are added or deleted one at a time. isExist instead checks a news item by
 * subscribe id. Every method gets a container from getDB(), runs a Predicate query, stores,
 * deletes or reads, commits, and closes the container in finally. Methods are synchronized on the
 * shared instance, and errors are printed and become an empty list or false.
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

import wan.ke.ji.bean.NewsListBean.NewsPro;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;

/**
 * 离线下载的栏目
 */
public class OfflineTabDB extends BaseDB {

    /**
     * Set lazily by newInstance and shared by all callers.
     */
    private static OfflineTabDB instance = null;

    /**
     * Private, so newInstance is the only way to build an instance.
     */
    private OfflineTabDB(Context context) {
        super(context);
    }

    /**
     * Returns the shared wrapper, not a container. The no-argument getDB() used inside the methods
     * is the one that yields the container.
     */
    public static OfflineTabDB getDB(Context context) {
        return newInstance(context);
    }

    @Override
    public String getPath() {
        return mContext.getFilesDir() + "/db4o/offlinetab.db4o";
    }

    public static synchronized OfflineTabDB newInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no reference to the
            // caller's shorter-lived context.
            instance = new OfflineTabDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 添加所有点击的离线tab
     */
    public synchronized void addMianTab(List<SubDataEntity> list) {
        try {
            ObjectContainer db = getDB();
            try {
                // The whole list goes to one store call with no title check, so unlike addTab it
                // does not replace tabs that share a title.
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
     * 获取所有离线的
     */
    public synchronized List<SubDataEntity> getAllMainTab() {
        // Allocated before the try, so a failure still returns an empty list.
        List<SubDataEntity> list = new ArrayList<SubDataEntity>();
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(SubDataEntity arg) {
                        return true;
                    }
                });
                while (result.hasNext()) {
                    SubDataEntity entity = result.next();
                    list.add(entity);
                }
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除所有已下载的离线tab
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                // Every stored tab matches. Each one is deleted, and one commit follows the loop.
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        return true;
                    }
                });
                while (result.hasNext()) {
                    SubDataEntity dataEntity = result.next();
                    db.delete(dataEntity);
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
     * 添加一条tab
     */
    public synchronized boolean addTab(final SubDataEntity dataEntity) {
        // Replace by title: the first stored tab with the same title is removed and the new one is
        // stored. Only a caught exception returns false.
        try {
            ObjectContainer db = getDB();
            try {
                final ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        // Example: with tabs titled "News" and "Sport" stored, addTab with title
                        // "Sport" deletes the stored "Sport" and stores the new one, so two tabs
                        // remain.
                        return dataEntity.getTitle().equals(arg.getTitle());
                    }
                });

                // 删除已存在的
                if (result.hasNext()) {
                    SubDataEntity dynamicFront = result.next();
                    db.delete(dynamicFront);
                }
                db.store(dataEntity);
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
     * 删除一条tab
     */
    public synchronized boolean deleteTab(final SubDataEntity dataEntity) {
        try {
            ObjectContainer db = getDB();
            try {
                // Matches by title, and only the first match is removed. The commit below runs
                // whether or not anything matched; only a caught exception returns false.
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        return dataEntity.getTitle()
                                .equals(arg.getTitle());
                    }
                });
                // 删除已存在的
                if (result.hasNext()) {
                    SubDataEntity dynamicFront = result
                            .next();
                    db.delete(dynamicFront);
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
     * 判断是否已存在
     */
    public synchronized boolean isExist(final NewsPro newsPro) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        // Only the subscribe id is compared with the news item's media id; titles
                        // are ignored. The subscription table's isExist also accepts a title
                        // match.
                        return arg.getSubscribe_id().equals(newsPro.getMedia_id());
                    }
                });
                // Returning inside the try still runs the finally, so the container is closed on
                // this path as well.
                if (result.hasNext()) {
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
