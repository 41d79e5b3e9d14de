/*
 * Caches FirstBean.DataBean items in a db4o file under MyApp's cache directory, reached through
 * one lazily created shared instance. addList, addNews, deleteNews and isExist repeat one matching
 * rule. When either side's getId() is null, items match on news_id alone; otherwise news_id and id
 * must both match. Each method opens a container from the inherited getDB(), queries it with a
 * native Predicate, writes and commits, and closes it in finally. Caught exceptions are printed
 * and swallowed, so a failure shows up as no change, an empty list or false.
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
import wan.ke.ji.bean.FirstBean;

public class LocalFirstDB extends BaseDB
{
	public static synchronized LocalFirstDB getDB(Context context) {
		return newInstance(context);
	}

	protected LocalFirstDB(Context mContext) {
		super(mContext);
	}

	@Override
    public String getPath()
    {
		// Ignores mContext and builds the path from MyApp's cache directory.
		return MyApp.getInstance().getMyCacheDir() + "/db4o/local_first.db4o";
    }
    
    private static LocalFirstDB instance;
	public static synchronized LocalFirstDB newInstance(Context mContext) {	
		if (instance == null) {
			try {
				// If construction throws, instance stays null, this call returns null and the next
				// call retries.
				instance = new LocalFirstDB(mContext.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public static int COUNT = 50;
	
	public synchronized void addList(final List<FirstBean.DataBean> newsList)
	{	
		try {
			ObjectContainer db = getDB();
			try {
				for( int i = 0; i < newsList.size(); i++ )
				{
					final FirstBean.DataBean newsPro = newsList.get(i);
					// Rule in practice: a stored item with news_id "5" and id null matches an
					// incoming "5"/"9" on news_id alone, but a stored "5"/"3" does not match
					// "5"/"9", so both are kept.
					ObjectSet<FirstBean.DataBean> result = db.query(new Predicate<FirstBean.DataBean>(){

						public boolean match(FirstBean.DataBean entity) {
							if (entity.getId() == null || newsPro.getId() == null) {
								return entity.getNews_id().equals(newsPro.getNews_id());
							}
							return entity.getNews_id().equals(newsPro.getNews_id()) && entity.getId().equals(newsPro.getId());
						}
						
					});
					// At most the first match is replaced; the commit after the loop puts the
					// whole list in one transaction.
					if( result.hasNext()) {
						db.delete(result.next());
					}
					
					db.store(newsPro);
				}
				db.commit();
			} 
			catch (DatabaseClosedException e) {
				e.printStackTrace();
			}
			finally
			{
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void addNews(final FirstBean.DataBean list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Same two-field rule as addList; at most the first match is deleted before the
				// new item is stored.
				ObjectSet<FirstBean.DataBean> result = db.query(new Predicate<FirstBean.DataBean>(){
					private static final long serialVersionUID = 1L;

					public boolean match(FirstBean.DataBean entity) {
						if (entity.getId() == null || list.getId() == null) {
							return  entity.getNews_id().equals(list.getNews_id());
						}
						return  entity.getNews_id().equals(list.getNews_id()) && entity.getId().equals(list.getId());
					}
					
				}); 
				if( result.hasNext() ) {
					db.delete(result.next());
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
	
	public synchronized List<FirstBean.DataBean> getAllAllNewsList()
	{
		List<FirstBean.DataBean> list = new ArrayList<FirstBean.DataBean>();

		try {
			ObjectContainer db = getDB();
			try {
				// Always-true predicate, so every stored item is copied into the returned list.
				ObjectSet<FirstBean.DataBean> result =  db.query(new  Predicate<FirstBean.DataBean>(){

					private static final long serialVersionUID = 1L;

					public boolean match(FirstBean.DataBean arg0) {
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
	
	public synchronized void deleteAll()
	{
		try {
			ObjectContainer db = getDB();

			try {
				ObjectSet<FirstBean.DataBean> result = db.query(new Predicate<FirstBean.DataBean>(){

					public boolean match(FirstBean.DataBean arg0) {
						return true;
					}
					
				});

				// Deletes every record, then commits once, so the store is emptied in a single
				// transaction.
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
	
	public synchronized void addNews(final List<FirstBean.DataBean> list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Stores each item without applying the match rule, so existing records are not
				// replaced.
				for( int j = 0; j < list.size(); j++ )
				{
					final FirstBean.DataBean dataEntity = list.get(j);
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
	
	/**
	 * Deletes the stored records that match a passed item by addNews's rule.
	 */
	public synchronized void deleteNews(final List<FirstBean.DataBean> list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				for( int j = 0; j < list.size(); j++ )
				{
					final FirstBean.DataBean dataEntity = list.get(j);
					ObjectSet<FirstBean.DataBean> result = db.query(new Predicate<FirstBean.DataBean>(){

						public boolean match(FirstBean.DataBean entity) {
							if (entity.getId() == null || dataEntity.getId() == null) {
								return  entity.getNews_id().equals(dataEntity.getNews_id());
							}
							return  entity.getNews_id().equals(dataEntity.getNews_id()) && entity.getId().equals(dataEntity.getId());
						}
						
					});
					// Uses while, so every record matching by the rule is removed, not only the
					// first as in addNews.
					while( result.hasNext() ) {
						db.delete(result.next());
					}
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized boolean isExist(final FirstBean.DataBean newsPro)
	{
		try
		{
			ObjectContainer db = getDB();
			try
			{
				// Same rule; returns true on the first match, and false on no match or any caught
				// exception.
				ObjectSet<FirstBean.DataBean> temp = db.query(new Predicate<FirstBean.DataBean>(){

					public boolean match(FirstBean.DataBean entity) {
						if (entity.getId() == null || newsPro.getId() == null) {
							return entity.getNews_id().equals(newsPro.getNews_id());
						}
						return  entity.getNews_id().equals(newsPro.getNews_id()) && entity.getId().equals(newsPro.getId());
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
}
