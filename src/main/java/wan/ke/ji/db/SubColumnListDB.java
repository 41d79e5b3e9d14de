/*
 * Keeps two kinds of subscription record in one db4o file under the app's files directory.
 * SubColumListBean.DataBean entries are matched by type and title, and
 * SearchBean.DataBean.ColumnCateBean entries are matched by cate_id. A lazily created singleton
 * with a private constructor serves all callers, and every data method is synchronized on it. Each
 * call takes an ObjectContainer from the inherited getDB(), queries or writes, and closes it in
 * finally. The bulk methods work on DataBean only, so ColumnCateBean entries are reached only
 * through addSubNewColum() and deleteSubNewColum().
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.bean.SearchBean;
import wan.ke.ji.bean.SubColumListBean;

public class SubColumnListDB extends BaseDB {
    private static SubColumnListDB instance;


    /**
     * The constructor is private, so instances come only from newInstance() or getDB().
     */
    private SubColumnListDB(Context context) {
        super(context);


    }


    /**
     * Only forwards to newInstance(context), which returns the one shared instance.
     */
    public static SubColumnListDB getDB(Context context) {
        return newInstance(context);
    }


    @Override
    public String getPath() {
        // The database file sits in a db4o subfolder of the app's private files directory.
        return mContext.getFilesDir() + "/db4o/sub_column_list.db4o";
    }


    /**
     * Built once from the application context. Later calls ignore the context they pass in.
     */
    public static synchronized SubColumnListDB newInstance(Context context) {
        if (instance == null) {
            instance = new SubColumnListDB(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addAllSubNew(List<SubColumListBean.DataBean> keywords) {
        try {
            ObjectContainer db = getDB();
            try {
                // Stores the whole list in one call, with no type-and-title check unlike
                // addSubNew().
                db.store(keywords);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    public synchronized List<SubColumListBean.DataBean> getAllSubNew() {
        List<SubColumListBean.DataBean> result = new ArrayList<>();
        try {
            ObjectContainer db = getDB();
            try {
                // The query is typed to DataBean, so stored ColumnCateBean entries are not
                // returned here.
                ObjectSet<SubColumListBean.DataBean> keywords = db.query(new Predicate<SubColumListBean.DataBean>() {
                    private static final long serialVersionUID = 1L;

                    public boolean match(SubColumListBean.DataBean newsPro) {
                        return true;
                    }
                });
                // Copies the results out before finally closes the container. After a failure the
                // list may be partial or empty.
                while (keywords.hasNext())
                    result.add(keywords.next());
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public synchronized void deleteAllSubNew() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubColumListBean.DataBean> keywords = db.query(new Predicate<SubColumListBean.DataBean>() {

                    public boolean match(SubColumListBean.DataBean newsPro) {
                        return true;
                    }
                });
                // Deletes every DataBean but leaves ColumnCateBean entries. There is one commit
                // after the loop.
                while (keywords.hasNext())
                    db.delete(keywords.next());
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
     * 添加一个订阅
     */
    public synchronized boolean addSubNew(final SubColumListBean.DataBean newsPro) {
        // Returns false when a DataBean with the same type and title already exists, or when the
        // write throws.
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<SubColumListBean.DataBean> user = db.query(new Predicate<SubColumListBean.DataBean>() {
                    public boolean match(SubColumListBean.DataBean props) {
                        // A stored DataBean is a duplicate when getType() matches by == and the
                        // titles are equal. equals is called on the new item's title.
                        return newsPro.getType() == (props.getType()) && newsPro.getTitle().equals(props.getTitle());
                    }
                });
                // 如果已订阅，则返回
                if (user.hasNext())
                    return false;
                // 写入数据库
                db.store(newsPro);
                // The early return above skips this commit but still reaches the finally close.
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
     * 删除一个订阅
     */
    public synchronized boolean deleteSubNew(final SubColumListBean.DataBean subDataEntity0) {
        // Removes at most one entry with the same title and type. Returns true whether or not one
        // was found, false after a caught exception.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubColumListBean.DataBean> result = db.query(new Predicate<SubColumListBean.DataBean>() {

                    public boolean match(SubColumListBean.DataBean subDataEntity) {
                        // Uses the same rule as addSubNew(): a new DataBean with the same title
                        // and type removes the stored one, whatever its object identity.
                        return subDataEntity0.getTitle().equals(subDataEntity.getTitle())
                                && subDataEntity0.getType() == (subDataEntity.getType());
                    }
                });
                if (result.hasNext()) {
                    db.delete(result.next());
                    // Commits only when an entry was deleted.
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
     * 删除一个订阅
     */
    public synchronized boolean deleteSubNewColum(final SearchBean.DataBean.ColumnCateBean subDataEntity0) {
        // Deletes at most the first stored ColumnCateBean with the same cate_id. Returns true even
        // when none matched, and false only after a caught exception.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SearchBean.DataBean.ColumnCateBean> result = db.query(new Predicate<SearchBean.DataBean.ColumnCateBean>() {

                    public boolean match(SearchBean.DataBean.ColumnCateBean subDataEntity) {
                        // The cate_id values are compared with ==.
                        return subDataEntity0.getCate_id()== subDataEntity.getCate_id();
                    }
                });
                if (result.hasNext()) {
                    db.delete(result.next());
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
     * 添加一个订阅
     */
    public synchronized boolean addSubNewColum(final SearchBean.DataBean.ColumnCateBean subDataEntity) {
        // Adds a ColumnCateBean unless one with the same cate_id exists; that case and a caught
        // exception return false.
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<SearchBean.DataBean.ColumnCateBean> user = db.query(new Predicate<SearchBean.DataBean.ColumnCateBean>() {
                    public boolean match(SearchBean.DataBean.ColumnCateBean props) {
                        return subDataEntity.getCate_id() == props.getCate_id() ;
                    }
                });
                // 如果已订阅，则返回
                if (user.hasNext())
                    return false;
                // 写入数据库
                db.store(subDataEntity);
                // Commits only after the store. The early return above still passes through
                // finally.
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

}
