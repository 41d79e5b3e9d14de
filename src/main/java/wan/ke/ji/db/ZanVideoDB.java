/*
 * Stores liked videos (VideoBean.MVideo) in a db4o file, using the same shared-instance,
 * open-query-commit-close pattern as the other like stores. Single-record methods match by video
 * id. addZan refuses duplicates, and deleteZan removes the first match. A second isExist overload
 * takes a news item and looks for a stored video whose id equals that item's news id. This lets a
 * news-list entry be checked against liked videos. Methods are synchronized on the instance and
 * handle their own exceptions.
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

public class ZanVideoDB extends BaseDB {

	/**
	 * Created from the application context on the first newInstance call and returned unchanged
	 * afterwards.
	 */
	private static ZanVideoDB instance;
	
	public ZanVideoDB(Context context) {
		super(context);
	}
	
	public static ZanVideoDB getDB(Context context) {
		return ZanVideoDB.newInstance(context);
	}

	@Override
	public String getPath() {
		// This path is shared with ZanDB and ZanDBSpecial, so video, news and special likes are
		// stored in one file.
		return mContext.getFilesDir() + "/db4o/zan.db4o";
	}
	
	/**
	 * 返回数据库操作类实例，单例模式
	 */
	public synchronized static ZanVideoDB newInstance(Context context) {
		if (instance == null) {
			instance = new ZanVideoDB(context.getApplicationContext());
		}

		return instance;
	}
	
	/**
	 * 批量插入用户点赞信息
	 * @param optata
	 */
	public synchronized void addAllZan(final List<VideoBean.MVideo> optata) {
		try {
			final ObjectContainer db = getDB();
			try {
				// Passes the entire list to a single store call without comparing video ids first.
				db.store(optata);
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
	}
	
	public synchronized List<VideoBean.MVideo> getAllZan() {
		final List<VideoBean.MVideo> videos = new ArrayList<VideoBean.MVideo>();
		
		try {
			final ObjectContainer db = getDB();
			try {
				// The always-true predicate returns every stored MVideo, and each one is added to
				// videos.
				ObjectSet<VideoBean.MVideo> object_set = db
						.query(new Predicate<VideoBean.MVideo>() {
							private static final long serialVersionUID = 1L;

							public boolean match(VideoBean.MVideo marker) {
								return true;
							}
						});

				while (object_set.hasNext()) {
					VideoBean.MVideo video = object_set.next();
					videos.add(video);
				}
				// Runs even though the query changed nothing. The container is then closed in
				// finally.
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}

		// The result is empty both when no video is stored and when an exception was caught, and
		// callers cannot tell these apart.
		return videos;
	}
	
	public synchronized void deleteAllZan() {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> object_set = db
						.query(new Predicate<VideoBean.MVideo>() {
							public boolean match(VideoBean.MVideo marker) {
								return true;
							}
						});

				while (object_set.hasNext()) {
					VideoBean.MVideo p = object_set.next();
					db.delete(p);
				}
				// A single commit after the loop covers all the deletions made in it.
				db.commit();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
	}
	
	/**
	 * 插入用户点赞信息
	 * @param video
	 */
	public synchronized boolean addZan(final VideoBean.MVideo video) {
		// False when an exception is caught or when a record with the same video id exists.
		boolean flag = true;
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> object_set = db.query(new Predicate<VideoBean.MVideo>() {
					public boolean match(VideoBean.MVideo marker) {
						return video.getVideo_id().equals(marker.getVideo_id());
					}
				});
				// A stored video with an equal id makes this true, so the video is not stored
				// again. For example, a second addZan for video id 12 returns false.
				if (object_set.hasNext()) {
					flag = false;
				} else {
					db.store(video);
					db.commit();
				}
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
			flag = false;
		}

		return flag;
	}
	
	/**
	 * 根据用户点赞信息视频id进行用户点赞信息删除
	 * @param video
	 */
	public synchronized boolean deleteZan(final VideoBean.MVideo video) {
		boolean flag = false;
		
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> object_set = db
						.query(new Predicate<VideoBean.MVideo>() {
							public boolean match(VideoBean.MVideo marker) {
								// Matches by video id, as addZan does. Only the first match is
								// deleted, and the result is true only when it was deleted and committed.
								return video.getVideo_id().equals(marker.getVideo_id());
							}
						});

				// When no video matches, nothing is deleted and flag stays false, unlike deleteZan
				// in ZanDB and ZanDBSpecial, which return true in that case.
				if (object_set.hasNext()) {
					VideoBean.MVideo p = object_set.next();
					db.delete(p);
					db.commit();
					flag = true;
				}
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}

		return flag;
	}
	
	public synchronized boolean isExist(final VideoBean.MVideo video) {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> result = db.query(new Predicate<VideoBean.MVideo>() {
							public boolean match(VideoBean.MVideo marker) {
								return marker.getVideo_id().equals(video.getVideo_id());
							}
						});

				// The finally close runs before this boolean is handed back to the caller.
				if (result.hasNext()) {
					return true;
				} else {
					return false;
				}

			} catch (DatabaseClosedException e) {
				e.printStackTrace();
			} catch (DatabaseReadOnlyException e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
		// Only a caught exception leads here, from the closed or read-only catches or the outer
		// catch. A completed query has already returned.
		return false;
	}
	
	/**
	 * The stored video ids are compared with the news item's news id. For example, a NewsPro with
	 * news id 30 gives true when an MVideo with video id 30 is stored. The exception handling and
	 * return paths match the MVideo overload.
	 */
	public synchronized boolean isExist(final NewsListBean.NewsPro newsPro) {
		try {
			final ObjectContainer db = getDB();
			try {
				ObjectSet<VideoBean.MVideo> result = db.query(new Predicate<VideoBean.MVideo>() {
							public boolean match(VideoBean.MVideo marker) {
								return marker.getVideo_id().equals(newsPro.getNews_id());
							}
						});

				if (result.hasNext()) {
					return true;
				} else {
					return false;
				}

			} catch (DatabaseClosedException e) {
				e.printStackTrace();
			} catch (DatabaseReadOnlyException e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		} catch (Exception err_msg) {
			err_msg.printStackTrace();
		}
		return false;
	}
}
