/*
 * Base fragment for a pull-to-refresh news list: afterViews binds the list and its listeners,
 * obtianList and addList merge batches into the shared list field, and NewsAdapter picks one of
 * three row layouts per item. Both getNewsList methods are empty here, so nothing is fetched
 * unless a subclass overrides them, as MainListNewsFrg does. A pull refresh calls preUpRefresh and
 * then getNewsList(1). Reaching the last row calls getNewsList(2) while isLoading is false and
 * hasMore is true. A tapped row opens NewsDetail2Activity.
 */
package wan.ke.ji.frg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import wan.ke.ji.NewsDetail2Activity;
import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.beans.News;
import wan.ke.ji.view.NewsItem;
import wan.ke.ji.view.NewsItem1;
import wan.ke.ji.view.NewsItem3;

@EFragment(R.layout.frg_list_news)
public class ListNewsFrg extends LemoFragment {
	@ViewById(R.id.list)
	PullToRefreshListView plistView;
	ListView listView;
	/**
	 * Set and cleared by a subclass's loading code; the last-item and pull listeners start a
	 * request only while it is false.
	 */
	boolean isLoading;
	public List<News> list;
	NewsAdapter adapter;
	public boolean hasMore = true;
	public static int COUNT = 20;

	public static ListNewsFrg newInstance() {
		ListNewsFrg f = new ListNewsFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void getNewsList(final int action) {

	}

	public void getNewsList() {

	}

	/**
	 * Returns false, so afterViews sets DISABLED mode here; MainListNewsFrg overrides it to return
	 * true.
	 */
	public boolean shoundUpRefresh() {
		return false;
	}

	public boolean shoundLoadMore() {
		return true;
	}

	/**
	 * Called just before a pull refresh requests action 1; empty in this class.
	 */
	protected void preUpRefresh() {
	};

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@AfterViews
	public void afterViews() {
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
		// With no list, getNewsList() loads one; a list kept from an earlier view is shown again
		// without a request.
		if (list == null) {
			getNewsList();
		} else {
			adapter = null; // a new view: the kept list gets an adapter on its new ListView
			obtianList(list, 0);
		}

		plistView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (!isLoading) {
					if (hasMore && shoundLoadMore()) {
						getNewsList(2);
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
							getNewsList(1);
						}
					}
				});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The ListView reports positions one higher than list indices, hence the minus
				// one.
				News news = list.get(position - 1);
				Intent intent;
				if (MyApp.WEB) {
					intent = NewsDetail2Activity.intentBuilder(getActivity());
				} else {
					intent = NewsDetail2Activity.intentBuilder(getActivity());
				}

				// The detail screen gets the News item and the isTuijian flag under request code
				// 119; the news id is added to MyApp.getIDS() after the start call.
				intent.putExtra("news", news);
				intent.putExtra("tuijian", isTuijian());
				startActivityForResult(intent, 119);
				MyApp.getIDS().add(news.news_id);
			}
		});
	}

	public boolean isTuijian() {
		return false;
	}

	public void setAdapter() {
	}

	public void addList(List<News> list, int action) {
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
	 * For action 1, a batch of COUNT or more clears the old items. With an adapter, the batch is
	 * then appended for action 2 or prepended otherwise; without one, the batch becomes the list
	 * and a new adapter is bound.
	 */
	public void obtianList(List<News> list, int action) {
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

	public void clearList() {
		if (list != null && adapter != null) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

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

		/**
		 * getItemViewType returns types 0 to 2. The ListView hands back a convertView only for a
		 * row of the same type, which keeps the casts in getView valid.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Example: show_type 3 or more gives type 1, show_type 1 or 2 gives type 2, and 0 or below
		 * gives type 0.
		 */
		@Override
		public int getItemViewType(int position) {
			News news = list.get(position);
			if (news.show_type >= 3) {
				return 1;
			} else if (news.show_type > 0 && news.show_type < 3) {
				return 2;
			} else {
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			NewsItem item = null;
			// Each branch reuses the view held in convertView's tag or builds a new one that tags
			// itself. NewsItem3 and NewsItem1 are returned through the NewsItem variable.
			if (type == 0) {
				if (convertView != null) {
					item = (NewsItem) convertView.getTag();
				} else {
					item = NewsItem.build(getActivity());
					item.setTag(item);
				}
				item.update(list.get(position));
			} else if (type == 1) {
				NewsItem3 item3 = null;
				if (convertView != null) {
					item3 = (NewsItem3) convertView.getTag();
					item = item3;
				} else {
					item3 = NewsItem3.build_2(getActivity());
					item = item3;
					item3.setTag(item);
				}
				item3.update(list.get(position));
			} else {
				NewsItem1 item1 = null;
				if (convertView != null) {
					item1 = (NewsItem1) convertView.getTag();
					item = item1;
				} else {
					item1 = NewsItem1.build_2(getActivity());
					item = item1;
					item1.setTag(item);
				}
				item1.update(list.get(position));
			}
			return item;
		}
	}
}
