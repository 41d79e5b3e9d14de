/*
 * Each public method first sets the item's issub flag and updates the stores on the device, then
 * calls changed or goes straight to send. changed redraws the adapter, posts an UpDataOrder event
 * carrying the entity and passes a status derived from issub to send. send posts a form request
 * through MyVolley only when a user record is found. The server's reply only raises a toast when
 * its code is non-zero, and nothing here undoes the local change if the request fails.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;

import java.util.Map;

import de.greenrobot.event.EventBus;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.SearchBean.DataBean.ColumnCateBean;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.bean.UpDataOrder;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.db.OrderMediaDB;
import wan.ke.ji.db.OrderThemeDB;
import wan.ke.ji.db.SubColumnListDB;
import wan.ke.ji.db.UserDB;

/**
 * Subscribing to and cancelling a medium, a theme or a column. The change is kept on the device at
 * once (my subscriptions: MyOrderDB, with OrderMediaDB or OrderThemeDB; columns: SubColumnListDB),
 * the given list is redrawn and the subscription lists are told (UpDataOrder); a logged-in user's
 * change then goes to the server (status 1 on, 2 off).
 */
public class SubscribeUtil {

    public static void mediaSub(Context context, SubDataEntity entity, BaseAdapter adapter) {
        // issub is set before the stores are written, so they receive the entity already marked,
        // and changed later reads 1 from it.
        entity.setIssub(1);
        MyOrderDB.getDB(context).addMyOrder(entity);
        OrderMediaDB.getDB(context).addMedia(entity);
        changed(context, entity, adapter, "media/subscribe", "media_id");
    }

    public static void themeSub(Context context, SubDataEntity entity, BaseAdapter adapter) {
        entity.setIssub(1);
        MyOrderDB.getDB(context).addMyOrder(entity);
        OrderThemeDB.getDB(context).addTheme(entity);
        changed(context, entity, adapter, "topic/subscribe", "topic_id");
    }

    public static void cancelSub(Context context, SubDataEntity entity, BaseAdapter adapter) {
        // Status 2 is set first, so changed sends 2 to the server.
        entity.setIssub(2);
        MyOrderDB.getDB(context).deleteMyOrder(entity);
        // Type 1 is handled as a medium, and every other type is handled as a theme.
        if (entity.getType() == 1) {
            OrderMediaDB.getDB(context).deleteMedia(entity);
            changed(context, entity, adapter, "media/subscribe", "media_id");
        } else {
            OrderThemeDB.getDB(context).deleteTheme(entity);
            changed(context, entity, adapter, "topic/subscribe", "topic_id");
        }
    }

    /**
     * Status 1 adds the column to SubColumnListDB and any other value removes it. The status is
     * sent to the server exactly as given.
     */
    public static void cancelSubColumn(Context context, ColumnCateBean cate, BaseAdapter adapter, int status) {
        cate.setIssub(status);
        if (status == 1) {
            SubColumnListDB.getDB(context).addSubNewColum(cate);
        } else {
            SubColumnListDB.getDB(context).deleteSubNewColum(cate);
        }
        // A null adapter is allowed when no list needs to be redrawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // This skips changed, so column changes post no UpDataOrder event.
        send(context, "column/subscribe", "cate_id", cate.getCate_id() + "", status);
    }

    private static void changed(Context context, SubDataEntity entity, BaseAdapter adapter, String path, String key) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        UpDataOrder event = new UpDataOrder("更新UI");
        event.entity = entity;
        EventBus.getDefault().post(event);
        // The status is recomputed from issub, so anything other than 1 is sent as 2.
        send(context, path, key, entity.getSubscribe_id(), entity.getIssub() == 1 ? 1 : 2);
    }

    /** Guests keep their subscriptions on the device only. */
    private static void send(final Context context, String path, final String key, final String id, final int status) {
        // UserDB.user works as a cached login. When it is null, the stored user is loaded and kept
        // there for later calls.
        if (UserDB.user == null) {
            UserDB.user = UserDB.newInstance(context).get();
        }
        final User user = UserDB.user;
        // Returning here queues nothing, so no server request or toast follows.
        if (user == null) {
            return;
        }
        // The listeners capture the application context, so a request that finishes after the
        // screen has closed does not hold the calling activity.
        final Context app = context.getApplicationContext();
        MyStringRequest request = new MyStringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Result<?> result = new Gson().fromJson(response, Result.class);
                // Code 0 is treated as success and any other code shows the server's msg. A null
                // parse result shows nothing.
                if (result != null && result.code != 0) {
                    Toast.makeText(app, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new MyErrorListener(app), ClientInfo.build(app)) {
            @Override
            protected Map<String, String> getParams() {
                // The captured user's auth, the item's id under the given key and the status are
                // added to the map from MyVolley.getParams.
                Map<String, String> params = MyVolley.getParams();
                params.put("auth", user.auth);
                params.put(key, id);
                params.put("status", status + "");
                return params;
            }
        };
        MyVolley.getRequestQueue(app).add(request);
    }
}
