/*
 * Keeps search-history Keyword objects in a db4o file under the app's files directory. A single
 * shared instance serves all callers, and every data method is synchronized on it. Each call takes
 * an ObjectContainer from the inherited getDB(), runs a native query or a store, and closes the
 * container in a finally block, so no container stays open between calls. Failures are printed and
 * turned into an empty list, false, or no effect. add() refuses a keyword that is already stored,
 * while addAll() writes without any check.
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

import wan.ke.ji.bean.Keyword;

public class SearchHistoryDB extends BaseDB {
    private static SearchHistoryDB instance;


    public SearchHistoryDB(Context context) {
        super(context);


    }


    /**
     * Only forwards to newInstance(context), so both names return the same shared instance.
     */
    public static SearchHistoryDB getDB(Context context) {
        return newInstance(context);
    }


    @Override
    public String getPath() {
        // The database file sits in a db4o subfolder of the app's private files directory.
        return mContext.getFilesDir() + "/db4o/searchhistory.db4o";
    }


    /**
     * Builds the instance once, from the application context, so it does not hold on to an
     * Activity. Later calls ignore the context they pass in.
     */
    public static synchronized SearchHistoryDB newInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryDB(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addAll(List<Keyword> keywords) {
        try {
            ObjectContainer db = getDB();
            try {
                // Hands the whole list to store() in one call, with no duplicate check unlike
                // add(). A failure is only printed, so the caller cannot tell that it happened.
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

    public synchronized List<Keyword> getAll() {
        List<Keyword> result = new ArrayList<Keyword>();
        try {
            ObjectContainer db = getDB();
            try {
                // match() always returns true, so this query selects every stored Keyword.
                ObjectSet<Keyword> keywords = db.query(new Predicate<Keyword>() {
                    private static final long serialVersionUID = 1L;

                    public boolean match(Keyword newsPro) {
                        return true;
                    }
                });
                // Copies the results into the ArrayList before the finally block closes the
                // container.
                while (keywords.hasNext())
                    result.add(keywords.next());
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            // After a failure the list holds whatever was copied before the exception, which may
            // be nothing.
            e.printStackTrace();
        }

        return result;
    }

    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<Keyword> keywords = db.query(new Predicate<Keyword>() {

                    public boolean match(Keyword newsPro) {
                        return true;
                    }
                });
                // Deletes each stored Keyword one at a time, then commits once after the loop. An
                // exception partway through skips the commit.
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
     * 添加一个搜素结果
     */
    public synchronized boolean add(final Keyword newsPro) {
        // Returns false when an equal Keyword is already stored or when opening or storing
        // throws.
        try {
            ObjectContainer db = getDB();
            try {

                ObjectSet<Keyword> user = db.query(new Predicate<Keyword>() {
                    public boolean match(Keyword props) {
                        // Duplicate detection rests on Keyword.equals, so a keyword counts as a
                        // duplicate under whatever that method defines.
                        return newsPro.equals(props);
                    }
                });
                // 如果已存在，则返回
                if (user.hasNext())
                    return false;
                // 写入数据库
                db.store(newsPro);
                // The early return above skips this commit but still passes through the finally
                // close.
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
     * 删除一个搜索结果
     */
    public synchronized boolean delete(final Keyword newsPro) {
        // Deletes at most the first equal entry. Returns true whether or not anything matched;
        // only a caught exception returns false.
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<Keyword> result = db.query(new Predicate<Keyword>() {

                    public boolean match(Keyword props) {
                        return newsPro.equals(props);
                    }
                });
                // commit() is called only inside this branch, so a miss writes nothing.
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
     * 判断资讯是否存在
     */
    public synchronized boolean isExist(final Keyword newsPro) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<Keyword> result = db.query(new Predicate<Keyword>() {

                    public boolean match(Keyword props) {
                        // Here the stored object is the receiver of equals(), the reverse of add()
                        // and delete().
                        return props.equals(newsPro);
                    }
                });

                // 如果有搜索结果
                if (result.hasNext())
                    return true;

            } catch (DatabaseClosedException e1) {
                e1.printStackTrace();
            } catch (DatabaseReadOnlyException e1) {
                e1.printStackTrace();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached both when nothing matched and after any caught exception, so false does not
        // separate a miss from a failure.
        return false;

    }
}
