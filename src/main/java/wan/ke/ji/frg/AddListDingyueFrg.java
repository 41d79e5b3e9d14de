/*
 * Lists subscription entries fetched from the server for a type taken from the host activity's
 * intent, and opens a detail screen for a tapped entry. afterViews reads the type, wires item
 * clicks and calls getList. getList posts a "subscribe"/"list" request to "media/index". The
 * response listener parses a Results<Dingyue> and lets DingyueDB.updateLike adjust the list. It
 * then hands the list to obtianList, which creates the adapter on the first load and appends on
 * later loads. When the detail screen returns result 100, the entry with the returned id is
 * flagged as liked and the rows are redrawn.
 */
package wan.ke.ji.frg;

import android.content.Intent;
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
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;
import java.util.Map;

import wan.ke.ji.DingyueDetailActivity;
import wan.ke.ji.R;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.beans.Results;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.view.DingyueAddListItem;

/***
 * 添加订阅列表
 */
@EFragment(R.layout.frg_add_list_dingyue)
public class AddListDingyueFrg extends LemoFragment {

	/**
	 * Instantiates the generated AddListDingyueFrg_ subclass, which AndroidAnnotations uses to
	 * inject listView and invoke afterViews; the plain class would not get that injection.
	 */
	public static AddListDingyueFrg newInstance() {
		AddListDingyueFrg f = new AddListDingyueFrg_();
		Bundle b = new Bundle();
		f.setArguments(b);
		return f;
	}

	@ViewById(R.id.list)
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Request type from the intent extra "type", defaulting to 1, and sent as the "type" POST
	 * parameter.
	 */
	public int type;

	@AfterViews
	public void afterViews() {
		type = getActivity().getIntent().getIntExtra("type", 1);
		getList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly; the adapter only exists after list has been
				// assigned, so list is set whenever a row can be clicked.
				Intent i = DingyueDetailActivity.intentBuilder(getActivity());
				i.putExtra("dingyue", list.get(position));
				startActivityForResult(i, 100);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the request code and the result code must be 100. Any other result from the detail
		// screen leaves the list unchanged.
		if (requestCode == 100 && resultCode == 100) {

			// A missing extra yields -1, which is then compared against every entry id.
			long id = data.getLongExtra("id", -1);
			// The loop does not stop at the first match, so every entry with that id is flagged
			// and the adapter is notified once per match.
			for (int i = 0; i < list.size(); i++) {
				if (id == list.get(i).id) {
					list.get(i).isLike = true;
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	MyAdapter adapter;
	public List<Dingyue> list;

	public void getList() {
		RequestQueue queue = MyVolley.getRequestQueue(getActivity());

		MyStringRequest request = new MyStringRequest(Request.Method.POST, "media/index", listener(), new MyErrorListener(
				getActivity()), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the request body, so type is read at that
				// point rather than when the request is created.
				Map<String, String> map = MyVolley.getParams("subscribe", "list");
				map.put("type", new StringBuilder().append(type).toString());
				return map;
			}
		};
		queue.add(request);
	}

	private Response.Listener<String> listener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A response that arrives after the fragment lost its activity is dropped, since
				// the code below needs a Context.
				if (getActivity() == null) {
					return;
				}
				try {
					Results<Dingyue> result = new Gson().fromJson(response, new TypeToken<Results<Dingyue>>() {
					}.getType());
					// Gson yields null for empty input, so the null check sends that case down the
					// same parse-error path.
					if (result == null) {
						throw new JsonSyntaxException("empty response");
					}
					if (result.code == 0) {

						list = result.data;
						// The list is replaced by what updateLike returns, which is what the
						// adapter will display.
						list = DingyueDB.newInstance(getActivity()).updateLike(list);
						obtianList(list);
					} else {
						Toast.makeText(getActivity(), result.msg, Toast.LENGTH_LONG).show();
					}
				} catch (JsonSyntaxException e) {
					if (MyApp.DEVELOP) {
						Toast.makeText(getActivity(), "新闻列表解析错误", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}

	/**
	 * Appends only once an adapter exists; before that the call does nothing.
	 */
	public void addList(List<Dingyue> list) {
		if (adapter != null) {
			this.list.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * On the first call, the given list becomes the backing list by reference. Later calls append
	 * to it instead.
	 */
	public void obtianList(List<Dingyue> list) {
		if (adapter != null) {
			addList(list);
		} else {
			this.list = list;
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
		}
	}

	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports zero rows while no list has arrived.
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
			DingyueAddListItem holder = null;
			if (convertView != null) {
				// The tag set on creation is the row view itself, so a recycled convertView is
				// cast back and reused as the holder.
				holder = (DingyueAddListItem) convertView.getTag();
			} else {
				holder = DingyueAddListItem.build(getActivity());
				holder.setTag(holder);
			}
			holder.update(list.get(position));
			return holder;
		}
	}
}
