package wan.ke.ji.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.toolbox.MyStringRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.CacheBean;
import wan.ke.ji.bean.CachedNews;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.NewsListBean.NewsPro;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.bean.UpdataOfflineActivity;
import wan.ke.ji.db.CacheBeanDB;
import wan.ke.ji.db.CachedNewsDB;
import wan.ke.ji.db.OfflineTabDB;
import wan.ke.ji.util.Md5Utils;
import wan.ke.ji.util.OfflineUtil;
import wan.ke.ji.util.SharedPreferencesUtils;

/**
 * Offline download behind OffLineActivity, which binds and starts it. One subscription after the
 * other of those chosen there (isOffline), it asks the server which news to keep
 * (download/index; a theme, type 2, asks it for each of its media of topic/media; the main tab,
 * subscribe_id "0", also keeps the specials of download/commend, each with its page
 * download/special and its news download/sp_news), fetches each page
 * (download/news) and hands it to OfflineUtil, which writes it with its css and js under
 * MyApp.getMyCacheDir(); the pictures follow unless the "nowifi_img" setting holds them back off
 * wifi. cacheBean records what was written and is kept in CacheBeanDB, the news in CachedNewsDB,
 * a finished subscription (iscache 1) in OfflineTabDB. Progress goes to the listener.
 */
public class OfflineService extends Service {
    /** True while a run downloads; false when it is paused, stopped or failed. */
    public static volatile boolean isRunning;
    /** False from the start of a run until it has done every chosen subscription. */
    public static boolean isCached = true;

    public CacheBean cacheBean;
    /** The request on the way; cancelling it stops the run at once. */
    public Request<String> httpHandler;
    /** The subscription downloading now, or null. */
    public MyAsyncTask myAsyncTask;

    private List<SubDataEntity> entities;
    /** Titles of the subscriptions this run has finished; a run goes on after them when resumed. */
    private final Set<String> done = new HashSet<>();
    private OnProgressChangeListener listener;

    public interface OnProgressChangeListener {
        void onChange(UpdataOfflineActivity updataOfflineActivity);

        void onFailure(String msg);
    }

