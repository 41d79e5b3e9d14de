/*
 * Sends one subscribe request for a media source on behalf of the logged-in user, then stops. The
 * user comes from UserDB.user or the database, and the media id from the intent's long "id" extra.
 * oprate posts auth and media_id to "media/subscribe", and the listener shows the server message
 * on a non-zero code. Unlike the collect services, it posts no bus event on success.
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

import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.UserDB;

public class DingyueService extends Service {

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

		// -1 stands for "absent": a null intent or a missing extra both yield it, and any negative
		// id ends the service; 0 is accepted.
		final long id = intent == null ? -1 : intent.getLongExtra("id", -1);
		if (id < 0) {
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		oprate(id);

		return super.onStartCommand(intent, flags, startId);

	}

	public void oprate(final long id) {

		RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
		Request<String> request = new MyStringRequest(Method.POST, "media/subscribe", listener(), errlisener(),
				ClientInfo.build(getBaseContext())) {
			@SuppressWarnings("unchecked")
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = MyVolley.getParams();
				params.put("auth", user.auth);
				// The long becomes decimal text, e.g. 42 posts "42".
				params.put("media_id", id + "");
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

					// A null parse result, as for an empty body, shows nothing and is not treated
					// as a parse error here.
					if (result != null && result.code != 0) {
						Toast.makeText(DingyueService.this.getBaseContext(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.DEVELOP) {
						Toast.makeText(DingyueService.this.getBaseContext(), "订阅操作结果解析错误", Toast.LENGTH_LONG).show();
					}
				}

				// Every parsed or unparsed reply ends the service; errlisener covers network
				// failures.
				stopSelf();

			}

		};
	}
}
