/*
 * Stores NewsPro objects in a db4o file under the files directory of the context held by the base
 * class, reached through one shared instance. The path is the same as CollectDBSpecial's, so both
 * classes work on one file, each querying through a Predicate of its own type. Every data method
 * takes an ObjectContainer from the inherited getDB(), runs a native Predicate and closes the
 * container in finally. addCollect and isExist treat news_id as the key, so addCollect refuses a
 * second record with a news_id already stored, while isExisForId checks getId() instead. Errors
 * are printed and become an empty list or false.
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

/**
 * 收藏DB
 * 
 */
public class CollectDB extends BaseDB
{
    public CollectDB(Context context)
    {
        super(context);
    }

    /**
     * 获得DB的静态方法
     * 
     * @param context
     * @return
     */
    public static CollectDB getDB(Context context)
    {
        // Returns the same shared instance as newInstance.
        return newInstance(context);
    }

    @Override
    public String getPath()
    {
        // Same path string as CollectDBSpecial.getPath, so both share one db4o file; unlike the
        // cache databases it lives in the files directory rather than MyApp's cache directory.
        return mContext.getFilesDir() + "/db4o/collect.db4o";
    }

    private static CollectDB instance = null;

    /**
     * 获得DB实例
     * 
     * @param context
     * @return
     */
    public synchronized static CollectDB newInstance(Context context)
    {
        // 单例模式，并且加线程锁
        if (instance == null)
        {
            // Only the application context is kept by the singleton.
            instance = new CollectDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 批量添加收藏
     * @param newsList
     */
    public synchronized void addAllCollect(List<NewsPro> newsList)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Skips addCollect's news_id check. Example: a list holding two items with news_id
                // A stores both, and each deleteCollect call then removes only one of them.
                db.store(newsList);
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
     * 获得收藏的新闻列表
     * 
     * @return
     */
    public synchronized List<NewsPro> getAllCollect()
    {
        // Initialized before the try so a failure still yields an empty list.
        List<NewsPro> newsList = new ArrayList<NewsPro>();
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Match-all predicate: every stored NewsPro is returned.
                ObjectSet<NewsPro> results = db
                        .query(new Predicate<NewsPro>()
                        {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public boolean match(NewsPro arg0)
                            {
                                return true;
                            }
                        });
                while (results.hasNext())
                {
                    newsList.add(results.next());
                }
                // The read also commits before the container is closed.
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
        return newsList;
    }
    
    /**
     * 删除所收藏的新闻
     */
    public synchronized void deleteAllCollect()
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Deletes every stored NewsPro, then commits once after the loop.
                ObjectSet<NewsPro> results = db
                        .query(new Predicate<NewsPro>()
                        {
                            @Override
                            public boolean match(NewsPro arg0)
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
     * 添加收藏新闻，根据news_id判断重复，已存在则返回false
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean addCollect(final NewsPro newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<NewsPro> results = db
                        .query(new Predicate<NewsPro>()
                        {
                            @Override
                            public boolean match(NewsPro entity)
                            {
                                // news_id is the duplicate key; the argument's value is the
                                // receiver of equals.
                                return newsPro.getNews_id().equals(entity.getNews_id());
                            }
                        });

                // A duplicate returns false from inside the try; the finally still closes the
                // container, and nothing is stored or committed. Example: collecting an item with
                // news_id A twice gives true, then false, leaving one record.
                if (results.hasNext())
                {
                    return false;
                }
                db.store(newsPro);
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
            return false;
        }
        // True only after a new store. A found duplicate or a failure gives false.
        return true;
    }

    /**
     * 根据news_id删除某条收藏新闻
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean deleteCollect(final NewsPro newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<NewsPro> results = db
                        .query(new Predicate<NewsPro>()
                        {
                            @Override
                            public boolean match(NewsPro entity)
                            {
                                // Matches by news_id, as addCollect and isExist do; only the
                                // first match is deleted.
                                return newsPro.getNews_id().equals(entity.getNews_id());
                            }
                        });

                // Only the first match is removed, and no commit runs when nothing matched.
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
        // True also when no record matched; false comes only from an exception.
        return true;
    }

    /**
     * 判断一条新闻是否已经收藏，根据news_id判断重复
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean isExist(final NewsPro newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<NewsPro> results = db
                        .query(new Predicate<NewsPro>()
                        {
                            @Override
                            public boolean match(NewsPro entity)
                            {
                                // Same news_id key as addCollect, with the stored record's value
                                // as receiver this time.
                                return entity.getNews_id()
                                        .equals(newsPro.getNews_id());
                            }
                        });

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
                // Printed only; the method then falls through to the final false.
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
        // Reached only after an exception, as both normal outcomes return inside the try.
        return false;
    }
    
    /**
     * 判断一条新闻是否已经收藏，根据getId()判断
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean isExisForId(final NewsPro newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<NewsPro> results = db
                        .query(new Predicate<NewsPro>()
                        {
                            @Override
                            public boolean match(NewsPro entity)
                            {
                                // Compares getId() instead of getNews_id(), so the answer rests on
                                // a different field from the one addCollect uses to refuse
                                // duplicates.
                                return newsPro.getId()
                                        .equals(entity.getId());
                            }
                        });

                // A single hit is enough; this method never commits or changes data.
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
        // Any caught exception ends here as false, the same value as not found.
        return false;
    }
}
