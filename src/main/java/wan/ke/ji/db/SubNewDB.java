/*
 * Keeps subscribed SubNewBean.SubDataList entries in a db4o file under the app's files directory.
 * One lazily created singleton serves all callers, and its data methods are all synchronized. Each
 * call takes an ObjectContainer from the inherited getDB() and closes it in finally. Entries are
 * identified by type and title: addSubNew() refuses a match, deleteSubNew() removes the first one,
 * and addAllSubNew() stores without checking. Failures are printed, and only the add and delete
 * methods report them, by returning false.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.bean.SubNewBean;

public class SubNewDB extends BaseDB {
    private static SubNewDB instance;


    /**
     * The constructor is private, so instances come only from newInstance() or getDB().
     */
    private SubNewDB(Context context) {
        super(context);


    }


    public static SubNewDB getDB(Context context) {
        return newInstance(context);
    }


    @Override
    public String getPath() {
        // The database file sits in a db4o subfolder of the app's private files directory.
        return mContext.getFilesDir() + "/db4o/sub_order_media.db4o";
    }


    /**
     * Built once from the application context. Later calls ignore the context they pass in.
     */
    public static synchronized SubNewDB newInstance(Context context) {
        if (instance == null) {
            instance = new SubNewDB(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addAllSubNew(List<SubNewBean.SubDataList> keywords) {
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

    public synchronized List<SubNewBean.SubDataList> getAllSubNew() {
        List<SubNewBean.SubDataList> result = new ArrayList<SubNewBean.SubDataList>();
        try {
            ObjectContainer db = getDB();
            try {
                // match() always returns true, so this query selects every stored SubDataList.
                ObjectSet<SubNewBean.SubDataList> keywords = db.query(new Predicate<SubNewBean.SubDataList>() {
                    private static final long serialVersionUID = 1L;

                    public boolean match(SubNewBean.SubDataList newsPro) {
                        return true;
                    }
                });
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
                ObjectSet<SubNewBean.SubDataList> keywords = db.query(new Predicate<SubNewBean.SubDataList>() {

                    public boolean match(SubNewBean.SubDataList newsPro) {
                        return true;
                    }
                });
                // Deletes every entry, then commits once. An exception partway through skips the
                // commit.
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
    public synchronized boolean addSubNew(final SubNewBean.SubDataList newsPro) {
        // Returns false when an entry with the same type and title exists, or when the write
        // throws.
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<SubNewBean.SubDataList> user = db.query(new Predicate<SubNewBean.SubDataList>() {
                    public boolean match(SubNewBean.SubDataList props) {
                        // A stored entry is a duplicate when getType() matches by == and the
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
    public synchronized boolean deleteSubNew(final SubNewBean.SubDataList subDataEntity0) {
        // Deletes at most the first match on title and type. Returns false only after a caught
        // exception.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<SubNewBean.SubDataList> result = db.query(new Predicate<SubNewBean.SubDataList>() {

                    public boolean match(SubNewBean.SubDataList subDataEntity) {
                        // Uses the same title-and-type rule as addSubNew(), so a new object with
                        // matching fields removes the stored one.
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
}
