/*
 * Stores the videos the user has collected and answers whether a video, or a news item that refers
 * to one, is among them. One instance is shared through newInstance. Each method takes a container
 * from getDB(), runs a db4o Predicate query over VideoBean.MVideo, reads or writes, commits, and
 * closes the container in finally, so no container outlives a call. Records are identified by
 * their video id, and some lookups compare that id with fields of NewsListBean.NewsPro instead of
 * another video.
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

import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.VideoBean;

/**
 * Collected videos live in one db4o file under the app's files directory. Every method is
 * synchronized and catches all exceptions, printing them, so callers get an empty list, false
 * or null instead of an error.
 */
public class CollectVideoDB extends BaseDB {


	public CollectVideoDB(Context context) {
		super(context);
	}

	private static CollectVideoDB instance;

	@Override
	public String getPath() {
		return mContext.getFilesDir() + "/db4o/collect.db4o";
	}

	public static CollectVideoDB getDB(Context context) {
		return CollectVideoDB.newInstance(context);
	}

	/**
	 * The instance is built from the application context rather than the caller's, so the cached
	 * object keeps no activity alive. Later calls return the same object whatever context they
	 * pass.
	 */
	public static synchronized CollectVideoDB newInstance(Context context) {
		if (instance == null) {
			instance = new CollectVideoDB(context.getApplicationContext());
		}
		return instance;
	}


	/**
	 * Stores the passed list as one object in a single commit, with no check by video id. Unlike
	 * addCollect, it can add a second record for a video that is already collected.
	 */
	public synchronized void addAllCollect(List<VideoBean.MVideo> videoList) {
		try {
			ObjectContainer db = getDB();
			try {
				db.store(videoList);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public synchronized List<VideoBean.MVideo> getAllCollect() {
		List<VideoBean.MVideo> videoList = new ArrayList<VideoBean.MVideo>();
		try {
			ObjectContainer db = getDB();
			try {

				// A predicate that always returns true selects every stored MVideo. An empty store
				// yields an empty list, and a failure part way through leaves the videos read so
				// far in the returned list.
				ObjectSet<VideoBean.MVideo> videoSet = db
						.query(new Predicate<VideoBean.MVideo>() {

							private static final long serialVersionUID = 1L;

							@Override
							public boolean match(VideoBean.MVideo v) {
								return true;
							}
						});
				while (videoSet.hasNext()) {
					videoList.add(videoSet.next());
				}
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoList;
	}

	public synchronized void deleteAllCollect() {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> videoSet = db
						.query(new Predicate<VideoBean.MVideo>() {
							@Override
							public boolean match(VideoBean.MVideo v) {

								return true;
							}
						});

				while (videoSet.hasNext()) {
					db.delete(videoSet.next());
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
	 * Returns false when a video with the same video id is already stored, and then nothing is
	 * written, or when the store fails.
	 */
	public synchronized boolean addCollect(final VideoBean.MVideo video) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> videoSet = db.query(new Predicate<VideoBean.MVideo>() {

					@Override
					public boolean match(VideoBean.MVideo v) {

						return video.getVideo_id().equals(v.getVideo_id());
					}
				});

				// The return inside try still runs finally, so the container is closed even when
				// the duplicate check stops the write.
				if (videoSet.hasNext()) {
					return false;
				}

				db.store(video);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Removes only the first stored video whose video id equals the given one's.
	 */
	public synchronized boolean deleteCollect(final VideoBean.MVideo video) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> videoSet = db
						.query(new Predicate<VideoBean.MVideo>() {
							@Override
							public boolean match(VideoBean.MVideo v) {

								return video.getVideo_id().equals(v.getVideo_id());
							}
						});

				// Only the first match is deleted, and commit runs only when something was
				// deleted. The method still returns true when no video matched, so true means no
				// error, not that a record was removed.
				if (videoSet.hasNext()) {
					db.delete(videoSet.next());
					db.commit();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public synchronized boolean deleteCollect(final NewsListBean.NewsPro newsPro) {
		try {
			ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> videoSet = db.query(new Predicate<VideoBean.MVideo>() {

					@Override
					public boolean match(VideoBean.MVideo v) {

						// Matches the news item's public id field against the video id, the same
						// field getMVideo uses.
						return newsPro.id.equals(v.getVideo_id());
					}
				});

				if (videoSet.hasNext()) {
					db.delete(videoSet.next());
					db.commit();
				}
			} finally {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public synchronized boolean isExist(final VideoBean.MVideo video) {
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<VideoBean.MVideo> videoSet = db
						.query(new Predicate<VideoBean.MVideo>() {
							@Override
							public boolean match(VideoBean.MVideo v) {
								return v.getVideo_id().equals(video.getVideo_id());
							}
						});
				// DatabaseClosedException and DatabaseReadOnlyException are caught and printed,
				// then control falls through to return false, so a container failure reads the
				// same as not collected.
				if (videoSet.hasNext()) {
					return true;
				}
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

	public synchronized boolean isExist(final NewsListBean.NewsPro newsPro) {
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<VideoBean.MVideo> videoSet = db
						.query(new Predicate<VideoBean.MVideo>() {
							@Override
							public boolean match(VideoBean.MVideo v) {
								// Compares the video id with getNews_id(), while
								// deleteCollect(NewsPro) and getMVideo compare with the id field.
								return v.getVideo_id().equals(newsPro.getNews_id());
							}
						});
				if (videoSet.hasNext()) {
					return true;
				}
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

	public synchronized VideoBean.MVideo getMVideo(final NewsListBean.NewsPro newsPro) {
		try {
			ObjectContainer db = getDB();
			try {

				ObjectSet<VideoBean.MVideo> videoSet = db
						.query(new Predicate<VideoBean.MVideo>() {
							@Override
							public boolean match(VideoBean.MVideo v) {
								return v.getVideo_id().equals(newsPro.id);
							}
						});
				if (videoSet.hasNext()) {
					// get(0) returns the first match. If none match, or the lookup fails, the
					// method returns null, so callers must check for null.
					return videoSet.get(0);
				}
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
		return null;
	}
}
