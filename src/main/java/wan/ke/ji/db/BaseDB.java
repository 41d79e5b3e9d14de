/*
 * Base for the per-file db4o stores. A subclass supplies getPath. getDB makes sure the directories
 * exist, then opens a new embedded container on that path at each call, and the caller must close
 * it. Cascade variants open the same file with cascading update or delete for one class.
 * deleteFile removes the file. deleteByNewsId is a helper that deletes news rows inside a
 * container the caller has already opened.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Predicate;

import java.io.File;
import java.util.List;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.NewsListBean;

public abstract class BaseDB {

    /**
     * Directory suffix appended both to the files dir and to the cache dir.
     */
    static final String DB4OFILEDIR = "/db4o";

    protected Context mContext;
    public static BaseActivity activity;

    public BaseDB(Context context) {
        mContext = context;
    }

    public abstract String getPath();

    /** Deletes from db the stored news whose news_id matches an item of list; the caller commits. */
    static void deleteByNewsId(ObjectContainer db, List<NewsListBean.NewsPro> list) {
        // Runs one native query per item of list, so the work grows with list size times stored
        // rows. A stored news with a null news_id throws here.
        for (final NewsListBean.NewsPro item : list) {
            ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                @Override
                public boolean match(NewsListBean.NewsPro news) {
                    return news.getNews_id().equals(item.getNews_id());
                }
            });
            while (result.hasNext()) {
                db.delete(result.next());
            }
        }
    }

    /**
     * mkdir creates only the last level, so this relies on the files and cache directories already
     * existing. A failed mkdir is not reported.
     */
    private void checkDir() {
        File appdir = new File(mContext.getFilesDir() + DB4OFILEDIR);
        File appdir2 = new File(MyApp.getInstance().getMyCacheDir() + DB4OFILEDIR);
        if (!appdir.exists()) {
            appdir.mkdir();
        }
        if (!appdir2.exists()) {
            appdir2.mkdir();
        }
    }

    /**
     * Builds the path under the internal files directory. The subclasses shown build their getPath
     * from the cache directory instead.
     */
    protected synchronized String getDir() {
        return mContext.getFilesDir() + DB4OFILEDIR;

    }

    /**
     * Opens a new container at each call with the default configuration. Returns null when opening
     * fails, so callers must be ready for a null container.
     */
    public synchronized ObjectContainer getDB() {
        ObjectContainer db = null;
        try {
            checkDir();
            EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();

            db = Db4oEmbedded.openFile(config, getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    @SuppressWarnings("rawtypes")
    public ObjectContainer getCascadeUpdateDB(Class type) {
        checkDir();
        EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
        // With cascadeOnUpdate, storing an existing object of type also updates the objects it
        // references, not just its own fields.
        config.common().objectClass(type).cascadeOnUpdate(true);
        return Db4oEmbedded.openFile(config, getPath());
    }

    @SuppressWarnings("rawtypes")
    public ObjectContainer getCascadeDeleteDB(Class type) {
        checkDir();
        EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();

        // With cascadeOnDelete, deleting an object of type also deletes the objects it references.
        config.common().objectClass(type).cascadeOnDelete(true);

        return Db4oEmbedded.openFile(config, getPath());
    }

    /**
     * Removes the database file from disk. A later getDB starts on an empty file.
     */
    public void deleteFile() {
        checkDir();
        File dbFile = new File(getPath());
        if (dbFile.exists()) {
            dbFile.delete();
        }
    }


}
