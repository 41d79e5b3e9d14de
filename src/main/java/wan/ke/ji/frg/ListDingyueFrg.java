/*
 * Shows the user's subscriptions as a two-column reorderable grid, read from the local DingyueDB,
 * with an extra add cell appended by obtianList. Tapping a subscription opens its news screen;
 * tapping the add cell opens the add screen for a result. A long press or startEdit enters edit
 * mode, dragging reorders list, and stopEdit writes the order back to the database. Entering and
 * leaving edit mode post MainActivity.LockEvent on the bus. The grid is rebuilt from the database
 * when the add screen returns, when a change flag is found on resume, and on a DingyueChangeEvent.
 */
package wan.ke.ji.frg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

import wan.ke.ji.DingYueAddListActivity;
import wan.ke.ji.DingyueNewsActivity;
import wan.ke.ji.MainActivity;
import wan.ke.ji.R;
import wan.ke.ji.base.LemoFragment;
import wan.ke.ji.beans.Dingyue;
import wan.ke.ji.db.DingyueDB;
import wan.ke.ji.service.DingyueService;
import wan.ke.ji.service.UpdateService;
import wan.ke.ji.view.DingyueAddItem;
import wan.ke.ji.view.DingyueItem;

@EFragment(R.layout.frg_grid_dingyue)
public class ListDingyueFrg extends LemoFragment {

	@ViewById(R.id.grid)
	DynamicGridView gridView;
	public List<Dingyue> list;
	MyAdapter adapter;
	Dingyue addDingyue;

	public static ListDingyueFrg newInstance(int type) {
		ListDingyueFrg f = new ListDingyueFrg_();

		Bundle b = new Bundle();
		b.putInt("type", type);
		f.setArguments(b);
		return f;
	}

