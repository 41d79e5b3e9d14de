/*
 * Caches news lists in db4o object files. There is one shared store of NewsListBean.NewsPro
 * records, plus one store of News for each channel list id, held in a static map. Every operation
 * opens a container through BaseDB's getDB(), runs a query with an anonymous Predicate, commits,
 * and closes the container in a finally block, so no container stays open between calls. The
 * upsert methods match records by news_id and delete at most one existing match before storing the
 * new object. The NewsPro methods print and swallow exceptions, while ChannelDB's methods let them
 * reach the caller after closing.
 */
package wan.ke.ji.db;

import android.content.Context;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.beans.News;

/**
 * 本地新闻
 */
public class LocalNewsDB extends BaseDB {
    /**
     * Caps how many previously cached items ChannelDB.addList keeps. It is public and not final,
     * so one assignment changes it for every channel at once.
     */
    public static int COUNT = 50;

    /**
     * Created lazily by newInstance. It stays null if the constructor threw, so the next call
     * tries again.
     */
    private static LocalNewsDB instance;

    /**
     * Delegates to newInstance; the class lock means only one thread at a time can be creating or
     * reading the shared instance.
     */
    public synchronized static LocalNewsDB getDB(Context context) {
        return newInstance(context);
    }

    /**
     * Holds one ChannelDB per list id, created on first request and kept for the life of the
     * process; this class never removes entries. The map is guarded by the class lock of the
     * static synchronized getDB.
     */
    private static final Map<String, ChannelDB> channels = new HashMap<String, ChannelDB>();

    /**
     * The cached news of one channel of the main screen, in its own file; one store a channel, so
     * that its reads and writes take turns.
     */
    public synchronized static ChannelDB getDB(String listId, Context context) {
        // Looks up by the exact listId string. Only the application context is stored, so the
        // cached ChannelDB does not hold on to the caller's context.
        if (!channels.containsKey(listId)) {
            channels.put(listId, new ChannelDB(listId, context.getApplicationContext()));
        }
        return channels.get(listId);
    }

    public static class ChannelDB extends BaseDB {
        /**
         * Becomes part of this channel's file name, so each list id gets its own file.
         */
        private final String listId;

        ChannelDB(String listId, Context context) {
            super(context);
            this.listId = listId;
        }

        @Override
        public String getPath() {
            // Appends the list id directly: listId "12" gives .../db4o/news_local12.db4o, next to
            // the shared news_local.db4o.
            return MyApp.getInstance().getMyCacheDir() + "/db4o/news_local" + listId + ".db4o";
        }

        /**
         * Newest first; empty when nothing is cached or the file can't be read.
         */
        public synchronized List<News> getAll() {
            List<News> resultList = new ArrayList<News>();
            ObjectContainer db = getDB();
            // There is no catch here, so an exception from opening or querying reaches the caller
            // after finally closes the container. The always-true predicate selects every News
            // object, and the results are copied into the plain list before the close.
            try {
                resultList.addAll(db.query(new Predicate<News>() {
                    @Override
                    public boolean match(News news) {
                        return true;
                    }
                }));
            } finally {
                db.close();
            }
            return resultList;
        }

        /**
         * Puts newly loaded news in front of the cached ones, dropping older copies of the same
         * news_id, and keeps the newest COUNT.
         */
        public synchronized void addList(List<News> newsList) {
            // New items go first, in the order given, and all of them are kept even when there are
            // more than COUNT. The cap only limits how many old items are appended after them.
            List<News> all = new ArrayList<News>(newsList);
            // Builds the merged list in memory before deleteFile() runs, because getAll() reads
            // this same store. Calling the synchronized getAll() from here is allowed because Java
            // monitors are reentrant. Example with COUNT 50: new ids [5, 4] and cached [4, 3, 2]
            // give [5, 4, 3, 2], with the cached 4 dropped as a duplicate.
            for (News old : getAll()) {
                boolean dup = false;
                for (News n : newsList) {
                    // Compares against every new item without breaking early. Each new item's
                    // news_id must be non-null, because equals is called on it.
                    dup |= n.news_id.equals(old.news_id);
                }
                // Old items stop being added once the list holds COUNT entries. With 48 new items,
                // at most 2 old ones survive.
                if (!dup && all.size() < COUNT) {
                    all.add(old);
                }
            }
            // BaseDB's deleteFile() is called only after the merge, and a fresh container is then
            // opened to store the merged list with a single commit.
            deleteFile();
            ObjectContainer db = getDB();
            try {
                for (News news : all) {
                    db.store(news);
                }
                db.commit();
            } finally {
                db.close();
            }
        }
    }

