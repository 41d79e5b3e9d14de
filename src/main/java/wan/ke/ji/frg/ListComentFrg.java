/*
 * Lists the comments of one news item, loading them page by page, and shows newly posted comments
 * at once. afterViews takes the news id from the hosting activity's intent, fetches the first
 * page, and requests the next page whenever the last row becomes visible, guarded by isLoading and
 * hasMore. Each comment/index response is parsed and passed to obtianList, and page is advanced.
 * An Otto CommentAddEvent instead inserts a locally built comment at the top. The adapter, the
 * paging code and the insert handler all share the list field, and whichever of them runs first
 * creates the adapter.
 */
package wan.ke.ji.frg;

import android.os.Bundle;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wan.ke.ji.CommentListActivity;
import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Comment;
import wan.ke.ji.beans.Results;
import wan.ke.ji.view.CommentItem;

@EFragment(R.layout.frg_list_comment)
public class ListComentFrg extends LemoFragment {

	@ViewById(R.id.list)
	PullToRefreshListView plistView;
	ListView listView;
	public List<Comment> list;
	CommentAdapter adapter;
	public String newsId;
	public int page = 1;
	public boolean hasMore = true;

	public static ListComentFrg newInstance() {
		ListComentFrg f = new ListComentFrg_();

		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Prepends a local copy of the posted comment without a server round trip; the author fields
	 * are filled only when getUser() returns a user.
	 */
	@Subscribe
	public void afterAdd(CommentListActivity.CommentAddEvent event) {
		Comment c = new Comment();
		c.create_time = "刚刚";
		c.content = event.content;
		if (list == null) {
			list = new ArrayList<>();
		}
		if (getUser() != null) {
			c.avatar = getUser().avatar;
			c.nickname = getUser().nickname;
		}
		list.add(0, c);
		if (adapter == null) {
			adapter = new CommentAdapter();
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
	}

	@AfterViews
	public void afterViews() {

		listView = plistView.getRefreshableView();
		newsId = getActivity().getIntent().getStringExtra("news_id");
		// Without a news_id extra nothing is fetched at start.
		if (newsId != null) {
			getCommentList();
		}
		plistView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// isLoading blocks a second request while one is in flight, and hasMore
						// stops paging after an empty or failed page.
						if (!isLoading && hasMore) {
							getCommentList();
						}
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	boolean isLoading;

	public void getCommentList() {
		isLoading = true;
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());
		MyStringRequest request = new MyStringRequest(Request.Method.POST,
				"comment/index", listener(), new MyErrorListener(getActivity()) {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
						super.onErrorResponse(error);
					}
				},
				ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = MyVolley
						.getParams("comment", "list");
				map.put("news_id", newsId);
				map.put("page", page + "");
				return map;
			}
		};
		queue.add(request);
	}

	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					Results<Comment> result = new Gson().fromJson(json,
							new TypeToken<Results<Comment>>() {
							}.getType());
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.code == 0) {
						obtianList(result.data);
						// obtianList undoes this increment when data is null, so page advances
						// only when a page arrives: page 1 with 20 comments becomes 2, while null
						// data leaves it at 1.
						page++;
						if (result.data != null && result.data.size() > 0) {
							hasMore = true;
						} else {
							hasMore = false;
						}
					} else {
						// A non-zero code stops paging and leaves page and the list unchanged.
						hasMore = false;
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.DEVELOP) {
						Toast.makeText(getActivity(), "评论列表解析错误", Toast.LENGTH_LONG).show();
					}
				}
				// This runs after the try/catch, so a parse failure still lets later scroll events
				// request again.
				isLoading = false;
			}
		};
	}

	/**
	 * Does nothing until an adapter exists, so the first page must go through the else branch of
	 * obtianList.
	 */
	public void addList(List<Comment> list) {
		if (adapter != null) {
			this.list.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void obtianList(List<Comment> list) {
		if (list == null) {
			// cancels the page increment that follows in the response handler
			page--;
		} else {
			if (adapter != null) {
				addList(list);
			} else {
				// The first non-null page becomes the backing list itself, even when it is empty.
				this.list = list;
				adapter = new CommentAdapter();
				listView.setAdapter(adapter);
			}
		}
	}

	public class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
			CommentItem item;
			if (convertView != null) {
				// Each CommentItem is stored as its own tag, so a recycled view is recovered from
				// the tag and rebound to the current row.
				item = (CommentItem) convertView.getTag();
			} else {
				item = CommentItem.build(getActivity());
				item.setTag(item);
			}
			item.update(list.get(position));
			return item;
		}
	}
}
