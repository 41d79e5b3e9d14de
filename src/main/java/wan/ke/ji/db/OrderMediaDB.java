/*
 * Stores subscribed media entries as SubDataEntity objects in a db4o file in the app's files
 * directory, through one shared instance returned by getDB(Context). Single entries are keyed by
 * type plus subscribe id. addMedia refuses a key that is already stored, and deleteMedia removes
 * the first entry with that key, while addAllMedia stores a list with no key check. Each method
 * gets a container from getDB(), runs a Predicate query, changes or reads data, commits, and
 * closes the container in finally. Methods are synchronized on the shared instance and turn errors
 * into printed traces plus an empty list or false.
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
 * Title: 我的订阅 媒体数据库
 */
public class OrderMediaDB extends BaseDB {

    /**
     * Set lazily by newInstance and shared by every caller.
     */
    private static OrderMediaDB instance = null;

    /**
     * Private, so instances come only from newInstance.
     */
    private OrderMediaDB(Context context) {
        super(context);
    }

    /**
     * Returns the shared wrapper. The container comes from the no-argument getDB() used inside the
     * methods.
     */
    public static OrderMediaDB getDB(Context context) {
        return newInstance(context);
    }

    @Override
    public String getPath() {
        return mContext.getFilesDir() + "/db4o/order_media.db4o";
    }

    public static synchronized OrderMediaDB newInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no reference to the
            // caller's shorter-lived context.
            instance = new OrderMediaDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 添加所有我的订阅
     */
    public synchronized void addAllMedia(List<SubDataEntity> dataEntities) {
        try {
            ObjectContainer db = getDB();
            try {
                // The whole list goes to one store call, with no type or subscribe id check,
                // unlike addMedia.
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
     * 获取所有的我的订阅
     */
    public synchronized List<SubDataEntity> getAllMedia() {
        // Allocated before the try so that a failure yields an empty list, not null.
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
     * 删除所有媒体
     */
    public synchronized void deleteAllMedia() {
        try {
            ObjectContainer db = getDB();
            try {
                // Every stored entry matches. All of them are deleted in the loop and committed
                // once afterwards.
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
     * 添加一条媒体
     */
    public synchronized boolean addMedia(final SubDataEntity dataEntity) {
        // Returns false when an entry with the same type and subscribe id is already stored or
        // when an exception was caught. Otherwise it returns true.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        // Example: with an entry of type 2 and subscribe id "15" stored, addMedia
                        // with type 2 / "15" returns false and stores nothing. Type 3 / "15" is
                        // stored and returns true.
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
     * 删除一条媒体
     */
    public synchronized boolean deleteMedia(final SubDataEntity dataEntity) {
        try {
            ObjectContainer db = getDB();
            try {
                // Uses the same type and subscribe id key that addMedia checks. Only the first
                // match is removed; only a caught exception returns false.
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        return dataEntity.getSubscribe_id()
                                .equals(arg.getSubscribe_id()) && dataEntity.getType() == arg.getType();
                    }
                });
                // 删除已存在的
                if (result.hasNext()) {
                    SubDataEntity dynamicFront = result
                            .next();
                    db.delete(dynamicFront);
                    // The commit sits inside the branch, so a call that matches nothing makes no
                    // commit.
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
