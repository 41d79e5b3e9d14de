/*
 * Sends one "collect activity" request for the logged-in user and then stops. onStartCommand
 * resolves the user from UserDB.user or the database, and the activity id from the intent's "id"
 * string extra, stopping at once if either is missing. oprate posts auth and activity_id to
 * "activity/collect". On code 0 the listener posts CollectionService.CollectionEvent, the same
 * event that article collects use, so one subscriber hears both.
 */
package wan.ke.ji.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import wan.ke.ji.app.BUS;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;

public class HuodongCollectionService extends Service {

	/**
	 * Assigned before oprate; getParams reads user.auth later, when the queue prepares the
	 * request.
	 */
	User user;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (UserDB.user != null) {
			user = UserDB.user;
		} else {
			user = UserDB.newInstance(getBaseContext()).get();
		}

		if (user == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		final String id = intent == null ? null : intent.getStringExtra("id");
		if (id == null) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		oprate(id);

		return super.onStartCommand(intent, flags, startId);

	}

	public void oprate(final String id) {

		RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
		Request<String> request = new MyStringRequest(Method.POST, "activity/collect", listener(), errlisener(),
				ClientInfo.build(getBaseContext())) {
			@SuppressWarnings("unchecked")
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = MyVolley.getParams();
				params.put("auth", user.auth);
				params.put("activity_id", id + "");
				return params;
			}
		};
		requestQueue.add(request);

	}

	private Response.ErrorListener errlisener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopSelf();
			}
		};
	}

	private Listener<String> listener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Result<?> result = null;
				try {

					result = new Gson().fromJson(response, new TypeToken<Result<?>>() {
					}.getType());
					// Turns a null parse result, as from an empty body, into the parse-error path
					// below.
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}

					if (result.code == 0) {
						// The event carries no data, so listeners cannot tell an activity collect
						// from an article collect.
						BUS.getBus().post(new CollectionService.CollectionEvent());
					} else {
						Toast.makeText(HuodongCollectionService.this.getBaseContext(), result.msg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JsonSyntaxException e) {
					// Only development builds show parse failures.
					if (MyApp.DEVELOP) {
						Toast.makeText(HuodongCollectionService.this.getBaseContext(), "活动收藏错误", Toast.LENGTH_LONG)
								.show();
					}
				}

				// Runs after success, server error and parse error; network failures stop in
				// errlisener.
				stopSelf();

			}

		};
	}
}