    public class MBinder extends Binder {
        public OfflineService getService() {
            return OfflineService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        listener = null;
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (entities == null && intent != null && intent.getSerializableExtra("subenties") != null) {
            initSubDataEntity(((SubscribeMainBean) intent.getSerializableExtra("subenties")).data);
        }
        return START_NOT_STICKY;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void initSubDataEntity(List<SubDataEntity> entities) {
        this.entities = entities;
    }

    /** Starts a run, or goes on with it after a pause or a failure. */
    public void requestOffline() {
        if (cacheBean == null) {
            cacheBean = CacheBeanDB.newInstance(this).getCache();
            if (cacheBean == null) {
                cacheBean = new CacheBean();
                cacheBean.id_urls = new HashMap<>();
                cacheBean.id_url_srcs = new HashMap<>();
                cacheBean.mainImages = new ArrayList<>();
                cacheBean.newsIds = new ArrayList<>();
                cacheBean.specialIds = new ArrayList<>();
            }
            MyApp.getInstance().cacheBean = cacheBean;
        }
        // Clearing the cache removes the folder itself.
        MyApp.getInstance().getMyCacheDir().mkdirs();
        offlineNext();
    }

    /** Starts the next chosen subscription that this run has not done; with none left the run ends. */
    public void offlineNext() {
        if (!isRunning || myAsyncTask != null || entities == null) {
            return;
        }
        List<SubDataEntity> chosen = new ArrayList<>();
        for (SubDataEntity entity : entities) {
            if (entity.isOffline) {
                chosen.add(entity);
            }
        }
        for (SubDataEntity entity : chosen) {
            if (!done.contains(entity.getTitle())) {
                myAsyncTask = new MyAsyncTask(entity, done.size(), chosen.size());
                myAsyncTask.execute();
                return;
            }
        }
        done.clear();
        isCached = true;
        isRunning = false;
        if (listener != null && chosen.size() > 0) {
            UpdataOfflineActivity event = event(chosen.get(chosen.size() - 1), 100, 100);
            event.isCached = true;
            listener.onChange(event);
        }
        stopSelf();
    }

    private static UpdataOfflineActivity event(SubDataEntity entity, int progress, double tProgress) {
        UpdataOfflineActivity event = new UpdataOfflineActivity("offline");
        event.entity = entity;
        event.progress = progress;
        event.tProgress = tProgress;
        return event;
    }

    /** One page to keep: a news page, or a special's page (news is false). */
    private static class Page {
        String id, special = "";
        boolean news = true;
        List<String> images = new ArrayList<>();
    }

    /** Downloads one subscription: true when done, false on an error, null when the run was paused. */
    public class MyAsyncTask extends AsyncTask<Void, UpdataOfflineActivity, Boolean> {
        private final SubDataEntity entity;
        private final int index, count;
        private UpdataOfflineActivity last;

        MyAsyncTask(SubDataEntity entity, int index, int count) {
            this.entity = entity;
            this.index = index;
            this.count = count;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                entity.iscache = 2;
                publish(0);
                List<Page> pages = new ArrayList<>();
                if (entity.getType() == 2) {
                    Map<String, String> map = MyVolley.getParams();
                    map.put("topic_id", entity.getSubscribe_id());
                    for (SubDataEntity medium : new Gson().fromJson(fetch("topic/media", map), SubscribeMainBean.class).data) {
                        addNews(pages, "download/index", "media_id", medium.getSubscribe_id(), "");
                    }
                } else {
                    addNews(pages, "download/index", "media_id", entity.getSubscribe_id(), "");
                }
                if ("0".equals(entity.getSubscribe_id())) {
                    SpecialBean specials = new Gson().fromJson(fetch("download/commend", MyVolley.getParams()), SpecialBean.class);
                    for (SpecialBean.Special special : specials.data) {
                        Page page = new Page();
                        page.id = page.special = special.special_id;
                        page.news = false;
                        page.images.add(special.main_image);
                        pages.add(page);
                        addNews(pages, "download/sp_news", "special_id", special.special_id, special.special_id);
                    }
                }
                boolean yejian = SharedPreferencesUtils.getBoolean(OfflineService.this, "yejian", false);
                boolean images = !SharedPreferencesUtils.getBoolean(OfflineService.this, "nowifi_img", true)
                        || "1".equals(MyApp.getWifi(OfflineService.this));
                for (int i = 0; i < pages.size(); i++) {
                    if (!isRunning) {
                        return null;
                    }
                    Page page = pages.get(i);
                    Map<String, String> map = MyVolley.getParams();
                    map.put(page.news ? "news_id" : "special_id", page.id);
                    map.put("style", yejian ? "black" : "");
                    String html = fetch(page.news ? "download/news" : "download/special", map);
                    List<String> urls = new ArrayList<>(), urls2 = new ArrayList<>();
                    OfflineUtil.parserHtml(OfflineService.this, html, page.id, 0, page.images, urls, urls2, page.news, cacheBean, yejian);
                    if (images) {
                        for (String url : urls) {
                            String path = saveImage(url);
                            if (path != null) {
                                cacheBean.id_urls.get(page.id).add(url);
                                cacheBean.id_url_srcs.get(page.id).put(url, path);
                            }
                        }
                        for (String url : urls2) {
                            if (saveImage(url) != null) {
                                cacheBean.mainImages.add(url);
                            }
                        }
                    }
                    if (page.news) {
                        CachedNewsDB.getDB(OfflineService.this).addCache(new CachedNews(page.id, page.special));
                    }
                    if (i < pages.size() - 1) {
                        publish((i + 1) * 100 / pages.size());
                    }
                }
                CacheBeanDB.newInstance(OfflineService.this).addCache(cacheBean);
                entity.iscache = 1;
                OfflineTabDB.getDB(OfflineService.this).addTab(entity);
                publish(100);
                return true;
            } catch (CancellationException e) {
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        private void publish(int progress) {
            publishProgress(event(entity, progress, (index * 100 + progress) / (double) count));
        }

        @Override
        protected void onProgressUpdate(UpdataOfflineActivity... values) {
            last = values[0];
            entity.progress = last.progress;
            onChange();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            myAsyncTask = null;
            if (Boolean.FALSE.equals(result) && isRunning) {
                isRunning = false;
                if (listener != null) {
                    listener.onFailure("offline download failed");
                }
                return;
            }
            if (Boolean.TRUE.equals(result)) {
                done.add(entity.getTitle());
            }
            offlineNext();
        }

        /** Tells the listener the last progress again, e.g. to a screen that has just bound. */
        public void onChange() {
            if (listener != null && last != null) {
                listener.onChange(last);
            }
        }
    }

    private void addNews(List<Page> pages, String path, String key, String value, String special) throws Exception {
        Map<String, String> map = MyVolley.getParams();
        map.put(key, value);
        Result<List<NewsPro>> result = new Gson().fromJson(fetch(path, map), new TypeToken<Result<List<NewsPro>>>() {
        }.getType());
        for (NewsPro news : result.data) {
            Page page = new Page();
            page.id = news.getNews_id();
            page.special = special;
            if (news.getMain_image() != null) {
                for (NewsPro.MainImageEntity image : news.getMain_image()) {
                    page.images.add(image.getThumb());
                }
            }
            pages.add(page);
        }
    }

    /** Sends one request through the app's queue and waits for its answer; cancelling it ends the wait. */
    private String fetch(String path, final Map<String, String> params) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        Request<String> request = new MyStringRequest(Request.Method.POST, path, future, future, ClientInfo.build(this)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        future.setRequest(request);
        httpHandler = request;
        MyVolley.getRequestQueue(this).add(request);
        while (!request.isCanceled()) {
            try {
                return future.get(100, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // still on the way
            }
        }
        throw new CancellationException();
    }

    /** Saves a picture as OfflineUtil.saveImage names it; its path, or null when it can't be had. */
    private String saveImage(String url) {
        try {
            byte[] data = OfflineUtil.getUrlBytes(url);
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            OfflineUtil.saveImage(this, bitmap, url);
            return new File(MyApp.getInstance().getMyCacheDir(), Md5Utils.getMD5Str(url) + ".png").getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
