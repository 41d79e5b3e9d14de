/*
 * Caches news items (NewsListBean.NewsPro) in a db4o file under MyApp's cache directory, reached
 * through one lazily created shared instance. Each method opens a container from the inherited
 * getDB() and runs a native Predicate query keyed on getNews_id(). It then writes, commits and
 * closes the container in finally. addList and the single-item addNews replace a stored item that
 * has the same news id, while the list overload of addNews adds items without checking. Exceptions
 * are printed and swallowed, so callers see an empty list, false, or no effect instead.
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
import wan.ke.ji.bean.NewsListBean;

public class LocalAllNewsDB extends BaseDB
{
	public static synchronized LocalAllNewsDB getDB(Context context) {
		return newInstance(context);
	}

	protected LocalAllNewsDB(Context mContext) {
		super(mContext);
	}

	@Override
    public String getPath()
    {
		// Ignores mContext and builds the path from MyApp's cache directory.
		return MyApp.getInstance().getMyCacheDir() + "/db4o/all_news_local.db4o";
    }
    
    private static LocalAllNewsDB instance;
	public static synchronized LocalAllNewsDB newInstance(Context mContext) {	
		if (instance == null) {
			// If construction throws, the exception is printed and instance stays null, so this
			// call returns null and the next call tries again.
			try {
				instance = new LocalAllNewsDB(mContext.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public static int COUNT = 50;
	
	public synchronized void addList(final List<NewsListBean.NewsPro> newsList)
	{	
		try {
			ObjectContainer db = getDB();
			try {
				// Each item replaces at most one stored record with the same news id: with one
				// record of id "12" stored, passing a new "12" deletes the old one and stores the
				// new one.
				for( int i = 0; i < newsList.size(); i++ )
				{
					final NewsListBean.NewsPro newsPro = newsList.get(i);
					ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>(){

						public boolean match(NewsListBean.NewsPro entity) {
							return entity.getNews_id().equals(newsPro.getNews_id());
						}
						
					});
					if( result.hasNext() ) {
						db.delete(result.next());
					}
					
					db.store(newsPro);
				}
				// A single commit after the loop, so the replacements for the whole list are
				// committed together.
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
	
	public synchronized void addNews(final NewsListBean.NewsPro list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>(){
					private static final long serialVersionUID = 1L;

					public boolean match(NewsListBean.NewsPro entity) {
						return  entity.getNews_id().equals(list.getNews_id());
					}
					
				}); 
				// Only the first record with the same news id is deleted before the new one is
				// stored.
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
	
	public synchronized List<NewsListBean.NewsPro> getAllAllNewsList()
	{
		List<NewsListBean.NewsPro> list = new ArrayList<NewsListBean.NewsPro>();

		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<NewsListBean.NewsPro> result =  db.query(new  Predicate<NewsListBean.NewsPro>(){

					private static final long serialVersionUID = 1L;

					public boolean match(NewsListBean.NewsPro arg0) {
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
				ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>(){

					public boolean match(NewsListBean.NewsPro arg0) {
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
	
	public synchronized void addNews(final List<NewsListBean.NewsPro> list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Stores each item as given with no news id lookup, so records already present are
				// not replaced, unlike addList.
				for( int j = 0; j < list.size(); j++ )
				{
					final NewsListBean.NewsPro dataEntity = list.get(j);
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
	 * Deletes the stored records whose news_id matches a passed item.
	 */
	public synchronized void deleteNews(final List<NewsListBean.NewsPro> list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				// Runs on the container opened here, so the commit and close below cover what it
				// deletes.
				deleteByNewsId(db, list);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized boolean isExist(final NewsListBean.NewsPro newsPro)
	{
		try
		{
			ObjectContainer db = getDB();
			try
			{
				// Returns true on the first news id match; the two db4o exceptions caught below,
				// like any other caught exception, lead to false.
				ObjectSet<NewsListBean.NewsPro> temp = db.query(new Predicate<NewsListBean.NewsPro>(){

					public boolean match(NewsListBean.NewsPro entity) {
						return  entity.getNews_id().equals(newsPro.getNews_id());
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
