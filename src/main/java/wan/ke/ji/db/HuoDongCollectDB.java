/*
 * Keeps a device-local store of saved activity entries (HuoDongBean.MVideo) in a db4o file, shared
 * through one lazily created instance. Every operation gets an ObjectContainer from the inherited
 * getDB() and queries it with a native Predicate. It writes and commits where needed, then closes
 * the container in a finally block, so no container stays open between calls. activity_id is the
 * key: addCollect refuses duplicates, and the lookups that take a NewsListBean.NewsPro compare its
 * id field against activity_id. Methods are synchronized on the instance and print caught
 * exceptions instead of rethrowing them.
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

import wan.ke.ji.bean.HuoDongBean;
import wan.ke.ji.bean.NewsListBean;

public class HuoDongCollectDB extends BaseDB
{
	/**
	 * Delegates to newInstance, so both entry points return the same cached instance.
	 */
	public static HuoDongCollectDB getDB(Context context) {
		return newInstance(context);
	}

	@Override
    public String getPath()
    {
        // Built from the inherited mContext's files directory each time it is called.
        return mContext.getFilesDir() + "/db4o/huodongcollect.db4o";
    }
    
    private static HuoDongCollectDB instance;
    /**
     * Public, so callers can build extra instances beside the one newInstance caches, all pointing
     * at the same file path.
     */
    public HuoDongCollectDB(Context mContext) {
		super(mContext);
	}

	public static synchronized HuoDongCollectDB newInstance(Context mContext) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the cached instance does
			// not hold on to an Activity.
			instance = new HuoDongCollectDB(mContext.getApplicationContext());
		}
		return instance;
	}
	
	public synchronized void addAllCollect(final List<HuoDongBean.MVideo> list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Hands the whole list to a single store call with no activity_id lookup, unlike
				// addCollect.
				db.store(list);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized List<HuoDongBean.MVideo> getAllCollect()
	{
		List<HuoDongBean.MVideo> list = new ArrayList<HuoDongBean.MVideo>();

		try {
			ObjectContainer db = getDB();
			try {
				// Always-true predicate, so every stored MVideo is copied into the result; if an
				// exception is caught, the list holds only what was read before it, possibly
				// nothing.
				ObjectSet<HuoDongBean.MVideo> result =  db.query(new  Predicate<HuoDongBean.MVideo>(){

					private static final long serialVersionUID = 1L;

					public boolean match(HuoDongBean.MVideo arg0) {
						return true;
					}
							  
				}); 
				while (result.hasNext()) {
					list.add(result.next());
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
	
	public synchronized void deleteAllCollect()
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Deletes every stored MVideo; the single commit after the loop makes the whole
				// removal one transaction.
				ObjectSet<HuoDongBean.MVideo> result = db.query(new Predicate<HuoDongBean.MVideo>(){

					public boolean match(HuoDongBean.MVideo arg0) {
						return true;
					}
					
				});
				while (result.hasNext()) {
					db.delete(result.next());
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
	 * Returns false when an entry with the same activity_id already exists or when an exception is
	 * caught, and true once the entry is stored and committed. The finally
	 * block still closes the container on the early return.
	 */
	public synchronized boolean addCollect(final HuoDongBean.MVideo huodong)
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Duplicate check by activity_id: with an entry of activity_id "7" already saved,
				// passing another "7" returns false and stores nothing.
				ObjectSet<HuoDongBean.MVideo> result = db.query(new Predicate<HuoDongBean.MVideo>(){

					public boolean match(HuoDongBean.MVideo entity) {
						return huodong.activity_id.equals(entity.activity_id);
					}
					
				});
				
				if( result.hasNext() )
				{
					return false;
				}
				
				db.store(huodong);
				db.commit();
				return true;
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Removes at most the first matching entry. Returns false only when an exception is caught.
	 */
	public synchronized boolean deleteCollect(final HuoDongBean.MVideo huodong)
	{
		try
		{
			ObjectContainer db = getDB();
			try
			{
				ObjectSet<HuoDongBean.MVideo> result = db.query(new Predicate<HuoDongBean.MVideo>(){

					public boolean match(HuoDongBean.MVideo entity) {
						return huodong.activity_id.equals(entity.activity_id);
					}
					
				});
				
				// Only the first entry with a matching activity_id is removed; when none matches
				// nothing is committed and the method still returns true.
				if( result.hasNext() )
				{
					db.delete(result.next());
					db.commit();
				}
			}
			finally
			{
				db.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public synchronized boolean deleteCollect(final NewsListBean.NewsPro newsPro)
	{
		try
		{
			ObjectContainer db = getDB();
			try
			{
				// Compares the news item's id with activity_id, so a news entry and a saved
				// activity are looked up by the same key.
				ObjectSet<HuoDongBean.MVideo> result = db.query(new Predicate<HuoDongBean.MVideo>(){

					public boolean match(HuoDongBean.MVideo entity) {
						return newsPro.id.equals(entity.activity_id);
					}
					
				});
				
				if( result.hasNext() )
				{
					db.delete(result.next());
					db.commit();
				}
			}
			finally
			{
				db.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public synchronized boolean isExist(final HuoDongBean.MVideo huodong)
	{
		try
		{
			ObjectContainer db = getDB();
			try
			{
				// A match returns true directly; DatabaseClosedException and
				// DatabaseReadOnlyException are caught here and fall through, after the container
				// is closed, to the final false.
				ObjectSet<HuoDongBean.MVideo> temp = db.query(new Predicate<HuoDongBean.MVideo>(){

					public boolean match(HuoDongBean.MVideo entity) {
						return  entity.activity_id.equals(huodong.activity_id);
					}
					
				});
				
				if( temp.hasNext() )
				{
					return true;
				}
				return false;
			}
			catch(DatabaseClosedException e)
			{
				e.printStackTrace();
			} 
			catch(DatabaseReadOnlyException e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public synchronized HuoDongBean.MVideo getHuoDong(final NewsListBean.NewsPro newsPro)
	{
		HuoDongBean.MVideo activityInfo = null;
		try
		{
			ObjectContainer db = getDB();
			try
			{
				// Returns the first match via get(0), or null when nothing matches or an exception
				// is caught.
				ObjectSet<HuoDongBean.MVideo> temp = db.query(new Predicate<HuoDongBean.MVideo>(){

					public boolean match(HuoDongBean.MVideo entity) {
						return  entity.activity_id.equals(newsPro.id);
					}
					
				});
				
				if( temp.hasNext() )
				{
					activityInfo = temp.get(0);
				}
			}
			catch(DatabaseClosedException e)
			{
				e.printStackTrace();
			} 
			catch(DatabaseReadOnlyException e)
			{
				e.printStackTrace();
			}
			finally
			{
				db.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return activityInfo;
	}
}
