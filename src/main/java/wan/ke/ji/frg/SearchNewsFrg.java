/*
 * Runs a keyword search over news articles and reuses the list and refresh handling of
 * ListNewsFrg. Paging is cursor-based: each POST to "article/search" sends the news_id of the last
 * loaded item, or "0" for the first page, along with the keyword. A successful response appends
 * items through obtianList. Both the success and error paths clear isLoading and end the list's
 * refresh state.
 */
package wan.ke.ji.frg;

import android.os.Bundle;
import android.os.Handler;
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
public class SearchNewsFrg extends ListNewsFrg {

	/**
	 * The keyword is passed through the arguments bundle and read back in afterViews.
	 */
	public static SearchNewsFrg newInstance(String keyword) {
		SearchNewsFrg f = new SearchNewsFrg_();
		Bundle b = new Bundle();
		b.putString("keyword", keyword);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean shoundUpRefresh() {
		return false;
	}

	@Override
	public void getNewsList(int action) {
		getNewsList();
	}

	@Override
	public void getNewsList() {
		// Cleared again by both the success and error listeners.
		isLoading = true;

		String sid;
		// The last item's news_id is the cursor for the next page.
		if (list != null && list.size() > 0) {
			sid = list.get(list.size() - 1).news_id;
		} else {
			sid = "0";
		}
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());
		String s = sid;
		MyStringRequest request = new MyStringRequest(
				Request.Method.POST, "article/search", listener(), errLisener(),
				ClientInfo.build(getActivity())) {
			// Volley calls this when it sends the request, so keyword and auth are read then. For
			// example, an empty list sends startid "0" with action "1", and a list ending in id
			// "57" sends action "2".
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("startid", s);
				if (s.equals("0")) {
					map.put("action", "1");
				} else {
					map.put("action", "2");
				}
				map.put("keyword", keyword);
				if (getUser() != null) {
					map.put("auth", getUser().auth);
				}
				map.put("wifi", MyApp.getWifi(getActivity()));
				return map;
			}
		};

		queue.add(request);
	}

	private MyErrorListener errLisener() {
		return new MyErrorListener(getActivity()) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				// Ends the refresh after 100 ms instead of at once, after the parent error
				// handling has run.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						plistView.onRefreshComplete();
						isLoading = false;
					}
				}, 100);
			}
		};
	}

	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				plistView.onRefreshComplete();
				isLoading = false;
				Results<News> result;
				try {
					result = new Gson().fromJson(response,
							new TypeToken<Results<News>>() {
							}.getType());
					// A null parse, as Gson returns for an empty body, is sent down the same path
					// as malformed JSON.
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.code == 0) {
						if (result.data != null) {
							obtianList(result.data, 2);
						}
						// Counts each response with code 0, even when it carries no data.
						page++;
					} else {
						// A non-zero code stops further paging and shows the server's message.
						hasMore = false;
						Toast.makeText(getActivity(), result.msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					// A parse failure is silent outside development builds.
					if (MyApp.DEVELOP) {
						Toast.makeText(getActivity(),
								"新闻列表解析错误", Toast.LENGTH_LONG)
								.show();
					}

				}
			}
		};
	}

	int page = 1;
	String keyword;

	@Override
	public void afterViews() {
		// The keyword is read before the parent setup runs.
		keyword = getArguments().getString("keyword");
		super.afterViews();
	}

}
