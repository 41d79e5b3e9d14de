/*
 * Caches Column records in a db4o file under MyApp's cache directory, through one lazily created
 * shared instance. Methods open a container from the inherited getDB(), query it with a native
 * Predicate, commit and close. Caught exceptions are printed, not rethrown. addNews and the list
 * deleteNews match records by getId(), while the single-item deleteNews matches by getCate_id().
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.Column;

public class LocalColumnDB extends BaseDB
{
	public static synchronized LocalColumnDB getDB(Context context) {
		return newInstance(context);
	}

	protected LocalColumnDB(Context mContext) {
		super(mContext);
	}

	@Override
    public String getPath()
    {
		// Ignores mContext and builds the path from MyApp's cache directory.
		return MyApp.getInstance().getMyCacheDir() + "/db4o/column_local.db4o";
    }
    
    private static LocalColumnDB instance;
	public static synchronized LocalColumnDB newInstance(Context mContext) {	
		if (instance == null) {
			try {
				// On a constructor exception instance stays null and this returns null; a later
				// call retries.
				instance = new LocalColumnDB(mContext.getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	public static int COUNT = 50;
	
	public synchronized void addList(List<Column> newsList)
	{	
		try {
			ObjectContainer db =getDB();
			try {
				try {
					// Stores the list in one call without looking for existing ids, unlike
					// addNews.
					db.store(newsList);
					db.commit();
				} finally {
					db.close();
				}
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
	
	public synchronized void addNews(final Column list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				
				// Replace by id: at most the first stored Column with the same getId() is deleted
				// before the new one is stored, and both steps share one commit.
				ObjectSet<Column> result = db.query(new Predicate<Column>(){
					private static final long serialVersionUID = 1L;

					public boolean match(Column entity) {
						return  entity.getId().equals(list.getId());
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
	
	public synchronized List<Column> getAllColumnList()
	{
		List<Column> list = new ArrayList<Column>();

		try {
			ObjectContainer db = getDB();
			try {
				// Always-true predicate, so every stored Column is returned, or an empty list if
				// an exception is caught before any is read.
				ObjectSet<Column> result =  db.query(new  Predicate<Column>(){

					private static final long serialVersionUID = 1L;

					public boolean match(Column arg0) {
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
				ObjectSet<Column> result = db.query(new Predicate<Column>(){

					public boolean match(Column arg0) {
						return true;
					}
					
				});
				// Every record is deleted before one commit, so the store is emptied in a single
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
	
	public synchronized void deleteNews(final List<Column> list)
	{
		try {
			ObjectContainer db = getDB();
			try {
				for( int j = 0; j < list.size(); j++ )
				{
					final Column dataEntity = list.get(j);
					ObjectSet<Column> result = db.query(new Predicate<Column>(){

						public boolean match(Column entity) {
							return  entity.getId().equals(dataEntity.getId());
						}
						
					});
					// Uses while, so every stored record with that id is removed, not just the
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
	
	/**
	 * Matches on getCate_id(), not on the getId() key used by addNews. Commits whether or not
	 * anything matched; only a caught exception returns false.
	 */
	public synchronized boolean deleteNews(final Column list)
	{
		try
		{
			ObjectContainer db = getDB();
			try
			{
				ObjectSet<Column> result = db.query(new Predicate<Column>(){

					public boolean match(Column entity) {
						return list.getCate_id().equals(entity.getCate_id());
					}
					
				});
				
				if( result.hasNext() )
				{
					db.delete(result.next());
				}
				db.commit();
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
}
