/*
 * Caches NewProductBean.DataBean items in a db4o file under the cache directory that MyApp
 * reports, through one shared instance. Items are keyed by getId(). addList and the single-item
 * addNews replace a stored entry that has the same id, while the list overload of addNews stores
 * items without looking them up. Each method gets a container from getDB(), queries with a
 * Predicate, changes or reads data, commits, and closes the container in finally. All methods are
 * synchronized on the shared instance and print exceptions instead of throwing them.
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
import wan.ke.ji.bean.NewProductBean;

public class NewProductDB extends BaseDB {
    public static int COUNT = 50;

    private static NewProductDB instance = null;

    public static synchronized NewProductDB getDB(Context context) {
        return newInstance(context);
    }

    protected NewProductDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // The path is read from MyApp's singleton rather than from mContext, unlike the other
        // tables in this package, which use the files directory.
        return MyApp.getInstance().getMyCacheDir() + "/db4o/handpick_news_local.db4o";
    }

    public static synchronized NewProductDB newInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no reference to the
            // caller's shorter-lived context.
            instance = new NewProductDB(context.getApplicationContext());
        }
        return instance;
    }



    public synchronized void addList(List<NewProductBean.DataBean> newsList) {
        try {
            ObjectContainer db = getDB();
            try {
                for (int i = 0; i < newsList.size(); i++) {
                    final NewProductBean.DataBean newsPro = newsList.get(i);
                    // Runs one query per incoming item on the same open container, so a list of n
                    // items costs n queries.
                    ObjectSet<NewProductBean.DataBean> result = db.query(new Predicate<NewProductBean.DataBean>() {
                        @Override
                        public boolean match(NewProductBean.DataBean arg) {
                            return arg.getId().equals(newsPro.getId());
                        }
                    });
                    // 删除已存在的
                    if (result.hasNext()) {
                        // Only the first stored entry with this id is removed before the new one
                        // is stored. Example: with ids A and B stored, passing [B, C] replaces B
                        // and adds C, leaving A, B and C.
                        NewProductBean.DataBean dynamicFront = result.next();
                        db.delete(dynamicFront);
                    }
                    db.store(newsPro);
                }
                // A single commit after the loop writes all the replacements together. If an
                // exception stops the loop, this commit is skipped.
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
     * 添加一条新闻
     */
    public synchronized void addNews(final NewProductBean.DataBean list) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewProductBean.DataBean> result = db.query(new Predicate<NewProductBean.DataBean>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(NewProductBean.DataBean arg) {
                        return arg.getId().equals(list.getId());
                    }
                });
                // 删除已存在的
                if (result.hasNext()) {
                    // Replace by id for a single item: the first match is deleted, then the new
                    // item is stored, and one commit covers both steps.
                    NewProductBean.DataBean dynamicFront = result.next();
                    db.delete(dynamicFront);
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
     * 获取所有的新闻列表
     */
    public synchronized List<NewProductBean.DataBean> getAllNewsList() {

        // Allocated before the try, so a failure returns an empty list instead of null.
        List<NewProductBean.DataBean> list = new ArrayList<NewProductBean.DataBean>();
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewProductBean.DataBean> result = db.query(new Predicate<NewProductBean.DataBean>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(NewProductBean.DataBean arg) {
                        return true;
                    }
                });

                while (result.hasNext()) {
                    NewProductBean.DataBean newsList = result.next();
                    list.add(newsList);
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
     * 删除所有数据
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewProductBean.DataBean> result = db.query(new Predicate<NewProductBean.DataBean>() {
                    @Override
                    public boolean match(NewProductBean.DataBean arg) {
                        return true;
                    }
                });
                // The predicate matches everything, so every cached item is deleted, with one
                // commit after the loop.
                while (result.hasNext()) {
                    NewProductBean.DataBean dataEntity = result.next();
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

    //新增缓存数据
    public synchronized void addNews(List<NewProductBean.DataBean> data) {
        // This list overload of addNews stores each item without any id lookup, unlike addList.
        // Repeated ids can therefore end up stored more than once.
        try {
            ObjectContainer db = getDB();
            try {
                for (int i = 0; i < data.size(); i++) {
                    final NewProductBean.DataBean dataEntity = data.get(i);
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

    //删除缓存数据
    public synchronized void deleteNews(List<NewProductBean.DataBean> data) {
        // Deletes the stored entries whose id matches a passed item.
        try {
            ObjectContainer db = getDB();
            try {
                for (int i = 0; i < data.size(); i++) {
                    final NewProductBean.DataBean dataEntity = data.get(i);
                    ObjectSet<NewProductBean.DataBean> result = db.query(new Predicate<NewProductBean.DataBean>() {
                        @Override
                        public boolean match(NewProductBean.DataBean arg) {
                            return arg.getId().equals(dataEntity.getId());
                        }
                    });
                    // The while loop deletes every stored entry with the id, not just the first
                    // one as addList and the single-item addNews do.
                    while (result.hasNext()) {
                        db.delete(result.next());
                    }
                }
                // One commit covers all the deletions, made only after the whole list has been
                // processed.
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
