/*
 * Shows the signed-in user's collected activities, built on ListHuodongFrg. afterViews clears the
 * list. With no user it reads every saved activity from HuodongDB in the background; otherwise it
 * requests "member/activity_collect" with action 1. getHuoDongList(action) picks a start id from
 * the list's first item, or its last for action 2, and posts it with the user's auth. The listener
 * clears the loading state, updates hasMore and feeds obtianList. Pull-to-refresh and load-more
 * are enabled only when onCreate found a user. A child screen returning 119/119 removes the
 * activity with the returned id.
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
import wan.ke.ji.beans.Huodong;
import wan.ke.ji.beans.Results;
import wan.ke.ji.bean.User;
import wan.ke.ji.db.HuodongDB;

/**
 * 收藏的活动列表
 */
@EFragment(R.layout.frg_list_news)
public class CollectHuodongFrg extends ListHuodongFrg {

	/**
	 * Returns the base type but always builds this subclass through newInstance_2.
	 */
	public static ListHuodongFrg newInstance() {
		return newInstance_2();
	};

	public static CollectHuodongFrg newInstance_2() {
		CollectHuodongFrg f = new CollectHuodongFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user is captured once here. The refresh and load-more switches and the "auth"
		// parameter all read this copy.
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

	/**
	 * The no-argument variant does nothing here. Loading in this class goes through
	 * getHuoDongList(int).
	 */
	@Override
	public void getHuoDongList() {

	}

	/**
	 * Before a refresh, this empties the shown list and re-enables load-more, so the refreshed
	 * data replaces the old rows. Nothing happens while list is still null.
	 */
	protected void preUpRefresh() {
		if (list != null) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			hasMore = true;
		}
	}

	private User user;
	int page = 0;

	/**
	 * Runs on a background thread through AndroidAnnotations, so the database read stays off the
	 * UI thread. The result is posted to the main looper because obtianList updates the adapter.
	 */
	@Background
	void getLocalHuodong() {
		if (page <= 0) {
			final List<Huodong> huodongs = HuodongDB.newInstance(getActivity()).getAll();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Local rows are passed with action 2, the same code the load-more path uses.
					obtianList(huodongs, 2);
				}
			});
		}
	}

	@Override
	public void getHuoDongList(final int action) {
		// With activities whose ids run from "a1" at the head to "z9" at the tail, action 2 sends
		// "z9" and any other action sends "a1". An empty list sends "0".
		String startId = "0";
		if (list != null && list.size() > 0) {
			if (action == 2) {
				startId = list.get(list.size() - 1).activity_id;
			} else {
				startId = list.get(0).activity_id;
			}
		}

		final String s = startId;

		if (MyApp.DEVELOP) {
		}
		// Set here and cleared by the success listener or the error listener.
		isLoading = true;
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());

		MyStringRequest request = new MyStringRequest(Request.Method.POST, "member/activity_collect", listener(action),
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
				if (getActivity() == null || isDetached()) {
					return;
				}
				super.onErrorResponse(error);
				// On failure the refresh indicator and isLoading are reset after a 100 ms delay.
				// The success path resets them at once.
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
					Results<Huodong> result = new Gson().fromJson(response, new TypeToken<Results<Huodong>>() {
					}.getType());
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.code == 0) {
						// For load-more (action 2), an empty page turns off hasMore with a "no
						// more" toast. For other actions, the "no updates" toast appears only when
						// the fragment is visible to the user.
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
						// A null data field is skipped, but an empty non-null list is still passed
						// to obtianList.
						if (result.data != null) {
							obtianList(result.data, action);
						}
					} else {
						// A server error during load-more also stops further load-more attempts.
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
		// getUser() is queried again here rather than reading the user field captured in onCreate.
		if (getUser() == null) {
			getLocalHuodong();
		} else {
			getHuoDongList(1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first item whose activity_id matches is removed. A missing extra matches
		// nothing, because equals(null) is false.
		if (resultCode == 119 && requestCode == 119) {
			String activity_id = data.getStringExtra("activity_id");
			for (int i = 0; i < list.size(); i++) {
				Huodong huodong = list.get(i);
				if (huodong.activity_id.equals(activity_id)) {
					list.remove(i);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	};
}