    /**
     * Protected, so outside subclasses and this package, instances come only from newInstance.
     */
    protected LocalNewsDB(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // This shared file is used by all the NewsPro methods of this class.
        return MyApp.getInstance().getMyCacheDir() + "/db4o/news_local.db4o";
    }

    public synchronized static LocalNewsDB newInstance(Context context) {
        // Lazy singleton built from the application context. If the constructor throws, the trace
        // is printed and null is returned.
        if (instance == null) {
            try {
                instance = new LocalNewsDB(context.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public synchronized void addList(final List<NewsListBean.NewsPro> newsList) {
        try {
            // If getDB() throws, the outer catch prints the exception and nothing is stored.
            ObjectContainer db = getDB();
            try {
                // Upserts each item: at most one stored record with the same news_id is deleted,
                // then the item is stored. The single commit after the loop is reached only if
                // every item succeeds.
                for (int i = 0; i < newsList.size(); i++) {
                    final NewsListBean.NewsPro newsPro = newsList.get(i);
                    ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                        @Override
                        public boolean match(NewsListBean.NewsPro news) {

                            return news.getNews_id().equals(newsPro.getNews_id());
                        }
                    });
                    if (result.hasNext()) {
                        db.delete(result.next());
                    }
                    db.store(newsPro);
                }
                db.commit();
            } catch (DatabaseClosedException e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item form of addList: removes at most one record sharing this news_id, then stores
     * and commits the item.
     */
    public synchronized void addNews(final NewsListBean.NewsPro list) {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(NewsListBean.NewsPro news) {

                        return news.getNews_id().equals(list.getNews_id());
                    }
                });
                if (result.hasNext()) {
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

    /**
     * Returns every stored NewsPro, or an empty list if opening fails. Items read before a
     * mid-iteration exception are still returned.
     */
    public synchronized List<NewsListBean.NewsPro> getAllNewsList() {
        List<NewsListBean.NewsPro> resultList = new ArrayList<NewsListBean.NewsPro>();
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public boolean match(NewsListBean.NewsPro news) {
                        return true;
                    }
                });
                while (result.hasNext()) {
                    resultList.add(result.next());
                }
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    /**
     * Deletes each NewsPro object one at a time and commits once, rather than calling
     * deleteFile().
     */
    public synchronized void deleteAll() {
        try {
            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {
                    @Override
                    public boolean match(NewsListBean.NewsPro news) {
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
     * Unlike addList, stores each item without looking for a record with the same news_id.
     */
    public synchronized void addNews(List<NewsListBean.NewsPro> list) {
        try {
            ObjectContainer db = getDB();
            try {
                for (int i = 0; i < list.size(); i++) {
                    NewsListBean.NewsPro dataEntity = list.get(i);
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
    public synchronized void deleteNews(List<NewsListBean.NewsPro> list) {
        try {
            ObjectContainer db = getDB();
            try {
                // deleteByNewsId is inherited from BaseDB. The commit runs only if it returns
                // normally, and any exception is printed and swallowed.
                deleteByNewsId(db, list);
                db.commit();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any stored record shares the news_id, and false when there is no match or
     * anything throws. The return inside try still runs finally, so the container is closed first.
     */
    public synchronized boolean isExist(final NewsListBean.NewsPro newsPro) {
        try {

            ObjectContainer db = getDB();
            try {
                ObjectSet<NewsListBean.NewsPro> result = db.query(new Predicate<NewsListBean.NewsPro>() {

                    @Override
                    public boolean match(NewsListBean.NewsPro news) {

                        return news.getNews_id().equals(newsPro.getNews_id());
                    }
                });
                return result.hasNext();
            } catch (DatabaseClosedException e) {
                e.printStackTrace();
            } catch (DatabaseReadOnlyException e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
