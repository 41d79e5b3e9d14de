/*
 * Keeps the local subscription table in step with the server in the background. Each start takes
 * the current user from the static UserDB cache, or from the database if the cache is empty. With
 * no user it calls updateList, which posts the local media ids to media/index and replaces the
 * table with the returned list. With a user it calls sort, which posts the same ids plus the
 * user's auth to media/sequence. Both paths end the service through stopSelf: at once when there
 * are no ids, otherwise from the success listener.
 */
package wan.ke.ji.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.Results;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.db.UserDB;

public class UpdateDingyueService   extends Service {

	/**
	 * Set on each start command and read later by sort's request parameters, which are built only
	 * when it is non-null.
	 */
	User user;
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(UserDB.user!=null){
			user=UserDB.user;
		}else{
			user=UserDB.newInstance(getBaseContext()).get();
		}
		if(user==null){
			updateList(1);
			return super.onStartCommand(intent, flags, startId);
		}
		sort();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 更新订阅列表
	 */
	public void updateList(int type) {
		List<Dingyue> list= DingyueDB.newInstance(getBaseContext()).getAll();
		final String ids = Dingyue.getIds(list)  ;
		// With no local subscription ids no request is queued and the service stops at once.
		// Otherwise it is stopped from the success listeners below.
		if (!TextUtils.isEmpty(ids)) {
			RequestQueue mQueue = MyVolley.getRequestQueue(getBaseContext());
			MyStringRequest mr = new MyStringRequest(Request.Method.POST,
					"media/index", listener(type), new MyErrorListener(getBaseContext()),ClientInfo.build(getBaseContext())) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = MyVolley.getParams();
					// ids is captured as final so the anonymous request can read it when Volley
					// builds the POST body.
					map.put("media_ids", ids + "");
					return map;
				}
			};
			mQueue.add(mr);
		} else {
			stopSelf();
		}
	}
	
	private void sort() {
		List<Dingyue> list= DingyueDB.newInstance(getBaseContext()).getAll();
		final String ids = Dingyue.getIds(list)  ;
		if (!TextUtils.isEmpty(ids)) {
			RequestQueue mQueue = MyVolley.getRequestQueue(getBaseContext());
			MyStringRequest mr = new MyStringRequest(Request.Method.POST,
					"media/sequence", listenerSort(), new MyErrorListener(getBaseContext()),ClientInfo.build(getBaseContext())) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = MyVolley.getParams("subscribe", "list") ;
					map.put("auth", user.auth);
					map.put("media_ids", ids + "");
					return map;
				}
			};
			mQueue.add(mr);
		} else {
			stopSelf();
		}
	}
	
	private Response.Listener<String> listener(final int type) {
		Response.Listener<String> mlis = new Response.Listener<String>() {
			public void onResponse(String response) {
				try{
					Results<Dingyue> result = new Gson().fromJson(response,
							new TypeToken<Results<Dingyue>>() {
							}.getType());
					// Only a zero code with a non-empty list replaces the table; an empty or
					// failed result leaves the local subscriptions as they were.
					if (result != null && result.code == 0) {
						List<Dingyue> list = result.data;
						if (list != null && list.size() > 0) {
							// Deleting first makes the table hold exactly the server list rather
							// than a merge with older rows.
							DingyueDB.newInstance(getBaseContext()).deleteAll();
							DingyueDB.newInstance(getBaseContext())
									.add(list);
						}
					}
				}catch(JsonSyntaxException e){
					if(MyApp.DEVELOP){
						Toast.makeText(getBaseContext(), "同步我的订阅结果解析错误", Toast.LENGTH_LONG).show();
					}
				}
				// Reached after both a parsed result and a parse error, so the service stops on
				// every successful response.
				stopSelf();
			}
		};
		return mlis;
	}
	
	private Response.Listener<String> listenerSort() {
		Response.Listener<String> mlis = new Response.Listener<String>() {
			public void onResponse(String response) {
				// The ordering response body is not read; its arrival only ends the service.
				stopSelf();
			}
		};
		return mlis;
	}



}
