/*
 * Downloads APK files in resumable chunks with a progress notification and, when started by an
 * intent, replaces the stored subscriptions with the server's list. startUpdate prepares the file
 * and notification on a pool thread, then runs a MyAsyncTask kept in an LRU cache under the file
 * name. The task streams bytes to disk and posts codes to updateHandler (2 progress, 1 done, -1
 * stopped short, 0 failed), which drives the notification, the listener and AppDownloadDB. A
 * preference keyed by the file name marks a finished file, and the static mService lets
 * NotificationClickReceiver pause and resume the cached tasks.
 */
package wan.ke.ji.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.alibaba.fastjson.util.IOUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.app.BUS;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.AppDownloadBean;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.User;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.Results;
import wan.ke.ji.db.AppDownloadDB;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.db.UserDB;
import wan.ke.ji.util.SharedPreferencesUtils;

public class UpdateService extends IntentService {
	/**
	 * Returned from onBind, so bound clients can reach this instance through getService.
	 */
	private DownloadBinder binder;

	/**
	 * Set in onCreate and onHandleIntent; NotificationClickReceiver does nothing while it is null.
	 */
	private static UpdateService mService;
	private NotificationManager updateNotificationManager = null;
	private NotificationCompat.Builder builderNotification = null;
	private boolean isUpdating;
	/**
	 * Service-wide pause flag toggled by NotificationClickReceiver and checked once per chunk by
	 * downloadFile; each MyAsyncTask checks its own flag instead.
	 */
	public boolean isPause;
	private File apkFile;
	private String url;
	private String fileName;
	private int appNameID;
	private int iconID;
	private PendingIntent updatePendingIntent;
	/**
	 * Dereferenced without a null check for codes 1 and 2, so a listener must be set before any
	 * download starts.
	 */
	private OnProgressListener onProgressListener;

	/**
	 * Broadcast action whose "progress" extra holds a percentage from 0 to 100.
	 */
	public static final String ACTION_UPDATE_PROGRESS = "ACTION_UPDATE_PROGRESS";

	/** Posted on the otto bus when the stored subscriptions changed, so the grid reloads. */
	public static class DingyueChangeEvent {
	}

