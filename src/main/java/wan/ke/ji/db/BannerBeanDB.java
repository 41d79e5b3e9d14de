/*
 * Cache of banner entries in a db4o file under the app cache directory, shared through one lazily
 * made instance. Each method opens a container through BaseDB.getDB, works on it, commits where it
 * writes, and closes it in finally. Failures are printed and turned into an empty list, null or
 * false. addCache replaces whatever row comes first, while deleteCache and isExist match on id.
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
import wan.ke.ji.bean.BannerBean;

public class BannerBeanDB extends BaseDB {
    /**
     * Created once by newInstance and reused afterwards.
     */
    private static BannerBeanDB instance;

    /**
     * Public, so separate instances can exist. Their synchronized methods do not lock against the
     * shared one.
     */
    public BannerBeanDB(Context context) {
        super(context);
    }


    public static BannerBeanDB getDB(Context context) {
        return newInstance(context);
    }

    /**
     * 返回db路径
     */

    public String getPath() {
        // Another file in the same "/db4o" cache directory, which BaseDB.checkDir creates before
        // each open.
        return MyApp.getInstance().getMyCacheDir() + DB4OFILEDIR
                + "/banner.db4o";
    }

    public static synchronized BannerBeanDB newInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so no Activity passed in is held by the long-lived
            // instance.
            instance = new BannerBeanDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 批量添加
     */
    public synchronized void addAllCache(
            final List<BannerBean.BannerList> list) {
        try {
            ObjectContainer db = getDB();
            try {
                // Stores the list object. db4o also stores its new elements, so queries by
                // BannerList find them. When opening fails, the NullPointerException from the null
                // container ends in the outer catch.
                db.store(list);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<BannerBean.BannerList> getAllCache() {
        // Made before the try, so any failure yields an empty list.
        final List<BannerBean.BannerList> list = new ArrayList<BannerBean.BannerList>();
        try {
            ObjectContainer db = getDB();
            try {

                // The predicate accepts every row, so all stored banners are collected in db4o's
                // result order.
                ObjectSet<BannerBean.BannerList> os = db
                        .query(new Predicate<BannerBean.BannerList>() {
                            private static final long serialVersionUID = 1L;

                            public boolean match(BannerBean.BannerList entity) {
                                return true;
                            }
                        });
                while (os.hasNext()) {
                    list.add(os.next());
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
     * Returns the first stored banner, or null when there is none or the open fails.
     */
    public synchronized BannerBean.BannerList getCache() {
        BannerBean.BannerList data = null;
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<BannerBean.BannerList> os = db
                        .query(new Predicate<BannerBean.BannerList>() {
                            private static final long serialVersionUID = 1L;

                            public boolean match(BannerBean.BannerList entity) {
                                return true;
                            }
                        });
                if (os.hasNext()) {
                    data = os.next();
                }
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 清楚缓存
     */
    public synchronized void deleteAllCache() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<BannerBean.BannerList> os = db
                        .query(new Predicate<BannerBean.BannerList>() {
                            public boolean match(BannerBean.BannerList entity) {
                                return true;
                            }
                        });
                while (os.hasNext()) {
                    db.delete(os.next());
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
     * 增加缓存项，替换已有的一项
     */
    public synchronized boolean addCache(final BannerBean.BannerList banner) {
        // The predicate matches every row, so the first stored row is deleted whatever its id.
        // When at most one row is stored, this keeps a single banner entry. Returns false when
        // opening or storing fails.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<BannerBean.BannerList> os = db
                        .query(new Predicate<BannerBean.BannerList>() {
                            public boolean match(BannerBean.BannerList entity) {
                                return true;
                            }
                        });
                if (os.hasNext()) {
                    db.delete(os.next());
                }

                db.store(banner);
                db.commit();
            } finally {

                db.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 根据 banner删除数据库中对应的数据
     *
     * @param banner 要删除的项
     */
    public synchronized boolean deleteCache(final BannerBean.BannerList banner) {
        // Deletes only the first row whose id matches. Commits only when something was deleted;
        // returns false after a caught exception.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<BannerBean.BannerList> os = db
                        .query(new Predicate<BannerBean.BannerList>() {
                            public boolean match(BannerBean.BannerList entity) {
                                // Compares the two ids with ==. Only the first matching row is
                                // deleted.
                                return (banner.id == (entity.id));
                            }
                        });
                if (os.hasNext()) {
                    db.delete(os.next());
                    db.commit();
                }
            } finally {

                db.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns true as soon as any row's id matches. finally closes the container before the value
     * leaves.
     */
    public synchronized boolean isExist(final BannerBean.BannerList banner) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<BannerBean.BannerList> os = db
                        .query(new Predicate<BannerBean.BannerList>() {
                            public boolean match(BannerBean.BannerList entity) {
                                return (banner.id == (entity.id));
                            }
                        });
                if (os.hasNext()) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
