/*
 * Downloads the logged-in user's collected news from the server and stores it in the local NewsDB.
 * onStartCommand resolves the user from UserDB.user or the database and stops at once when there
 * is none. updateList posts only the auth token to "member/collect". The listener parses a
 * Results<News> list and, on code 0, rewrites the table; every reply or network error ends with
 * stopSelf.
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

import java.util.List;
import java.util.Map;

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Results;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.NewsDB;
import wan.ke.ji.db.UserDB;

public class UpdateCollectionService extends Service {

	/**
	 * Filled in onStartCommand; getParams reads its auth when the request is built, so it must be
	 * set before updateList.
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

		// Needs no intent data, so a null intent from a restart runs the same fetch.
		updateList();

		return super.onStartCommand(intent, flags, startId);

	}

	public void updateList() {

		RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
		Request<String> request = new MyStringRequest(Method.POST, "member/collect", listener(), errlisener(),
				ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = MyVolley.getParams();
				params.put("auth", user.auth);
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

				Results<News> result = null;
				try {
					result = new Gson().fromJson(response, new TypeToken<Results<News>>() {
					}.getType());
					// A null result, as from an empty body, goes to the catch below like malformed
					// JSON.
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}

					if (result.code == 0) {
						List<News> list = result.data;
						// Delete followed by add replaces the local list wholesale, so entries
						// kept only locally are dropped. A non-zero code, a parse error or no
						// data leaves the local list as it was.
						if (list != null) {
							// An empty but present list still clears the table, leaving no local
							// collections.
							NewsDB.newInstance(getBaseContext()).deleteAll();
							NewsDB.newInstance(getBaseContext()).addAll(list);
						}
					} else {
						// The server's own message is shown; the stored list stays untouched.
						Toast.makeText(UpdateCollectionService.this.getBaseContext(), result.msg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JsonSyntaxException e) {
					// Parse errors are shown only in development builds.
					if (MyApp.DEVELOP) {
						Toast.makeText(UpdateCollectionService.this.getBaseContext(), "新闻列表解析错误", Toast.LENGTH_LONG)
								.show();
					}
				}

				stopSelf();

			}

		};
	}
}