	public int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	public void afterViews() {
		type = getArguments().getInt("type");
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the last cell is the "add" item
				if (position < list.size() - 1) {
					Intent intent = DingyueNewsActivity.intentBuilder(getActivity());
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("type", type);
					intent.putExtra("title", list.get(position).title);
					startActivity(intent);
				} else {
					Intent intent = DingYueAddListActivity.intentBuilder(getActivity());
					intent.putExtra("type", type);
					// The add screen is started with request code 110; onActivityResult reloads
					// the grid when result code 110 comes back.
					startActivityForResult(intent, 110);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < list.size()) {
					gridView.startEditMode(position);
					adapter.notifyDataSetChanged();
					getBus().post(new MainActivity.LockEvent(true));
				}
				return false;
			}
		});
		gridView.setOnDragListener(new DynamicGridView.OnDragListener() {

			@Override
			public void onDragStarted(int position) {
			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				// Keeps list in step with the grid. A jump of more than one slot removes and
				// reinserts, so [A,B,C,D] moved from 0 to 2 gives [B,C,A,D]. Adjacent slots are
				// swapped, so 1 to 2 gives [A,C,B,D].
				if (Math.abs(oldPosition - newPosition) > 1) {
					list.add(newPosition, list.remove(oldPosition));
				} else {
					Dingyue dingyue = list.get(oldPosition);
					list.set(oldPosition, list.get(newPosition));
					list.set(newPosition, dingyue);
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Clearing both makes obtianList build a fresh adapter over the loaded list instead of
		// appending to an existing one.
		list = null;
		adapter = null;
		getLocalDingyues();
	}

	@Subscribe
	public void delete(DingyueItem.DeleteEvent enevt) {
		// Removes the item from the grid at once, then starts DingyueService with the removed
		// item's id.
		list.remove(enevt.dingyue);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(getActivity(), DingyueService.class);
		intent.putExtra("id", enevt.dingyue.id);
		getActivity().startService(intent);
	}

	/**
	 * Reads the database on an AndroidAnnotations background thread and posts the result to the
	 * main looper, because obtianList touches the grid view.
	 */
	@Background
	void getLocalDingyues() {
		final List<Dingyue> list = DingyueDB.newInstance(getActivity())
				.getAll();
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				obtianList(list);
			}
		});
	}

	public boolean isEdit(){
		if(gridView != null){
			return gridView.isEditMode();
		}
		return false;
	}
	
	public void stopEdit() {
		if (gridView != null && adapter != null) {
			gridView.stopEditMode();
			adapter.notifyDataSetChanged();
			// onPause calls stopEdit, so leaving the screen also saves the dragged order and
			// releases the lock.
			DingyueDB.newInstance(getActivity()).chage(list);
			getBus().post(new MainActivity.LockEvent(false));
		}
	}

	public void startEdit() {
		if (gridView != null && adapter != null) {
			gridView.startEditMode();
			adapter.notifyDataSetChanged();
			getBus().post(new MainActivity.LockEvent(true));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The intent extra is checked first; when it is set, the SharedPreferences flag is neither
		// read nor cleared on this resume. Each flag is reset after the reload so the next resume
		// does not reload again.
		if (getActivity().getIntent().getBooleanExtra("chage", false)) {
			updateList();
			getActivity().getIntent().putExtra("chage", false);
		} else {
			SharedPreferences sharedPreferences = getActivity()
					.getSharedPreferences("dingyue", Context.MODE_PRIVATE);
			if (sharedPreferences.getBoolean("chage", false)) {
				updateList();
				sharedPreferences.edit().putBoolean("chage", false).commit();
			}
		}
	}

	@Override
	public void onPause() {
		stopEdit();
		super.onPause();
	}

	@Subscribe
	public void chage(UpdateService.DingyueChangeEvent event) {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("dingyue", Context.MODE_PRIVATE);
		// Clearing the stored flag keeps the next onResume from reloading a second time for the
		// same change.
		updateList();
		sharedPreferences.edit().putBoolean("chage", false).commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 110) {
			updateList();
		}
	}

	public void updateList() {
		this.list = null;
		adapter = null;
		// Unlike getLocalDingyues, this reads the database on the calling thread.
		final List<Dingyue> list = DingyueDB.newInstance(getActivity())
				.getAll();
		obtianList(list);
	}

	public void addList(List<Dingyue> list) {
		if (adapter != null) {
			this.list.addAll(list);
			adapter.notifyDataSetChanged();
		}
	}

	public void obtianList(List<Dingyue> list) {
		// The add marker is appended to the passed list itself, so the caller's list changes too;
		// with no adapter, that list becomes the backing list of a new two-column MyAdapter.
		addDingyue = new Dingyue();
		addDingyue.isAdd = true;
		list.add(addDingyue);
		if (adapter != null) {
			addList(list);
		} else {
			this.list = list;
			adapter = new MyAdapter(getActivity(), this.list, 2);
			gridView.setAdapter(adapter);
		}
	}

	public class MyAdapter extends BaseDynamicGridAdapter {
		public MyAdapter(Context context, List<?> items, int numColumns) {
			super(context, items, numColumns);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return list.get(position).isAdd ? 1 : 0;
		}

		@Override
		public boolean canReorder(int position) {
			// Only the last position, where obtianList puts the add cell, is kept out of
			// reordering.
			return position != getCount() - 1 ? true : false;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			int t = getItemViewType(position);
			if (t == 0) {
				DingyueItem item;
				if (convertView != null) {
					item = (DingyueItem) convertView.getTag();
				} else {
					item = DingyueItem.build(getActivity());
					item.setTag(item);
				}
				// Edit mode is passed on every bind, so recycled cells show the current state.
				item.update(list.get(position), gridView.isEditMode());
				view = item;
			} else {
				DingyueAddItem item = null;
				if (convertView != null) {
					item = (DingyueAddItem) convertView.getTag();
				} else {
					item = DingyueAddItem.build(getActivity());
					item.setTag(item);
					// The add cell gets type only when first built; a recycled one keeps its
					// earlier setup.
					item.update(type);
				}
				view = item;
			}
			return view;
		}
	}
}
