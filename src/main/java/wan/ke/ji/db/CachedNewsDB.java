/*
 * Keeps CachedNews objects in a db4o file under MyApp's cache directory, reached through one
 * shared, synchronized instance. Each data method takes an ObjectContainer from the inherited
 * getDB(), selects records with a native Predicate, and closes the container in finally before
 * returning. A record is identified by its news_id and special_id, but the rules differ: addCache
 * replaces only a record equal on both, while deleteCache and isExist accept a record equal on
 * either. Exceptions are printed and become an empty list, null or false.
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
import wan.ke.ji.bean.CachedNews;

/**
 * 缓存新闻DB
 * 
 */
public class CachedNewsDB extends BaseDB
{
    public CachedNewsDB(Context context)
    {
        super(context);
    }

    /**
     * 获得DB的静态方法
     * 
     * @param context
     * @return
     */
    public static CachedNewsDB getDB(Context context)
    {
        // Same object as newInstance returns.
        return newInstance(context);
    }
    @Override
    public String getPath(){
           // Appends /db4o/cachednews.db4o to MyApp's cache directory, a file separate from the
           // one CacheBeanDB uses.
           return MyApp.getInstance().getMyCacheDir()+"/db4o/cachednews.db4o";
    }

    private static CachedNewsDB instance = null;

    /**
     * 获得DB实例
     * 
     * @param context
     * @return
     */
    public synchronized static CachedNewsDB newInstance(Context context)
    {
        // 单例模式，并且加线程锁
        if (instance == null)
        {
            // The application context is kept, so the shared instance holds no reference to a
            // short-lived caller context.
            instance = new CachedNewsDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Unlike addCache, this does no matching, so it can leave several records with the same
     * news_id and special_id.
     */
    public synchronized void addAllCache(List<CachedNews> cacheList)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                db.store(cacheList);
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
     * 获得所有缓存的新闻
     * 
     * @return
     */
    public synchronized List<CachedNews> getAllCache()
    {
        // Returned even on failure, so callers never receive null from this method.
        List<CachedNews> cacheList = new ArrayList<CachedNews>();
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Accepts every CachedNews, giving all stored records in the order the query
                // returns them.
                ObjectSet<CachedNews> results = db
                        .query(new Predicate<CachedNews>()
                        {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public boolean match(CachedNews arg0)
                            {
                                return true;
                            }
                        });
                while (results.hasNext())
                {
                    cacheList.add(results.next());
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
        return cacheList;
    }

    /**
     * 获得第一条缓存的新闻，没有则返回null
     * 
     * @return
     */
    public synchronized CachedNews getCache()
    {
    	// Null is returned both for an empty store and after a caught exception.
    	CachedNews cache = null;
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CachedNews> results = db
                        .query(new Predicate<CachedNews>()
                        {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public boolean match(CachedNews arg0)
                            {
                                return true;
                            }
                        });
                // Takes only the first result of the match-all query.
                if(results.hasNext()){
                	cache = results.next();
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
        return cache;
    }

    /**
     * 删除所有缓存的新闻
     */
    public synchronized void deleteAllCache()
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Every CachedNews is deleted inside one transaction; if a delete throws, the
                // commit is skipped and the container is still closed.
                ObjectSet<CachedNews> results = db
                        .query(new Predicate<CachedNews>()
                        {
                            @Override
                            public boolean match(CachedNews arg0)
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
     * 添加缓存新闻，news_id和special_id都相同的旧记录先删除
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean addCache(final CachedNews newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CachedNews> results = db
                        .query(new Predicate<CachedNews>()
                        {
                            @Override
                            public boolean match(CachedNews entity)
                            {
                            	// Both ids must be equal for a stored record to be replaced.
                            	// Example: with (news_id A, special_id X) stored, adding (A, X)
                            	// deletes it and stores the new one, while adding (A, Y) deletes
                            	// nothing and both remain.
                            	return newsPro.getNews_id().equals(entity.getNews_id())&&newsPro.getSpecial_id().equals(entity.getSpecial_id());
                            }
                        });

                // At most one matching record is removed per call.
                if (results.hasNext())
                {
                	db.delete(results.next());
                }
                // Stored whether or not an older record was removed, then committed together with
                // the delete.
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
        return true;
    }

    /**
     * 删除news_id或special_id相同的一条缓存新闻
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean deleteCache(final CachedNews newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CachedNews> results = db
                        .query(new Predicate<CachedNews>()
                        {
                            @Override
                            public boolean match(CachedNews entity)
                            {
                                // Either id being equal is enough, a wider rule than addCache's.
                                // Example: with (A, X) and (B, Y) stored, deleting (A, Y) matches
                                // both, and only the first one found is removed.
                                return newsPro.getNews_id().equals(entity.getNews_id())||newsPro.getSpecial_id().equals(entity.getSpecial_id());
                            }
                        });

                // When nothing matches, no commit happens and the method still returns true, so
                // true only means no exception occurred.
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
     * 判断一条新闻是否已经缓存，根据news_id或special_id判断
     * 
     * @param newsPro
     * @return
     */
    public synchronized boolean isExist(final CachedNews newsPro)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CachedNews> results = db
                        .query(new Predicate<CachedNews>()
                        {
                            @Override
                            public boolean match(CachedNews entity)
                            {
                                // Same either-id rule as deleteCache. Example: after addCache
                                // stored (A, X), isExist on (A, Z) is true because news_id alone
                                // matches.
                                return newsPro.getNews_id()
                                        .equals(entity.getNews_id())||newsPro.getSpecial_id().equals(entity.getSpecial_id());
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
                // Printed only; control falls to the final return false after the finally closes
                // the container.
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
        // Only reached after an exception, since both normal outcomes return inside the try.
        return false;
    }
}
