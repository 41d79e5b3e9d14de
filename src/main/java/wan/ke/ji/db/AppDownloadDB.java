/*
 * Cache of app download entries kept in a db4o file under the app cache directory, shared through
 * one lazily made instance. Each method opens a fresh container through BaseDB.getDB, queries or
 * writes, commits, and closes it in finally, so no container stays open between calls. Methods are
 * synchronized on the instance, which orders the calls made through the shared one. Failures are
 * printed and swallowed, and callers get an empty list, null or false instead. Entries are told
 * apart by name.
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
import wan.ke.ji.bean.AppDownloadBean;

public class AppDownloadDB extends BaseDB {
    /**
     * Created once by newInstance and reused for the life of the process.
     */
    private static AppDownloadDB instance;

    /**
     * Public, so extra instances can be made. Their synchronized methods lock on themselves, so
     * only calls that all go through newInstance are ordered against each other.
     */
    public AppDownloadDB(Context context) {
        super(context);
    }


    /**
     * Same as newInstance and returns the shared instance.
     */
    public static AppDownloadDB getDB(Context context) {
        return newInstance(context);
    }

    /**
     * 返回db路径
     */
    public String getPath() {
        // Points into the cache directory plus "/db4o". BaseDB.checkDir creates that directory
        // before each open.
        return MyApp.getInstance().getMyCacheDir() + DB4OFILEDIR
                + "/appdownload.db4o";
    }

    public static synchronized AppDownloadDB newInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the long-lived instance holds no reference to an
            // Activity passed in.
            instance = new AppDownloadDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 批量添加
     */
    public synchronized void addAllCache(
            final List<AppDownloadBean.Data> list) {
        try {
            // getDB returns null when opening fails. The NullPointerException that follows, from
            // store or from close in finally, is caught below, so the call only logs.
            ObjectContainer db = getDB();
            try {
                // Stores the list object itself. db4o also stores the new elements it reaches,
                // which is why getAllCache finds them by querying the element class.
                db.store(list);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<AppDownloadBean.Data> getAllCache() {
        // Created before the try, so a failure still returns an empty list rather than null.
        final List<AppDownloadBean.Data> list = new ArrayList<>();
        try {
            ObjectContainer db = getDB();
            try {

                // A native query whose predicate accepts every stored Data. This is how every row
                // is fetched.
                ObjectSet<AppDownloadBean.Data> os = db
                        .query(new Predicate<AppDownloadBean.Data>() {
                            private static final long serialVersionUID = 1L;

                            public boolean match(AppDownloadBean.Data entity) {
                                return true;
                            }
                        });
                while (os.hasNext()) {
                    list.add(os.next());
                }
                // Nothing was written, so this commit has no changes to save. It keeps every
                // method on the same open, commit, close pattern.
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
     * Returns the first row in db4o's result order, or null when the store is empty or opening
     * fails.
     */
    public synchronized AppDownloadBean.Data getCache() {
        AppDownloadBean.Data data = null;
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<AppDownloadBean.Data> os = db
                        .query(new Predicate<AppDownloadBean.Data>() {
                            private static final long serialVersionUID = 1L;

                            public boolean match(AppDownloadBean.Data entity) {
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
     * Deletes every stored Data one by one, then commits once so all deletions are saved together.
     */
    public synchronized void deleteAllCache() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<AppDownloadBean.Data> os = db
                        .query(new Predicate<AppDownloadBean.Data>() {
                            public boolean match(AppDownloadBean.Data entity) {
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
     * 增加下载项
     */
    public synchronized boolean addCache(final AppDownloadBean.Data newsPro) {
        // Replaces by name: deletes at most the first stored row with the same name, then stores
        // newsPro. Returns false after a caught exception.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<AppDownloadBean.Data> os = db
                        .query(new Predicate<AppDownloadBean.Data>() {
                            public boolean match(AppDownloadBean.Data entity) {
                                // Compares with equals on the stored name. A stored row with a
                                // null name throws here, and the call then returns false.
                                return entity.name.equals(newsPro.name);
                            }
                        });
                // Removes only the first row with this name. Any other duplicates stay, and
                // newsPro is added beside them.
                if (os.hasNext()) {
                    db.delete(os.next());
                }

                // Stores newsPro and commits in the same session as the delete, so both changes
                // are saved together.
                db.store(newsPro);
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
     * 根据 newsPro删除数据库中对应的数据
     *
     * @param newsPro 要删除的项
     */
    public synchronized boolean deleteCache(final AppDownloadBean.Data newsPro) {
        // Deletes only the first row whose name matches. Commits only when something was deleted;
        // returns false after a caught exception.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<AppDownloadBean.Data> os = db
                        .query(new Predicate<AppDownloadBean.Data>() {
                            public boolean match(AppDownloadBean.Data entity) {
                                return (entity.name.equals(newsPro.name));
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
     * Read-only check by name that returns inside the try. The finally still closes the container
     * before the value leaves.
     */
    public synchronized boolean isExist(final AppDownloadBean.Data newsPro) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<AppDownloadBean.Data> os = db
                        .query(new Predicate<AppDownloadBean.Data>() {
                            public boolean match(AppDownloadBean.Data entity) {
                                return (entity.name.equals(newsPro.name));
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
