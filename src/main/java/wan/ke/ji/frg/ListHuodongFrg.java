/*
 * Shows a pull-to-refresh list of Huodong items fetched from the activity/index endpoint, and
 * opens a detail screen for a tapped row. afterViews binds the list and its listeners, then either
 * loads the first page or rebinds a list kept from an earlier view. A pull requests action 1 and
 * reaching the last row requests action 2. getHuoDongList posts the request; its response listener
 * parses Results<Huodong> and hands the data to obtianList, which replaces, prepends or appends it
 * on the shared list field that NewsAdapter draws from. isLoading is set by each request and
 * cleared in both callbacks, so a second request cannot start while one is pending.
 */
package wan.ke.ji.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import wan.ke.ji.HuodongDetailActivity;
import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Huodong;
import wan.ke.ji.beans.Results;
import wan.ke.ji.view.HuodongItem1;

@EFragment(R.layout.frg_list_news)
public class ListHuodongFrg extends LemoFragment {
	@ViewById(R.id.list)
	PullToRefreshListView plistView;
	/**
	 * Inner ListView of plistView, taken in afterViews; the adapter and the item click listener
	 * attach to it.
	 */
	ListView listView;
	/**
	 * True from the moment a request is queued until its response or error callback has run; the
	 * scroll and pull listeners start nothing while it is set.
	 */
	boolean isLoading;
	/**
	 * Backing list for NewsAdapter; null until the first page arrives, then kept across view
	 * rebuilds and changed in place by addList and clearList.
	 */
	public List<Huodong> list;
	NewsAdapter adapter;
	/**
	 * Cleared once a load-more (action 2) returns no data or a non-zero code, which stops further
	 * last-item loads.
	 */
	public boolean hasMore = true;
	/**
	 * Batch size at or above which a refresh replaces the whole list instead of prepending to it.
	 */
	public static int COUNT = 20;

