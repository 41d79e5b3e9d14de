/*
 * Keeps the user's subscriptions as SubDataEntity objects in a db4o file under the app's files
 * directory, through one shared instance returned by getDB(Context). Every operation gets a
 * container from the no-argument getDB(), runs a Predicate query, stores, deletes or reads,
 * commits, and closes the container in a finally block, so no container stays open between calls.
 * The methods are synchronized on the shared instance, so calls run one at a time. Errors are
 * printed and become an empty list, false or null rather than being thrown.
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
 * Title: 我的订阅 存储
 */
public class MyOrderDB extends BaseDB {

    /**
     * Created lazily by newInstance. It is static so that every caller shares one database object
     * and one lock.
     */
    private static MyOrderDB instance = null;

    /**
     * Only delegates to newInstance and returns this wrapper. It differs from the no-argument
     * getDB() used inside the methods, which yields the container.
     */
    public static MyOrderDB getDB(Context context) {
        return newInstance(context);
    }

    public MyOrderDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // The path is rebuilt from the context on each call and points to a db4o subfolder of the
        // app's private files directory.
        return mContext.getFilesDir() + "/db4o/myorder.db4o";
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances. Keeping the
     * application context means the singleton holds no reference to the caller's shorter-lived
     * context.
     */
    public static synchronized MyOrderDB newInstance(Context context) {
        if (instance == null) {
            instance = new MyOrderDB(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * 添加所有我的订阅
     */
    public synchronized void addAllOrder(List<SubDataEntity> dataEntities) {
        try {
            ObjectContainer db = getDB();
            try {
                // The whole list goes to one store call with no type or id check, unlike
                // addMyOrder.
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
    public synchronized List<SubDataEntity> getAllMyOrder() {
        // Allocated before the try so that callers get an empty list rather than null when the
        // container or the query fails.
        List<SubDataEntity> list = new ArrayList<SubDataEntity>();
        try {
            ObjectContainer db = getDB();
            try {
                // The predicate accepts everything, so every stored SubDataEntity is copied into
                // the list.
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
     * 删除所有我的订阅
     */
    public synchronized void deleteAllMyOrder() {
        try {
            ObjectContainer db = getDB();
            try {
                // Every stored entry matches. Each one is deleted inside the loop, and a single
                // commit after the loop writes all the deletions together.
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
     * 添加一条订阅
     */
    public synchronized boolean addMyOrder(final SubDataEntity dataEntity) {
        // Returns false when an entry with the same type and subscribe id is already stored or
        // when an exception was caught. Otherwise it returns true.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        // Example: with a stored entry of type 1 and subscribe id "7", adding type
                        // 1 / "7" finds it and returns false without storing. Adding type 2 / "7"
                        // finds nothing, so it is stored and true is returned.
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
     * 删除一条订阅
     */
    public synchronized boolean deleteMyOrder(final SubDataEntity dataEntity) {
        try {
            ObjectContainer db = getDB();
            try {
                // Matches by the type and subscribe id that addMyOrder checks. Only the first
                // match is removed; only a caught exception returns false.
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
                    // The commit runs only inside this branch, so when nothing matches no commit
                    // is made.
                    SubDataEntity dynamicFront = result
                            .next();
                    db.delete(dynamicFront);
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
                        // Either field alone is enough to match: the subscribe id against the news
                        // item's media id, or the title against its media name. Example: a stored
                        // entry with id "3" and title "A" matches a news item whose media id is
                        // "9" and whose media name is "A".
                        return arg.getSubscribe_id().equals(newsPro.getMedia_id()) || arg.getTitle().equals(newsPro.getMedia_name());
                    }
                });
                // Returning inside the try still runs the finally, so the container is also closed
                // on the true path.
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

    /**
     * 根据新闻的媒体id检索我的订阅里面是否有
     */
    public synchronized SubDataEntity getMyOrder(final NewsPro newsPro) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubDataEntity> result = db.query(new Predicate<SubDataEntity>() {
                    @Override
                    public boolean match(SubDataEntity arg) {
                        // Uses the same id-or-title rule as isExist and returns only the first
                        // stored match.
                        return arg.getSubscribe_id().equals(newsPro.getMedia_id()) || arg.getTitle().equals(newsPro.getMedia_name());
                    }
                });
                if (result.hasNext()) {
                    return result.next();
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
        // Null covers both "no match" and a caught error, and callers cannot tell them apart.
        return null;
    }


}
