/*
 * Keeps one advertisement image cached on the device. Each start reads the last stored image URL
 * from the "advert1" preferences into the advert field, then posts a request to "service/advert".
 * The response listener compares the returned URL with the stored one and, only when they differ,
 * saves the new URL and downloads the image with Ion into external storage or the app's files
 * directory. Network errors, unparseable replies and every other outcome end in stopSelf, so the
 * service lives only as long as one check.
 */
package wan.ke.ji.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;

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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.Map;

import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.Advert;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Result;

public class AdvertisementService extends Service {

	/**
	 * URL last saved from the server, or null when none was ever stored; set on each start and
	 * read by the response listener to skip repeat downloads.
	 */
	private Advert advert;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		advert = getLocalAdvert();
		getAdvert();

		// START_STICKY lets the system restart the service after it is killed; onStartCommand then
		// runs again with a null intent, which this method never reads.
		return START_STICKY;
	}

	private Advert getLocalAdvert() {
		Advert advert = new Advert();
		SharedPreferences pref_advert = getSharedPreferences("advert1", MODE_PRIVATE);
		advert.image_url = pref_advert.getString("image_url", "unknow");
		// "unknow" is the default returned when the key is absent, so it marks "never stored" and
		// yields null rather than an Advert holding that text.
		if (advert.image_url.equals("unknow")) {
			advert = null;
		}
		return advert;
	}

	private void getAdvert() {

		RequestQueue requestQueue = MyVolley.getRequestQueue(getBaseContext());
		Request<String> request = new MyStringRequest(Method.POST, "service/advert", listenerAdvert(), errlistener(),
				ClientInfo.build(getBaseContext())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = MyVolley.getParams("system", "advert");
				return params;
			}
		};
		requestQueue.add(request);

	}

	private Listener<String> listenerAdvert() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Result<Advert> result = null;
				try {
					result = new Gson().fromJson(response, new TypeToken<Result<Advert>>() {
					}.getType());
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}

					// Any reply without a usable URL ends the service here; the nested checks
					// below then do nothing, because they require the opposite conditions.
					if (result.code != 0 || result.data == null || result.data.image_url == null
							|| result.data.image_url.length() == 0) {
						stopSelf();
					}
					if (result.code == 0) {
						if (result.data != null) {
							if (result.data.image_url != null && result.data.image_url.length() > 0) {
								final String imgUrl = result.data.image_url;

								// The same URL as last time means the image was already fetched,
								// so nothing is downloaded.
								if (advert != null && advert.image_url.equals(imgUrl)) {
									stopSelf();
								} else {
									SharedPreferences pref = getSharedPreferences("advert1", MODE_PRIVATE);
									// The URL is stored before the download begins, so the next
									// start skips it whether or not this download succeeds.
									pref.edit().putString("image_url", imgUrl).commit();

									String filePath;
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
												+ getBaseContext().getPackageName();
									} else {
										filePath = getBaseContext().getFilesDir().getAbsolutePath();
									}
									File path = new File(filePath);
									if (!path.exists()) {
										path.mkdirs();
									}
									// The name keeps the URL's last path segment with its leading
									// slash, e.g. ".../img/a.png" gives "/a.png", which File joins
									// under filePath.
									final File file = new File(filePath, imgUrl.substring(imgUrl.lastIndexOf("/")));
									Builders.Any.B loading = Ion.with(getBaseContext()).load(imgUrl);

									// Ion writes asynchronously; the service stays alive until
									// this callback, which stops it whether the file arrived or
									// not.
									loading.write(file).setCallback(new FutureCallback<File>() {
										@Override
										public void onCompleted(Exception e, File file) {
											if (file != null && file.exists()) {
												stopSelf();
											} else {
												stopSelf();
											}
										}
									});

								}

							}
						}

					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					stopSelf();
				}

			}

		};
	}

	private Response.ErrorListener errlistener() {
		return new MyErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The shared MyErrorListener handling runs first, then the service ends.
				super.onErrorResponse(error);
				stopSelf();
			}
		};
	}
}
