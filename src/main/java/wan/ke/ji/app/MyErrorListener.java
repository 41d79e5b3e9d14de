/*
 * Handles a failed Volley request by logging the error in develop mode and showing one fixed
 * network-failure toast through the given context.
 */
package wan.ke.ji.app;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Tells the user that a request failed.
 */
public class MyErrorListener implements Response.ErrorListener {
	protected Context context;

	public MyErrorListener(Context context) {
		this.context = context;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (MyApp.DEVELOP) {
			Log.e("MyErrorListener", "request failed", error);
		}
		Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
	}
}
