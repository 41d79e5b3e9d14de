/*
 * Pushes the locally stored subscriptions and collected news to the server, then starts
 * UpdateService. onStartCommand resolves the logged-in user and calls updateList, which builds id
 * strings from DingyueDB and NewsDB. With both empty it skips the network and starts UpdateService
 * directly. Otherwise it posts them to "service/syninfo", and the listener starts UpdateService
 * only on code 0.
 */
package wan.ke.ji.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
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
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.db.NewsDB;
import wan.ke.ji.db.UserDB;

public class TongbuService extends Service {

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

		// The type value is handed through to the response listener.
		updateList(1);

		return super.onStartCommand(intent, flags, startId);

	}

	public void updateList(final int type) {

		List<Dingyue> dingyueList = DingyueDB.newInstance(getBaseContext()).getAll();
		final String ids = Dingyue.getIds(dingyueList);

		List<News> collectionList = NewsDB.newInstance(getBaseContext()).getAll();
		final String newsIds = News.getIds(collectionList);
		// A request is made if either list yields ids; an empty one is still sent, as an empty
		// string, alongside the other.
		if (TextUtils.isEmpty(ids) && TextUtils.isEmpty(newsIds)) {
			// Starting UpdateService before stopSelf keeps the chain going even when there is
			// nothing to push.
			startService(new Intent(getBaseContext(), UpdateService.class));
			stopSelf();
		} else {

			RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
			Request<String> request = new MyStringRequest(Method.POST, "service/syninfo", listener(type), errlisener(),
					ClientInfo.build(getBaseContext())) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = MyVolley.getParams();
					params.put("medids", ids);
					params.put("colids", newsIds);
					params.put("auth", user.auth);
					return params;
				}
			};
			requestQueue.add(request);
		}

	}

	private Response.ErrorListener errlisener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure ends the service without starting UpdateService.
				stopSelf();
			}
		};
	}

	private Listener<String> listener(final int type) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Result<?> result = null;
				try {

					result = new Gson().fromJson(response, new TypeToken<Result<?>>() {
					}.getType());
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}

					if (result.code == 0) {
						// UpdateService starts only after the server accepts the upload; a
						// non-zero code shows its message and starts nothing.
						startService(new Intent(getBaseContext(), UpdateService.class));
					} else {
						Toast.makeText(TongbuService.this.getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					// Parse failures stay silent outside development builds and also start
					// nothing.
					if (MyApp.DEVELOP) {
						Toast.makeText(TongbuService.this.getBaseContext(), "同步我的订阅结果解析错误", Toast.LENGTH_LONG)
								.show();
					}
				}

				stopSelf();

			}

		};
	}
}