	/**
	 * Created on the thread that builds the service, so messages sent from download threads are
	 * handled there. msg.obj carries the file name for codes 1 and 2.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			String name;
			switch (msg.what) {
			case 1:
				name = (String) msg.obj;
				UpdateService.this
						.downComplete(name);
				UpdateService.this.onProgressListener.onProgress(name, 100);
				UpdateService.this.onProgressListener.onProgress(name, 100);

				// Records the finished file in AppDownloadDB at progress 100.
				AppDownloadBean.Data data = new AppDownloadBean.Data();
				data.progress = 100;
				data.name = name;

				AppDownloadDB.getDB(getApplicationContext()).addCache(data);
				break;
			case 2:
				name = (String) msg.obj;
				UpdateService.this.onProgressListener.onProgress(name, msg.arg1);

				break;
			case -1:
				UpdateService.this.downPause();
				break;
			case 0:
				UpdateService.this.onFailNotification();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Holds at most 10 tasks keyed by file name; adding an 11th evicts the least recently used,
	 * which pasueDownload and the receiver can then no longer reach.
	 */
	private LruCache<String, MyAsyncTask> myAsyncTaskHashMap = new LruCache<String, MyAsyncTask>(
			10);

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mService = this;
		binder = new DownloadBinder();
	}

	public class DownloadBinder extends Binder {

		public UpdateService getService() {
			return UpdateService.this;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/**
	 * Acts as a toggle: a running, unpaused task for this name is only flagged to pause. With no
	 * task, a paused task or a finished one, a new download starts and resumes from the bytes
	 * already on disk.
	 */
	public void startUpdate(final String url,
			final String fileName) {
		if (myAsyncTaskHashMap.get(fileName) != null) {
			MyAsyncTask asyncTask = myAsyncTaskHashMap.get(fileName);
			if (!asyncTask.isPause
					&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				asyncTask.isPause = true;
				return;
			}
		}
		// Setup runs on a pool thread, and each task uses THREAD_POOL_EXECUTOR, so several files
		// can download at once.
		ThreadManager.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				initData();
				File apkFile = new File(DownloadManager.getDirectory(getApplicationContext()), fileName+ ".apk");
				// An existing file is kept for resuming unless the preference for this name is
				// set, which only happens after a completed download. In that case the file is
				// truncated so the download starts over.
				if (apkFile.exists()) {
					if (SharedPreferencesUtils.getString(UpdateService.this
							.getApplicationContext(), fileName, null) != null) {
						apkFile.delete();
						try {
							apkFile.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				} else {

					try {
						apkFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Must run before the task starts, because the task uses builderNotification and
				// updateNotificationManager.
				UpdateService.this.initNotification();

				MyAsyncTask asyncTask = new MyAsyncTask(url, fileName,
						apkFile, true);
				myAsyncTaskHashMap.put(fileName, asyncTask);
				asyncTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
		});

	}

	/**
	 * The loop sees the flag only after its current read returns, then reports -1 through the
	 * handler if some bytes arrived.
	 */
	public void pasueDownload(String name) {
		if (myAsyncTaskHashMap.get(name) != null) {
			myAsyncTaskHashMap.get(name).isPause = true;
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mService = this;
		updateDingyue();
	}

	/**
	 * Started by TongbuService after a sync: the logged-in user's collections and subscriptions, as
	 * the server now holds them and in its order, replace the local ones. A showing grid reloads on
	 * DingyueChangeEvent, any other on the "chage" flag at its next resume.
	 */
	private void updateDingyue() {
		// Uses the in-memory user first, then the database; with no user, nothing is requested.
		final User user = UserDB.user != null ? UserDB.user : UserDB.newInstance(this).get();
		if (user == null) {
			return;
		}
		startService(new Intent(this, UpdateCollectionService.class));
		final Context context = getApplicationContext();
		MyVolley.getRequestQueue(context).add(new MyStringRequest(Request.Method.POST, "media/index",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Results<Dingyue> result = new Gson().fromJson(response,
									new TypeToken<Results<Dingyue>>() {
									}.getType());
							// Only a reply with code 0 and non-null data is applied. Malformed
							// JSON is printed and ignored, and network errors go to
							// MyErrorListener.
							if (result != null && result.code == 0 && result.data != null) {
								DingyueDB.newInstance(context).chage(result.data);
								context.getSharedPreferences("dingyue", Context.MODE_PRIVATE).edit()
										.putBoolean("chage", true).commit();
								BUS.getBus().post(new DingyueChangeEvent());
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
				}, new MyErrorListener(context), ClientInfo.build(context)) {
			@Override
			protected Map<String, String> getParams() {
				// Base parameters come from MyVolley.getParams, plus the user's auth token.
				Map<String, String> map = MyVolley.getParams("subscribe", "list");
				map.put("auth", user.auth);
				return map;
			}
		});
	}

	private void initData() {
		// All downloads share iconID as the notification id, so they update one notification.
		appNameID = R.string.app_name;
		iconID = R.drawable.wankeji_launcher;
	}

	/**
	 * 下载通知
	 */
	private void initNotification() {
		Intent updateCompletingIntent = new Intent();
		updateCompletingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		updateCompletingIntent.setClass(getApplication()
				.getApplicationContext(), UpdateService.class);
		updatePendingIntent = PendingIntent.getActivity(this, appNameID,
				updateCompletingIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent clickIntent = new Intent(getApplicationContext(),
				NotificationClickReceiver.class);
		int id = (int) (System.currentTimeMillis() / 1000);
		// Replaces the activity intent built just above, so tapping the notification broadcasts to
		// NotificationClickReceiver. The request code is the current time in seconds.
		updatePendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), id, clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		updateNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		builderNotification = new NotificationCompat.Builder(
				getApplicationContext());

		builderNotification.setSmallIcon(iconID)
				.setContentTitle(getResources().getString((appNameID)))
				.setContentIntent(updatePendingIntent).setAutoCancel(true)
				.setTicker("开始更新").setDefaults(Notification.DEFAULT_SOUND)
				.setProgress(100, 0, false).setContentText("下载进度").build();
		updateNotificationManager
				.notify(iconID, builderNotification.build());
	}

	/**
	 * 下载文件
	 */
	private void downloadFile(final String url_str,
			final String fileName, File apkFile, boolean append) {
		// Does the same transfer as MyAsyncTask.doInBackground, but synchronously on the caller's
		// thread. It is entered only from there when the server reports zero length.
		Message message = updateHandler.obtainMessage();
		int fileSize = 0;
		if (append) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(apkFile);
				// Uses available() as the length already on disk, which becomes the resume offset.
				fileSize = stream.available();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		builderNotification.setProgress(100, 0, false);
		updateNotificationManager
				.notify(iconID, builderNotification.build());
		sendUpdateProgress(0);
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 0;
		msg.obj = fileName;
		updateHandler.sendMessage(msg);
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream stream = null;
		try {
			URL url = new URL(url_str);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "Android");
			if (fileSize > 0) {
				// Asks for the rest of the file; 300000 bytes on disk gives "bytes=300000-".
				conn.setRequestProperty("RANGE", "bytes=" + fileSize + "-");
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			long dataLength = conn.getContentLength();
			if (conn.getResponseCode() == 404) {
				throw new Exception("Cannot find remote file:" + url_str);
			}
			// A zero length on a resumed request truncates the file and retries once from offset
			// 0.
			if (dataLength == 0 && fileSize > 0) {
				apkFile.delete();
				try {
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				downloadFile(url_str, fileName, apkFile, true);
				return;
			}
			is = conn.getInputStream();
			stream = new FileOutputStream(apkFile, append);
			builderNotification.setSmallIcon(iconID)
					.setContentTitle(getResources().getString(appNameID))
					.setContentIntent(updatePendingIntent).setAutoCancel(true)
					.setTicker("正在更新").setDefaults(0).setContentText("下载进度")
					.build();
			byte buf[] = new byte[8192];
			long read = fileSize;
			int hasRead = 0;
			while ((hasRead = is.read(buf)) != -1) {
				if (this.isPause)
					break;
				stream.write(buf, 0, hasRead);
				read += hasRead;
				// getContentLength is the remaining length for a ranged reply, so fileSize plus
				// dataLength is the total. With 400 bytes on disk, 600 remaining and read at 640,
				// progress is 64. Updates go out only when the percentage is a multiple of 8, once
				// per chunk inside that percentage.
				int speed = (int) (read * 100L / (fileSize + dataLength));
				Log.d("UpdateService", "" + read * 100L / (dataLength));
				if (speed % 8 == 0) {
					builderNotification.setProgress(100, speed, false);
					updateNotificationManager.notify(iconID,
							builderNotification.build());
					sendUpdateProgress(speed);
					msg = new Message();
					msg.what = 2;
					msg.arg1 = speed;
					msg.obj = fileName;
					updateHandler.sendMessage(msg);
				}
			}
			message.obj = fileName;
			// No bytes means failure, exactly the total means done, anything else (such as a
			// pause) is reported as -1.
			if (read == 0) {
				message.what = 0;
			} else if (read == fileSize + dataLength) {
				message.what = 1;
				sendUpdateProgress(100);
			} else {
				message.what = -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
			message.what = 0;
		} finally {
			// Setting the preference to the file name marks the file complete; clearing it lets
			// startUpdate resume the file later.
			if (message.what == 1) {
				SharedPreferencesUtils.saveString(getApplicationContext(),
						fileName, fileName);
			} else {
				SharedPreferencesUtils.saveString(getApplicationContext(),
						fileName, null);
			}

			if (conn != null) {
				conn.disconnect();
			}
			IOUtils.close(is);
			IOUtils.close(stream);
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * 发送当前下载进度信息
	 */
	private void sendUpdateProgress(int cur_size) {
		// Lets any registered receiver follow progress without binding.
		Intent intent = new Intent(ACTION_UPDATE_PROGRESS);
		intent.putExtra("progress", cur_size);
		sendBroadcast(intent);
	}

	/**
	 * 更新失败
	 * 
	 */
	private void onFailNotification() {
		// Shows the failure text with the progress bar reset to 0.
		isUpdating = false;
		builderNotification.setSmallIcon(iconID)
				.setContentTitle("更新失败，请重新下载")
				.setContentIntent(updatePendingIntent).setAutoCancel(true)
				.setTicker("更新失败").setDefaults(Notification.DEFAULT_SOUND)
				.setProgress(100, 0, false).setContentText("下载进度").build();
		updateNotificationManager
				.notify(iconID, builderNotification.build());
	}

	/**
	 * Code -1 leaves the notification at its last progress.
	 */
	private void downPause() {
	}

	private void downComplete(String name) {
		File apkFile = new File(DownloadManager.getDirectory(getApplicationContext()), name+ ".apk");
		isUpdating = false;
		// Makes the file world-readable through DownloadManager.execCmd so the package installer
		// can open it.
		String cmd = "chmod 644 " + apkFile.getPath();
		DownloadManager.execCmd(cmd);
		Uri uri = Uri.fromFile(apkFile);
		Intent updateCompleteIntent = new Intent(Intent.ACTION_VIEW);
		updateCompleteIntent.addCategory(Intent.CATEGORY_DEFAULT);
		updateCompleteIntent.setDataAndType(uri,
				"application/vnd.android.package-archive");

		// 更新完成，弹出安装提示框Content
		updatePendingIntent = PendingIntent.getActivity(this, appNameID,
				updateCompleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builderNotification.setSmallIcon(iconID)
				.setContentTitle(getResources().getString(appNameID))
				.setContentIntent(updatePendingIntent).setAutoCancel(true)
				.setTicker("更新完成").setDefaults(Notification.DEFAULT_SOUND)
				.setProgress(0, 0, false).setContentText("更新完成,点击安装").build();
		updateNotificationManager
				.notify(iconID, builderNotification.build());
	}

	/**
	 * Receives the file name and a percentage from 0 to 100.
	 */
	public interface OnProgressListener {
		public void onProgress(String name, int progress);
	}

	public void setOnProgressListener(
			OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	/**
	 * One download per file. doInBackground returns 1 on success, 0 otherwise, and -1 when it
	 * hands off to downloadFile.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Integer, Integer> {

		private String url;
		private String fileName;
		private File apkFile;
		public boolean isPause;
		private boolean append;

		public MyAsyncTask(String url, String fileName,
				File apkFile, boolean append) {
			super();
			this.url = url;
			this.fileName = fileName;
			this.apkFile = apkFile;
			this.append = append;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			Message message = updateHandler.obtainMessage();
			int fileSize = 0;
			if (append) {
				FileInputStream stream = null;
				try {
					stream = new FileInputStream(apkFile);
					fileSize = stream.available();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			builderNotification.setProgress(100, 0, false);
			updateNotificationManager.notify(iconID,
					builderNotification.build());
			sendUpdateProgress(0);
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = 0;
			msg.obj = fileName;
			updateHandler.sendMessage(msg);
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream stream = null;
			try {
				URL url_u = new URL(url);
				conn = (HttpURLConnection) url_u.openConnection();
				conn.setRequestProperty("User-Agent", "Android");
				if (fileSize > 0) {
					conn.setRequestProperty("RANGE", "bytes=" + fileSize + "-");
				}
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				long dataLength = conn.getContentLength();
				if (conn.getResponseCode() == 404) {
					throw new Exception("Cannot find remote file:" + url);
				}
				// On zero length, the file is truncated and downloadFile runs synchronously on
				// this background thread. Returning -1 keeps the cache entry.
				if (dataLength == 0) {
					apkFile.delete();
					try {
						apkFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					downloadFile(url, fileName,
							apkFile, true);
					return -1;
				}
				is = conn.getInputStream();
				// A resume that does not get 206 Partial Content received the whole file, so the
				// offset drops to 0 and the stream overwrites instead of appending.
				if (fileSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					fileSize = 0;
				}
				stream = new FileOutputStream(apkFile, append && fileSize > 0);
				builderNotification
						.setSmallIcon(iconID)
						.setContentTitle(
								getResources().getString(appNameID))
						.setContentIntent(updatePendingIntent)
						.setAutoCancel(true).setTicker("正在更新").setDefaults(0)
						.setContentText("下载进度").build();
				byte buf[] = new byte[8192];
				long read = fileSize;
				int hasRead = 0;
				while ((hasRead = is.read(buf)) != -1) {
					if (this.isPause)
						break;
					stream.write(buf, 0, hasRead);
					read += hasRead;
					// getContentLength gives -1 when the length is unknown; progress then stays 0
					// and no progress messages are sent.
					int speed = dataLength > 0 ? (int) (read * 100L / (fileSize + dataLength)) : 0;
					Log.d("UpdateService", "" + read * 100L / (dataLength));
					if (dataLength > 0 && speed % 8 == 0) {
						builderNotification.setProgress(100, speed, false);
						updateNotificationManager.notify(iconID,
								builderNotification.build());
						sendUpdateProgress(speed);
						msg = new Message();
						msg.what = 2;
						msg.arg1 = speed;
						msg.obj = fileName;
						updateHandler.sendMessage(msg);
					}
				}
				message.obj = fileName;
				if (read == 0) {
					message.what = 0;
				} else if (read == fileSize + dataLength
						|| (dataLength < 0 && hasRead == -1)) {
					message.what = 1;
					sendUpdateProgress(100);
				} else {
					message.what = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 0;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				IOUtils.close(is);
				IOUtils.close(stream);
				// The handler is notified before the preference is written. Returning 1 from
				// inside finally is how success reaches onPostExecute.
				updateHandler.sendMessage(message);
				if (message.what == 1) {
					SharedPreferencesUtils.saveString(getApplicationContext(),
							fileName, fileName);
					return 1;
				} else {
					SharedPreferencesUtils.saveString(getApplicationContext(),
							fileName, null);
				}

			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only finished downloads leave the cache; paused and failed tasks stay so startUpdate
			// and the receiver can restart them.
			if (1 == result) {
				myAsyncTaskHashMap.remove(fileName);
			}
		}

	}

	/**
	 * Each broadcast flips the service-wide pause. Pausing flags every cached task; resuming
	 * restarts each flagged task whose status is FINISHED, through startUpdate, which continues
	 * from the bytes on disk.
	 */
	public static class NotificationClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("adad", "zanting");
			if (mService == null)
				return;
			mService.isPause = !mService.isPause;
			// Iterates a snapshot, so entries that startUpdate adds on other threads do not
			// disturb the loop.
			for (MyAsyncTask task : mService.myAsyncTaskHashMap.snapshot().values()) {
				if (mService.isPause) {
					task.isPause = true;
				} else if (task.isPause && task.getStatus() == AsyncTask.Status.FINISHED) {
					mService.startUpdate(task.url, task.fileName);
				}
			}
			if (!mService.isPause)
				new Thread(new Runnable() {
					@Override
					public void run() {
					}
				}).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
