/*
 * Shows the news list of one subscribed source by adding server paging to the list fragment it
 * extends. newInstance stores type and id as arguments, and afterViews copies them into fields.
 * Each getNewsList call posts an article/index request whose start id comes from one end of the
 * list already loaded. The success and error listeners both end the pull-to-refresh animation and
 * clear isLoading, so another load can start after either outcome. Parsed items go to the
 * inherited obtianList along with the action.
 */
package wan.ke.ji.frg;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Results;

@EFragment(R.layout.frg_list_news)
public class DingyueNewsFrg extends ListNewsFrg {

	public long id;
	public int type;
	int page = 0;

	public static DingyueNewsFrg newInstance(int type, long id) {
		DingyueNewsFrg f = new DingyueNewsFrg_();

		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putLong("id", id);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean shoundUpRefresh() {
		return true;
	}

	@Override
	public void getNewsList() {
		// A plain load uses action 1, so it starts from the first loaded item, or from "0" when
		// nothing is loaded.
		getNewsList(1);

	}

	@Override
	public void getNewsList(final int action) {
		isLoading = true;
		final String startId;
		if (list != null && list.size() > 0) {
			// action 2 loads older items after the last one, otherwise newer ones before the first
			if (action == 2) {
				startId = list.get(list.size() - 1).news_id;
			} else {
				startId = list.get(0).news_id;
			}
		} else {
			// With a null or empty list the request starts from "0", whatever the action.
			startId = "0";
		}
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"article/index", listener(action), new MyErrorListener(
						getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						plistView.onRefreshComplete();
						isLoading = false;
						super.onErrorResponse(error);
					}
				}, ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = MyVolley.getParams("news", "list");
				map.put("action", action + "");
				if (type == 1) {
					map.put("media_id", id + "");
				} else {
					map.put("media_id", id + "");
				}
				// startId was fixed when the request was built, so changes to list before sending
				// do not move this request's position.
				map.put("startid", startId);
				map.put("wifi", MyApp.getWifi(getActivity()));
				return map;
			}
		};
		queue.add(request);
	}

	private Response.Listener<String> listener(final int action) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				plistView.onRefreshComplete();
				isLoading = false;
				// The refresh view and flag are reset before this check, but toasts and list
				// changes need an attached activity.
				if (getActivity() == null) {
					return;
				}
				try {
					Results<News> result = new Gson().fromJson(json,
							new TypeToken<Results<News>>() {
							}.getType());
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.code == 0) {
						if (action == 2) {
							if (result.data == null || result.data.size() == 0) {
								Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_LONG).show();
								// Only an empty older-page load (action 2) stops further paging;
								// an empty refresh just reports that nothing is new and keeps
								// hasMore.
								hasMore = false;
							}
						} else {
							if (result.data == null || result.data.size() == 0) {
								Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_LONG).show();
							}
						}
						if (result.data != null) {
							obtianList(result.data, action);
						}
					} else {
						// A server error on an older-page load also ends paging.
						if (action == 2) {
							hasMore = false;
						}
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON is swallowed; a toast appears only when MyApp.DEVELOP is set.
					if (MyApp.DEVELOP) {
						Toast.makeText(getActivity(), "新闻列表解析错误", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	@Override
	public void afterViews() {
		type = getArguments().getInt("type");
		id = getArguments().getLong("id");
		// Type and id are copied from the arguments before super.afterViews, so they already hold
		// the requested source during the superclass setup.
		super.afterViews();
	}
}
