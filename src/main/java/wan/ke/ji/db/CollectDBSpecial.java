/*
 * Stores Special objects in the same db4o file path CollectDB uses under the context's files
 * directory, reached through one shared instance. Each data method takes an ObjectContainer from
 * the inherited getDB(), runs a native Predicate over Special records, and closes the container in
 * finally. special_id is the key: addCollect refuses a second Special with a special_id already
 * stored, and isExist and deleteCollect(Special) match on it. The two methods that take a NewsPro,
 * deleteCollect(NewsPro) and getSpecial, instead compare the news item's id field with each stored
 * special_id. Errors are printed and become an empty list, false or null.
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
import wan.ke.ji.bean.SpecialBean.Special;

/**
 * 收藏DB
 * 
 */
public class CollectDBSpecial extends BaseDB
{
    public CollectDBSpecial(Context context)
    {
        super(context);
    }

    /**
     * 获得DB的静态方法
     * 
     * @param context
     * @return
     */
    public static CollectDBSpecial getDB(Context context)
    {
        // Returns the same shared instance as newInstance.
        return newInstance(context);
    }

    @Override
    public String getPath()
    {
        // Identical to CollectDB's path, so Special and NewsPro records sit in one file; each
        // class queries only through a Predicate of its own type.
        return mContext.getFilesDir() + "/db4o/collect.db4o";
    }

    private static CollectDBSpecial instance = null;

    /**
     * 获得DB实例
     * 
     * @param context
     * @return
     */
    public synchronized static CollectDBSpecial newInstance(Context context)
    {
        // 单例模式，并且加线程锁
        if (instance == null)
        {
            // Keeps the application context rather than the caller's.
            instance = new CollectDBSpecial(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 批量添加收藏
     * @param collectList
     */
    public synchronized void addAllCollect(List<Special> collectList)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // No special_id check here, unlike addCollect, so duplicates can be stored;
                // deleteCollect then removes one per call.
                db.store(collectList);
                db.commit();
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得所有收藏
     * 
     * @return
     */
    public synchronized List<Special> getAllCollect()
    {
    	// Returned empty rather than null when anything fails.
    	List<Special> collectList = new ArrayList<Special>();
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Selects every Special in the file.
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public boolean match(Special arg0)
                            {
                                return true;
                            }
                        });
                while (results.hasNext())
                {
                	collectList.add(results.next());
                }
                db.commit();
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return collectList;
    }
    
    /**
     * 删除所有收藏
     */
    public synchronized void deleteAllCollect()
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Deletes each stored Special; the one commit after the loop applies all
                // deletions.
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            @Override
                            public boolean match(Special arg0)
                            {
                                return true;
                            }
                        });

                while (results.hasNext())
                {
                	db.delete(results.next());
                }
                db.commit();
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 添加收藏，根据special_id判断重复，已存在则返回false
     * 
     * @param Special
     * @return
     */
    public synchronized boolean addCollect(final Special Special)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            @Override
                            public boolean match(Special entity)
                            {
                                // The argument's special_id is compared with each stored one; a
                                // hit blocks the store.
                                return Special.special_id.equals(entity.special_id);
                            }
                        });

                // Returning here skips the store and commit, while the finally still closes the
                // container. Example: adding a Special with special_id S twice gives true, then
                // false.
                if (results.hasNext())
                {
                    return false;
                }
                db.store(Special);
                db.commit();
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception during the check, store or commit reports false.
            return false;
        }
        // True once the Special has been stored.
        return true;
    }

    /**
     * 根据special_id删除某条收藏
     * 
     * @param Special
     * @return
     */
    public synchronized boolean deleteCollect(final Special Special)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            @Override
                            public boolean match(Special entity)
                            {
                                // Matches by special_id, as addCollect does; only the first
                                // match is deleted.
                                return Special.special_id.equals(entity.special_id);
                            }
                        });

                // Only the first match goes; nothing is committed when none matched, yet the
                // method still returns true.
                if (results.hasNext())
                {
                    db.delete(results.next());
                    db.commit();
                }
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除special_id与新闻id相同的收藏
     * 
     * @param Special
     * @return
     */
    public synchronized boolean deleteCollect(final NewsPro Special)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            @Override
                            public boolean match(Special entity)
                            {
                                // The NewsPro's id field is compared with each stored special_id.
                                // Example: a news item with id S removes the stored Special whose
                                // special_id is S.
                                return Special.id.equals(entity.special_id);
                            }
                        });

                // At most one Special is removed, and the method returns true whether or not one
                // was.
                if (results.hasNext())
                {
                    db.delete(results.next());
                    db.commit();
                }
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 判断一条收藏是否已经收藏，根据special_id判断重复
     * 
     * @param special
     * @return
     */
    public synchronized boolean isExist(final Special special)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            @Override
                            public boolean match(Special entity)
                            {
                                // Same special_id key as addCollect, with the stored value as
                                // receiver.
                                return entity.special_id
                                        .equals(special.special_id);
                            }
                        });

                // One hit means a Special with this special_id is already stored; nothing is
                // committed.
                if (results.hasNext())
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            catch (DatabaseClosedException e)
            {
                // Printed only; control then falls through to the final false.
                e.printStackTrace();
            }
            catch (DatabaseReadOnlyException e)
            {
                e.printStackTrace();
            }
            finally
            {
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception, since both normal outcomes return inside the try.
        return false;
    }

    /**
     * 获得special_id与新闻id相同的收藏，没有则返回null
     * 
     * @param news
     * @return
     */
    public synchronized Special getSpecial(final NewsPro news)
    {
    	// Stays null when no Special matches or when any step throws.
    	Special slectSpecial = null;
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<Special> results = db
                        .query(new Predicate<Special>()
                        {
                            @Override
                            public boolean match(Special entity)
                            {
                                // Same link as deleteCollect(NewsPro): the news item's id against
                                // each stored special_id, here with the stored value as receiver.
                                return entity.special_id.equals(news.id);
                            }
                        });

                if (results.hasNext())
                {
                	// Reads the first result by index; hasNext has already shown that one exists.
                	slectSpecial = results.get(0);
                }
            }
            catch (DatabaseClosedException e)
            {
                e.printStackTrace();
            }
            catch (DatabaseReadOnlyException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // No commit runs in this method because it only reads.
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Null also results from the two printed database exceptions and from any other caught
        // exception.
        return slectSpecial;
    }
}
