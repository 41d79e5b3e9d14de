/*
 * Shows the signed-in user's collected news, built on ListNewsFrg. afterViews clears the list.
 * With no user it reads all news saved in NewsDB on a background thread; otherwise it posts to
 * "member/news_collect" with action 1. getNewsList(action) takes a start id from the first item,
 * or the last for action 2, and sends it with the user's auth. The response listener resets the
 * loading state, adjusts hasMore and passes the data to obtianList with the same action. The user
 * captured in onCreate decides whether refresh and load-more are offered.
 */
package wan.ke.ji.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.googlecode.androidannotations.annotations.AfterViews;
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
import wan.ke.ji.bean.User;
import wan.ke.ji.db.NewsDB;

/**
 * 
 * 收藏的新闻列表
 * 
 */
@EFragment(R.layout.frg_list_news)
public class CollectListNewsFrg extends ListNewsFrg {

	/**
	 * Declared to return ListNewsFrg, but it always produces this subclass through newInstance_2.
	 */
	public static ListNewsFrg newInstance() {
		return newInstance_2();
	};

	public static CollectListNewsFrg newInstance_2() {
		CollectListNewsFrg f = new CollectListNewsFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured once. The refresh and load-more switches and the "auth" request parameter read
		// this field.
		user = getUser();
	}

	@Override
	public boolean shoundLoadMore() {
		return user != null;
	}

	@Override
	public boolean shoundUpRefresh() {
		return user != null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void preUpRefresh() {
		if (list != null) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			hasMore = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 119. The first news item whose news_id equals the returned "newsId"
		// is removed, and the loop stops there.
		if (resultCode == 119 && requestCode == 119) {
			String newsId = data.getStringExtra("newsId");
			for (int i = 0; i < list.size(); i++) {
				News news = list.get(i);
				if (news.news_id.equals(newsId)) {
					list.remove(i);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};

	private User user;
	int page = 0;

	/**
	 * AndroidAnnotations runs this off the UI thread. The database rows are handed back on the
	 * main looper, where obtianList may update the adapter.
	 */
	@Background
	void getLocalNews() {
		if (page <= 0) {
			final List<News> news = NewsDB.newInstance(getActivity()).getAll();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Local news is delivered as action 2, the code used for load-more.
					obtianList(news, 2);
				}
			});
		}
	}

	/*** 获得新闻列表 */
	@Override
	public void getNewsList(final int action) {
		// For action 2 the id of the last loaded item is sent, so the server continues after it;
		// any other action sends the first item's id. An empty list sends "0".
		String startId = "0";
		if (list != null && list.size() > 0) {
			if (action == 2) {
				startId = list.get(list.size() - 1).news_id;
			} else {
				startId = list.get(0).news_id;
			}
		}

		final String s = startId;

		if (MyApp.DEVELOP) {
		}
		// Remains true until the response listener or the error listener clears it.
		isLoading = true;
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());

		MyStringRequest request = new MyStringRequest(Request.Method.POST, "member/news_collect", listener(action),
				errLisener(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("action", new StringBuilder().append(action).toString());
				map.put("startid", s);
				map.put("auth", user.auth);
				return map;
			}
		};
		queue.add(request);
	}

	private MyErrorListener errLisener() {
		return new MyErrorListener(getActivity()) {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure arriving after the fragment has detached is ignored. Otherwise the
				// shared error handling runs, and the refresh state resets 100 ms later.
				if (getActivity() == null || isDetached()) {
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
					return;
				}
				plistView.onRefreshComplete();
				isLoading = false;
				try {
					Results<News> result = new Gson().fromJson(response, new TypeToken<Results<News>>() {
					}.getType());
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.code == 0) {
						// An empty load-more page (action 2) shows "no more" and disables hasMore.
						// An empty refresh shows "no updates" only if the fragment is visible to
						// the user.
						if (action == 2) {
							if (result.data == null || result.data.size() == 0) {
								Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_LONG).show();
								hasMore = false;
							}
						} else {
							if ((result.data == null || result.data.size() == 0)) {
								if (getUserVisibleHint()) {
									Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_LONG).show();
								}
							}
						}
						// Null data is not forwarded, while an empty list still reaches
						// obtianList.
						if (result.data != null) {
							obtianList(result.data, action);
						}
					} else {
						// A non-zero code during load-more also sets hasMore to false, so the user
						// is not offered another page after an error.
						if (action == 2) {
							hasMore = false;
						}
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					if (MyApp.DEVELOP) {
						Toast.makeText(getActivity(), "新闻列表解析错误", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	@AfterViews
	public void afterViews_() {
		clearList();
		// Reads getUser() again instead of the field set in onCreate, and picks the local database
		// or the server from that result.
		if (getUser() == null) {
			getLocalNews();
		} else {
			getNewsList(1);
		}
	}
}
