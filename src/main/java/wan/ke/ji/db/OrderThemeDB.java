/*
 * Holds subscribed topic entries as SubDataEntity objects in a db4o file in the app's files
 * directory, through one shared instance. addTheme and deleteTheme key entries by type plus
 * subscribe id, refusing duplicates on add and removing the first match on delete, while
 * addAllThme stores a list unchecked. Each method gets a container from getDB(), queries with a
 * Predicate, commits, and closes the container in finally. Unlike the other tables in this
 * package, the read-all and delete-all loops commit once per entry rather than once at the end.
 * Errors are printed and become an empty list or false.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;

/**
 * Title: 我的订阅 专题数据库
 */
public class OrderThemeDB extends BaseDB {

    /**
     * Set lazily by newInstance and shared by all callers, which also share its lock.
     */
    private static OrderThemeDB instance = null;

    /**
     * Private, so newInstance is the only way to build one.
     */
    private OrderThemeDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return mContext.getFilesDir() + "/db4o/order_theme.db4o";
    }

    /**
     * Returns the shared wrapper. Containers come from the no-argument getDB() used inside the
     * methods.
     */
    public static OrderThemeDB getDB(Context context) {
        return newInstance(context);
    }


    public static synchronized OrderThemeDB newInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no reference to the
            // caller's shorter-lived context.
            instance = new OrderThemeDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 添加所有专题
     */
    public synchronized void addAllThme(List<SubDataEntity> dataEntities) {
        try {
            ObjectContainer db = getDB();
            try {
                // One store call for the whole list, with no type or subscribe id check, unlike
                // addTheme.
                db.store(dataEntities);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有的我的订阅里面的专题
     */
    public synchronized List<SubDataEntity> getAllTheme() {
        // Allocated before the try, so a failure returns an empty list.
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
                    SubDataEntity dataEntity = result.next();
                    list.add(dataEntity);
                    // A commit runs once per entry read, so reading three topics commits three
                    // times, and reading none commits not at all.
                    db.commit();
                }
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除所有专题
     */
    public synchronized void deleteAllTheme() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        return true;
                    }
                });
                while (result.hasNext()) {
                    SubDataEntity dataEntity = result.next();
                    db.delete(dataEntity);
                    // Each deletion is committed before the next one. An exception partway through
                    // therefore leaves the earlier deletions saved and the remaining entries still
                    // stored.
                    db.commit();
                }

            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一条专题
     */
    public synchronized boolean addTheme(final SubDataEntity dataEntity) {
        // Returns false when an entry with the same type and subscribe id is already stored or
        // when an exception was caught. Otherwise it returns true.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        // Example: with type 1 / subscribe id "40" stored, addTheme with type 1 /
                        // "40" returns false, while type 4 / "40" is stored and returns true.
                        return (dataEntity.getType() == arg
                                .getType())
                                && (dataEntity.getSubscribe_id()
                                .equals(arg.getSubscribe_id()));
                    }
                });

                if (!result.hasNext()) {
                    db.store(dataEntity);
                    db.commit();
                } else {
                    return false;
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


    /**
     * 删除一条专题
     */
    public synchronized boolean deleteTheme(final SubDataEntity dataEntity) {
        try {
            ObjectContainer db = getDB();
            try {
                // Matches by the type and subscribe id that addTheme checks. Only
                // the first match is removed; only a caught exception returns false.
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        return (dataEntity.getType() == arg
                                .getType())
                                && (dataEntity.getSubscribe_id()
                                .equals(arg.getSubscribe_id()));
                    }
                });
                // 删除已存在的
                if (result.hasNext()) {
                    SubDataEntity dynamicFront = result
                            .next();
                    db.delete(dynamicFront);
                    // The commit is made only when a match was deleted. A call that finds nothing
                    // still returns true.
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
}
