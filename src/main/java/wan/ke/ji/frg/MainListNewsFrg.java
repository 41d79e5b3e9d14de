/*
 * Loads one news list, chosen by listId, first from the LocalNewsDB cache and then from the
 * article/index endpoint. afterViews reads listId from the arguments before calling the base
 * afterViews, whose getNewsList() call starts getLocalList on a background thread. That thread
 * posts to handler, which shows the cached list and requests a refresh (action 1). Each response
 * is parsed into Results<News> and merged through obtianList, and refresh results are also written
 * back to the cache. Overriding shoundUpRefresh turns pull-to-refresh on.
 */
package wan.ke.ji.frg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.News;
import wan.ke.ji.beans.Results;
import wan.ke.ji.db.LocalNewsDB;

@EFragment(R.layout.frg_list_news)
public class MainListNewsFrg extends ListNewsFrg {

	/**
	 * Holds "1" until afterViews replaces it with the listid argument stored by newInstance.
	 */
	public String listId = "1";

	public static MainListNewsFrg newInstance(String listid) {
		MainListNewsFrg f = new MainListNewsFrg_();
		Bundle b = new Bundle();
		b.putString("listid", listid);
		f.setArguments(b);
		return f;
	}

	@Override
	public boolean shoundUpRefresh() {
		return true;
	}

	// Shows the locally cached list, then refreshes from the server
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null list skips the display step, but the refresh below still runs.
			if (list != null) {
				obtianList(list, 0);
			}
			// The refresh's startid is the first cached news_id, or "0" when the cache gave
			// nothing.
			getNewsList(1);

		};
	};

	@Background
	public void getLocalList() {
		list = LocalNewsDB.getDB(listId, getActivity()).getAll();
		handler.sendEmptyMessage(0);
	}

	public void getNewsList() {
		getLocalList();
	}

	@Override
	public boolean isTuijian() {
		// Only listId "1" counts as tuijian; "2" and every other id return false.
		if (listId.equals("2")) {
			return false;
		}
		if (listId.equals("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * startid is the first news_id for action 1 and the last one for action 2, or "0" for an empty
	 * list. listId is sent as the list parameter so the server returns that list.
	 */
	public void getNewsList(final int action) {
		String startId;
		if (list != null && list.size() > 0) {
			if (action == 2) {
				startId = list.get(list.size() - 1).news_id;
			} else {
				startId = list.get(0).news_id;
			}
		} else {
			startId = "0";
		}
		isLoading = true;
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());

		final String s = startId;

		@SuppressWarnings("deprecation")
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"article/index", listener(action), errLisener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams("news", "list");
				map.put("action", action + "");
				map.put("list", listId);
				map.put("startid", s);
				map.put("wifi", MyApp.getWifi(MainListNewsFrg.this.getActivity()));
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * Errors are ignored once the fragment has left its activity. Otherwise MyErrorListener
	 * handles the error, and 100 ms later the refresh ends and isLoading clears.
	 */
	private MyErrorListener errLisener() {
		return new MyErrorListener(getActivity()) {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (MainListNewsFrg.this.getActivity() == null || MainListNewsFrg.this.isDetached()) {
					isLoading = false;
					return;
				}
				super.onErrorResponse(error);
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

	private Response.Listener<String> listener(final int action) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (getActivity() == null || isDetached()) {
					isLoading = false;
					return;
				}
				plistView.onRefreshComplete();
				isLoading = false;
				try {
					Gson gson = new Gson();
					Results<News> results = gson.fromJson(response,
							new TypeToken<Results<News>>() {
							}.getType());
					if (results == null) {
						throw new JsonSyntaxException("empty response");
					}

					if (results.code == 0) {
						if (action == 2) {
							if (results.data == null
									|| results.data.size() == 0) {
								Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_LONG).show();
								hasMore = false;
							}
						} else {
							if (results.data == null
									|| results.data.size() == 0) {
								Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_LONG).show();
							}
							// Only refresh results are cached; load-more pages (action 2) are
							// shown but not stored.
							if (results.data != null) {
								addToDb(results.data);
							}
						}
						if (results.data != null) {
							obtianList(results.data, action);
						}
					} else {
						if (action == 2) {
							hasMore = false;
						}
						Toast.makeText(getActivity(), results.msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (MyApp.DEVELOP) {
						Toast.makeText(getActivity(), "新闻列表解析错误",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	/**
	 * Writes the batch to this listId's cache on a background thread.
	 */
	@Background
	void addToDb(List<News> list) {
		LocalNewsDB.getDB(listId, getActivity()).addList(list);
	}

	@Override
	public void afterViews() {
		// listId must be set before super.afterViews, because the base method calls getNewsList()
		// when list is null, and that reads the cache by listId.
		listId = getArguments().getString("listid");
		super.afterViews();
	}

	@Override
	public void onDestroyView() {
		// With the adapter dropped, the next afterViews adopts the list and binds a new adapter to
		// the new ListView instead of merging into the old one.
		super.onDestroyView();
		adapter = null;
	}
}
