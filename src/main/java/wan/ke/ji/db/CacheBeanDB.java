/*
 * Stores and reads CacheBean objects in a db4o object database kept in a file under MyApp's cache
 * directory. Callers reach one shared instance through getDB or newInstance. Each data method then
 * takes an ObjectContainer from the inherited getDB(), selects records with a native Predicate,
 * and closes that container in a finally block before returning. Errors are printed and swallowed:
 * the list read returns an empty list, getCache returns null and the boolean methods return false.
 * All data methods are synchronized on the instance, so calls through the shared instance run one
 * at a time.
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
import wan.ke.ji.bean.CacheBean;

/**
 * 缓存DB
 * 
 */
public class CacheBeanDB extends BaseDB
{
    public CacheBeanDB(Context context)
    {
        super(context);
    }

    /**
     * 获得DB的静态方法
     * 
     * @param context
     * @return
     */
    public static CacheBeanDB getDB(Context context)
    {
        // Delegates to newInstance, so both static entry points return the same object.
        return newInstance(context);
    }
    @Override
    public String getPath(){
           // Appends /db4o/cachebean.db4o to MyApp's cache directory, so this data sits apart from
           // the collect files, which live under the context's files directory.
           return MyApp.getInstance().getMyCacheDir()+"/db4o/cachebean.db4o";
    }

    private static CacheBeanDB instance = null;

    /**
     * 获得DB实例
     * 
     * @param context
     * @return
     */
    public synchronized static CacheBeanDB newInstance(Context context)
    {
        // 单例模式，并且加线程锁
        if (instance == null)
        {
            // Holding the application context keeps the shared instance from referencing whichever
            // component context asked for it first.
            instance = new CacheBeanDB(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Passes the whole list to a single store call and commits once. Nothing is deleted first, so
     * records already stored stay beside the new ones, and failures are only printed, so the
     * caller gets no result to check.
     */
    public synchronized void addAllCache(List<CacheBean> cacheList)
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
                // Closing in finally releases the container even when store or commit throws; the
                // exception then reaches the outer catch.
                db.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得所有缓存
     * 
     * @return
     */
    public synchronized List<CacheBean> getAllCache()
    {
        // Built before the try, so the caller gets an empty list rather than null when opening or
        // querying fails.
        List<CacheBean> cacheList = new ArrayList<CacheBean>();
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // The predicate accepts every CacheBean, so the query yields all stored records of
                // that type.
                ObjectSet<CacheBean> results = db
                        .query(new Predicate<CacheBean>()
                        {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public boolean match(CacheBean arg0)
                            {
                                return true;
                            }
                        });
                while (results.hasNext())
                {
                    cacheList.add(results.next());
                }
                // This read path still commits before the container is closed.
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
     * 获得第一条缓存，没有则返回null
     * 
     * @return
     */
    public synchronized CacheBean getCache()
    {
    	CacheBean cache = null;
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CacheBean> results = db
                        .query(new Predicate<CacheBean>()
                        {
                            private static final long serialVersionUID = 1L;

                            @Override
                            public boolean match(CacheBean arg0)
                            {
                                return true;
                            }
                        });
                // Only the first result is taken; any others are left unread, and an empty store
                // leaves the result null.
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
     * 删除所有缓存
     */
    public synchronized void deleteAllCache()
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // Selects every CacheBean and deletes each one; the single commit after the loop
                // applies all the deletions together.
                ObjectSet<CacheBean> results = db
                        .query(new Predicate<CacheBean>()
                        {
                            @Override
                            public boolean match(CacheBean arg0)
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
     * 添加缓存，先删除已有的一条
     * 
     * @param cache
     * @return
     */
    public synchronized boolean addCache(final CacheBean cache)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                // This predicate matches everything, so the record removed below is simply the
                // first stored CacheBean, whatever its id_urls.
                ObjectSet<CacheBean> results = db
                        .query(new Predicate<CacheBean>()
                        {
                            @Override
                            public boolean match(CacheBean arg0)
                            {
                            	return true;
                            }
                        });

                // At most one old record goes. Example: with three records stored (say by
                // addAllCache) the call deletes one and stores one, leaving three; with one
                // stored, exactly one remains.
                if (results.hasNext())
                {
                	db.delete(results.next());
                }
                db.store(cache);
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
            // Any exception from the query, delete, store or commit is reported to the caller as
            // false.
            return false;
        }
        // Reached only when the store succeeded; a failure returned false above.
        return true;
    }

    /**
     * 根据id_urls删除某条缓存
     * 
     * @param cache
     * @return
     */
    public synchronized boolean deleteCache(final CacheBean cache)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CacheBean> results = db
                        .query(new Predicate<CacheBean>()
                        {
                            @Override
                            public boolean match(CacheBean entity)
                            {
                                // Compares the argument's id_urls with each stored record's
                                // id_urls using equals.
                                return cache.id_urls.equals(entity.id_urls);
                            }
                        });

                // Only the first match is deleted; a second record with the same id_urls would
                // remain.
                if (results.hasNext())
                {
                    db.delete(results.next());
                    db.commit();
                }
                else
                {
                    // Returning inside the try still runs the finally, so the container is closed;
                    // false here means no record matched.
                    return false;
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
     * 判断缓存是否已存在，根据id_urls判断
     * 
     * @param cache
     * @return
     */
    public synchronized boolean isExist(final CacheBean cache)
    {
        try
        {
            ObjectContainer db = getDB();
            try
            {
                ObjectSet<CacheBean> results = db
                        .query(new Predicate<CacheBean>()
                        {
                            @Override
                            public boolean match(CacheBean entity)
                            {
                                // The stored record's id_urls is the receiver of equals here, the
                                // reverse of the order used in deleteCache.
                                return entity.id_urls
                                        .equals(cache.id_urls);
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
                // These two catches only print and fall through to the final return; any other
                // exception passes the finally and reaches the outer catch.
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
        // Reached only after an exception, because both normal outcomes return inside the try, so
        // false cannot tell a missing record from a failed query.
        return false;
    }
}