	/**
	 * Builds the AndroidAnnotations-generated subclass ListHuodongFrg_, which injects plistView
	 * and calls afterViews; an empty argument Bundle is attached.
	 */
	public static ListHuodongFrg newInstance() {
		ListHuodongFrg f = new ListHuodongFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * action 1 asks for newer entries and action 2 for older ones. startid is the id of the first
	 * item for a refresh and of the last item for a load-more, or "0" when nothing is loaded yet;
	 * for example, a list ending in activity_id "57" sends startid 57 with action 2.
	 */
	public void getHuoDongList(final int action) {
		String startId;
		if (list != null && list.size() > 0) {
			if (action == 2) {
				startId = list.get(list.size() - 1).activity_id;
			} else {
				startId = list.get(0).activity_id;
			}
		} else {
			startId = "0";
		}
		isLoading = true;
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());

		// Copied to a final local so the anonymous request's getParams, which Volley calls later
		// when it builds the body, can capture it.
		final String s = startId;

		@SuppressWarnings("deprecation")
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"activity/index", listener(action), errLisener(),
				ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = MyVolley.getParams();
				map.put("action", action + "");
				map.put("startid", s);
				map.put("wifi", MyApp.getWifi(ListHuodongFrg.this.getActivity()));
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * On an error MyErrorListener handles it, then 100 ms later the refresh animation ends and
	 * isLoading clears, so new loads stay blocked for that delay.
	 */
	private MyErrorListener errLisener() {
		return new MyErrorListener(getActivity()) {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Responses can arrive after the fragment has left its activity, and touching
				// views or showing Toasts then would fail, so the callback only clears isLoading.
				if (ListHuodongFrg.this.getActivity() == null || ListHuodongFrg.this.isDetached()) {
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

	/**
	 * Builds the success callback for one request; action is captured so the same parse can decide
	 * whether an empty result means "no more" or "no update".
	 */
	private Response.Listener<String> listener(final int action) {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (getActivity() == null || isDetached()) {
					isLoading = false;
					return;
				}
				// The refresh indicator and isLoading are reset before parsing, so a malformed
				// body cannot leave the list stuck in the loading state.
				plistView.onRefreshComplete();
				isLoading = false;
				try {
					Gson gson = new Gson();
					Results<Huodong> results = gson.fromJson(response,
							new TypeToken<Results<Huodong>>() {
							}.getType());
					// Gson yields null for an empty body; throwing sends that case to the same
					// catch as malformed JSON.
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
						}
						// An empty but non-null batch still reaches obtianList, which adds nothing
						// but still notifies or creates the adapter.
						if (results.data != null) {
							obtianList(results.data, action);
						}
					} else {
						// A server error on a load-more is treated like the end of the data.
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
	 * Starts with a refresh (action 1); afterViews uses this when it has no list yet.
	 */
	public void getHuoDongList() {
		getHuoDongList(1);
	}

	/**
	 * Hook for subclasses: afterViews enables pull-to-refresh only when this returns true, and
	 * shoundLoadMore gates the last-item load.
	 */
	public boolean shoundUpRefresh() {
		return true;
	}

	public boolean shoundLoadMore() {
		return true;
	}

	/** Runs just before a pull refresh requests action 1 (CollectHuodongFrg empties its list). */
	protected void preUpRefresh() {
	}

	/**
	 * Redraws rows from the current list each time the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@AfterViews
	public void afterViews() {
		// The mode depends on shoundUpRefresh alone: PULL_FROM_START when it is true, DISABLED
		// otherwise. Load-more runs through the last-item listener, not the pull mode.
		listView = plistView.getRefreshableView();
		if (shoundUpRefresh()) {
			if (shoundLoadMore()) {
				plistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				plistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			if (shoundLoadMore()) {
				plistView.setMode(PullToRefreshBase.Mode.DISABLED);//改成不允许加载
			} else {
				plistView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		if (list == null) {
			getHuoDongList();
		} else {
			adapter = null; // a new view: the kept list gets an adapter on its new ListView
			obtianList(list, 0);
		}

		plistView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// A load-more starts only when no request is pending, hasMore is still true and
				// shoundLoadMore allows it.
				if (!isLoading) {
					if (hasMore && shoundLoadMore()) {
						getHuoDongList(2);
					}
				}
			}
		});
		plistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> arg0) {
						if (!isLoading) {
							preUpRefresh();
							getHuoDongList(1);
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Click positions run one above list indices, so position 1 opens list item 0.
				Huodong huodong = list.get(position - 1);
				// The activity id is recorded in MyApp.getIDS2() before the detail screen starts
				// with request code 119.
				MyApp.getIDS2().add(huodong.activity_id);
				Intent intent = HuodongDetailActivity.intentBuilder(getActivity());
				intent.putExtra("huodong",huodong);
				startActivityForResult(intent, 119);
			}
		});
	}

	public boolean isTuijian() {
		return false;
	}

	public void setAdapter() {
	}

	/**
	 * Does nothing when no adapter exists; action 2 appends the batch and any other action inserts
	 * it at the head.
	 */
	public void addList(List<Huodong> list, int action) {
		if (adapter != null) {
			if (action == 2) {
				this.list.addAll(list);
			} else {
				this.list.addAll(0, list);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * With COUNT 20 and action 1, a batch of 20 clears the old items first, so those 20 become the
	 * whole list, while a batch of 5 is simply prepended. With no adapter, the passed list itself
	 * becomes the backing list and a new NewsAdapter is bound; afterViews relies on this to rebind
	 * a kept list.
	 */
	public void obtianList(List<Huodong> list, int action) {
		if (action == 1) {
			if (list.size() >= COUNT) {
				if (this.list != null) {
					this.list.clear();
				}
			}
		}
		if (adapter != null) {
			addList(list, action);
		} else {
			this.list = list;
			adapter = new NewsAdapter();
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Empties the shared list in place and redraws; skipped when nothing is bound yet.
	 */
	public void clearList() {
		if (list != null && adapter != null) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows are HuodongItem1 views; each new view is its own tag, so a recycled convertView yields
	 * the same item to update.
	 */
	public class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HuodongItem1 item = null;
			if (convertView != null) {
				item = (HuodongItem1) convertView.getTag();
			} else {
				item = HuodongItem1.build_2(getActivity());
				item.setTag(item);
			}
			item.update(list.get(position));
			return item;
		}
	}
}
