/*
 * Shows a list of subscribed tabs as a grid whose items can be dragged into a new order, then
 * saves the new order. Binding, drag callbacks and the save step all share the mutable list mdata,
 * so a drag changes mdata first and the grid is notified afterwards. When
 * NewsFragment.topic_medias is null or empty, one extra cell after the data holds a subscribe
 * button. When a drag ends, onItemRecovery calls notifyChanged, which saves a copy of mdata on a
 * background thread and then redraws the grid on the UI thread.
 */
package wan.ke.ji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wan.ke.ji.R;
import wan.ke.ji.activity.MainActivity;
import wan.ke.ji.activity.SubscribeActivity;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.Count;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.core.MyItemTouchHelperCallback;
import wan.ke.ji.db.MainTabDB;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.fragment.NewsFragment;
import wan.ke.ji.util.CountTool;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.SharedPreferencesUtils;

public class DragRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements MyItemTouchHelperCallback.ItemTouchHelperAdapter {


	/**
	 * Static, so it is shared by every adapter instance. Once set, a tap on the subscribe cell
	 * flags the main fragment instead of opening SubscribeActivity.
	 */
	public static boolean isChange = false;
	public List<SubscribeMainBean.SubDataEntity> mdata;
	/**
	 * A copy of the list taken at construction, which notifyChanged compares against to decide
	 * whether the order changed.
	 */
	public List<SubscribeMainBean.SubDataEntity> old_data;
	List<SubscribeMainBean.SubDataEntity> tuijian_list = new ArrayList<>();
	ItemTouchHelper touchHelper;
	private Context activity;

	private OnItemClickListener listener;
	private View dragedView;
	private int mPosition;
	/**
	 * The entry the user last tapped; a cell whose title matches it is drawn in the highlight
	 * colour 0xff039be5.
	 */
	private SubscribeMainBean.SubDataEntity oldEntity;
	int itemWidth;
	/**
	 * Created when a long press starts a drag; onItemRecovery turns its start timestamp into an
	 * elapsed time before saving it.
	 */
	Count sort_count;
	// Saves run one at a time, in the order they were requested.
	private static final ExecutorService SAVE_EXECUTOR = Executors.newSingleThreadExecutor();

	public void setTouchHelper(ItemTouchHelper touchHelper) {
		this.touchHelper = touchHelper;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a value taken from the entry, so ids move when items are
		// reordered.
		return position;
	}

	public DragRecycleAdapter(List<SubscribeMainBean.SubDataEntity> data, int position, final Context activity) {

		mdata = data;
		old_data = new ArrayList();
		old_data.addAll(data);
		this.activity = activity;
		mPosition = position;
		// Each cell is one third of the screen width in pixels, which fits three cells per row.
		itemWidth = (int) (DimenTool.getWidthPx(activity) / 3.0F);
		// If position is outside data, the exception is caught and oldEntity stays null, so no
		// cell is highlighted.
		try {
			oldEntity = data.get(position);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getItemCount() {

		// With no topic media, the count is one more than mdata.size(); the extra last position is
		// the subscribe cell and has no entry in mdata.
		if (NewsFragment.topic_medias != null && NewsFragment.topic_medias.size() > 0) {
			return mdata.size();
		} else {

			return mdata.size() + 1;
		}

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).
				inflate(R.layout.drag_grid_item, parent, false), viewType);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, final int position) {

		if (mHolder != null) {
			ViewGroup.LayoutParams lp = ((MyViewHolder) mHolder).item0_bg.getLayoutParams();
			lp.width = itemWidth;
			((MyViewHolder) mHolder).item0_bg.setLayoutParams(lp);
			// The second condition ensures the last position is treated as the subscribe cell only
			// when that extra cell exists.
			if (position == getItemCount() - 1 && getItemCount() > mdata.size()) {
				((MyViewHolder) mHolder).view_line.setVisibility(View.INVISIBLE);
				((MyViewHolder) mHolder).title.setVisibility(View.GONE);
				((MyViewHolder) mHolder).subscribe.setVisibility(View.VISIBLE);

				// The "yejian" preference picks the "_nig" drawables and colours; the same check
				// is repeated throughout binding.
				if (SharedPreferencesUtils.getBoolean(activity.getApplicationContext(), "yejian", false)) {
					((MyViewHolder) mHolder).subscribe.setImageResource(R.drawable.switch_subscribe_button_nig);
					((MyViewHolder) mHolder).subscribe.setBackgroundResource(R.drawable.ripple_bg_nig);
				}else{
					((MyViewHolder) mHolder).subscribe.setImageResource(R.drawable.switch_subscribe_button);
					((MyViewHolder) mHolder).subscribe.setBackgroundResource(R.drawable.ripple_bg);
				}
				if (SharedPreferencesUtils.getBoolean(activity, "yejian", false)) {

					((MyViewHolder) mHolder).title.setBackgroundColor(0xff213d4b);
				}else{

					((MyViewHolder) mHolder).title.setBackgroundColor(0xffffffff);
				}

				((MyViewHolder) mHolder).title.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						//s长按,不做其它处理
						return true;

					}
				});
				((MyViewHolder) mHolder).subscribe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// isChange true means the order was edited, so the main fragment is only
						// flagged here; otherwise SubscribeActivity starts with request code 10
						// for the caller's onActivityResult.
						if (isChange) {
							BaseActivity bActivity = (BaseActivity) activity;
							bActivity.mainFragment.isGoSubscriAct = true;
						} else {
							Intent intent = new Intent(activity.getApplicationContext(), SubscribeActivity.class);


							((Activity) activity).startActivityForResult(intent, 10);
						}

						// The worker thread only posts back to the UI thread, so the popup is
						// dismissed after the current click handler returns.
						new Thread(new Runnable() {

							@Override
							public void run() {
								((Activity) activity).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										BaseActivity bActivity = (BaseActivity) activity;

										if (bActivity.mainFragment.popupWindow != null &&bActivity.mainFragment.popupWindow.isShowing() ) {
											bActivity.mainFragment.popupWindow.dismiss();
										}
									}
								});
							}
						}).start();
						//埋点
						Count count = new Count("index","subscribe","more","0");
						// A time of 0 marks this event as a single tap with no duration.
						count.time = 0;
						CountTool.saveCount(count,activity.getApplicationContext());
					}
				});
			} else {
				((MyViewHolder) mHolder).view_line.setVisibility(View.INVISIBLE);
				((MyViewHolder) mHolder).title.setVisibility(View.VISIBLE);
				((MyViewHolder) mHolder).subscribe.setVisibility(View.GONE);
				// Positions 0 and 1 are fixed: their long press is consumed without starting a
				// drag, and onItemMove refuses to move into or out of them.
				if (position == 0 || position == 1) {
					((MyViewHolder) mHolder).tuijian.setVisibility(View.INVISIBLE);
					if (oldEntity != null && oldEntity.getTitle().equals(mdata.get(position).getTitle())) {
						((MyViewHolder) mHolder).title.setTextColor(0xff039be5);
					} else {
						if (SharedPreferencesUtils.getBoolean(activity.getApplicationContext(), "yejian", false)) {
							((MyViewHolder) mHolder).title.setTextColor(activity.getResources().getColor(R.color.night_from));
						}else{
							((MyViewHolder) mHolder).title.setTextColor(0xff404040);

						}
					}
					((MyViewHolder) mHolder).title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is captured when the cell is bound, so the value recorded
							// here is the position from the last bind.
							mPosition = position;
							if (listener != null) {
								listener.onItemClick(v, position);

								oldEntity = mdata.get(position);
							}

						}
					});
					((MyViewHolder) mHolder).title.setText(mdata.get(position).getTitle());
					((MyViewHolder) mHolder).title.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							//s长按,不做其它处理
							return true;

						}
					});

				} else {
					((MyViewHolder) mHolder).tuijian.setVisibility(View.INVISIBLE);
					if (SharedPreferencesUtils.getBoolean(activity, "yejian", false)) {
						((MyViewHolder) mHolder).title.setBackgroundResource(R.drawable.ripple_bg_nig);
					}else {
						((MyViewHolder) mHolder).title.setBackgroundResource(R.drawable.ripple_bg);
					}
					// Placeholder entries show blank text, have their listeners removed, and
					// cannot be dragged or tapped.
					if (!mdata.get(position).isEmptyItem) {
						((MyViewHolder) mHolder).title.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								if (touchHelper != null) {
									// Without a touch helper set through setTouchHelper, a long
									// press only changes the background and starts the timing.
									touchHelper.startDrag(mHolder);
								}
								sort_count = new Count("index","subscribe","sort","1");
								sort_count.time = System.currentTimeMillis();

								if (SharedPreferencesUtils.getBoolean(activity, "yejian", false)) {
									v.setBackgroundResource(R.drawable.background_sort_item_press_nig);
								}else {
									v.setBackgroundResource(R.drawable.background_sort_item);
								}
								// Kept so onItemRecovery can restore this cell's normal background
								// when the drag ends.
								dragedView = v;
								return true;
							}
						});
						((MyViewHolder) mHolder).title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mPosition = position;
								if (listener != null) {
									listener.onItemClick(v, position);
									oldEntity = mdata.get(position);
								}
							}
						});
						((MyViewHolder) mHolder).title.setText(mdata.get(position).getTitle());

						if (oldEntity != null && oldEntity.getTitle().equals(mdata.get(position).getTitle())) {


							((MyViewHolder) mHolder).title.setTextColor(0xff039be5);
						} else {
							if (SharedPreferencesUtils.getBoolean(activity.getApplicationContext(), "yejian", false)) {
								((MyViewHolder) mHolder).title.setTextColor(activity.getResources().getColor(R.color.night_from));
							}else{
								((MyViewHolder) mHolder).title.setTextColor(0xff404040);

							}

						}
					} else {
						((MyViewHolder) mHolder).title.setText("");
						((MyViewHolder) mHolder).title.setOnClickListener(null);
						((MyViewHolder) mHolder).title.setOnLongClickListener(null);
					}


				}
			}


		}
	}


	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// Equal counts mean there is no subscribe cell, so only the two fixed positions are
		// blocked.
		if (getItemCount() == mdata.size()) {
			if (fromPosition == 0 || fromPosition == 1 || toPosition == 0 || toPosition == 1) {
				return;
			}
			//数据更新
			SubscribeMainBean.SubDataEntity item = mdata.get(fromPosition);
			// remove(item) removes the first element equal to the object, and
			// mdata.get(fromPosition) returns that element, so the item leaves from fromPosition
			// before being inserted at toPosition.
			mdata.remove(item);
			mdata.add(toPosition, item);
			//界面更新，使用notifyItemMoved()而不是notifyDataSetChanged()
			notifyItemMoved(fromPosition, toPosition);
		} else {
			// With the subscribe cell present, it cannot be dragged. For example, with 6 entries
			// the count is 7, so index 6 is blocked as a source.
			if (fromPosition == 0 || fromPosition == 1 || fromPosition == getItemCount() - 1) {
				if (fromPosition >= mdata.size()) {
				}
				return;
			}
			//数据更新
			if (toPosition == 0 || toPosition == 1 || toPosition == getItemCount() - 1 || toPosition >= mdata.size()) {

				return;
			}
			SubscribeMainBean.SubDataEntity item = mdata.get(fromPosition);
			mdata.remove(item);
			mdata.add(toPosition, item);
			//界面更新，使用notifyItemMoved()而不是notifyDataSetChanged()
			notifyItemMoved(fromPosition, toPosition);
		}

	}


	@Override
	public void onItemDismiss(int position) {
		// This only changes mdata and the view; nothing is saved until notifyChanged runs.
		mdata.remove(position);
		//刷新
		notifyItemRemoved(position);

	}

	@Override
	public void onItemRecovery() {
		if (sort_count != null) {
			// The field held the start time in milliseconds, so after this line it holds the
			// drag's duration.
			sort_count.time = System.currentTimeMillis() - sort_count.time;
			CountTool.saveCount(sort_count,activity.getApplicationContext());
		}
		if (dragedView != null) {
			if (SharedPreferencesUtils.getBoolean(activity, "yejian", false)) {
				dragedView.setBackgroundResource(R.drawable.ripple_bg_nig);
			}else {
				dragedView.setBackgroundResource(R.drawable.ripple_bg);
			}
		}

		notifyChanged();

	}

	public void notifyChanged() {
		// The copy is taken on the UI thread, so later drags do not change the list the background
		// task is saving.
		final List<SubscribeMainBean.SubDataEntity> snapshot = new ArrayList<SubscribeMainBean.SubDataEntity>(mdata);
		SAVE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				List<SubscribeMainBean.SubDataEntity> real_data = new ArrayList<SubscribeMainBean.SubDataEntity>();
				for (int i = 0; i < snapshot.size(); i++) {
					SubscribeMainBean.SubDataEntity entity = snapshot.get(i);
					if (!entity.isEmptyItem) {
						real_data.add(entity);
					}

					// If sizes differ, any change counts; otherwise titles are compared index by
					// index until the first mismatch. For example, old [A,B,C,D] and new [A,B,D,C]
					// differ at index 2.
					if (snapshot.size() != old_data.size()) {
						isChange = true;
					} else if (!isChange) {
						SubscribeMainBean.SubDataEntity old_item = old_data.get(i);
						if (!entity.getTitle().equals(old_item.getTitle())) {
							isChange = true;
						}
					}
				}
				// The tab table is replaced with the non-placeholder entries in their new order.
				MainTabDB.getDB(activity.getApplicationContext()).deleteAll();
				MainTabDB.getDB(activity.getApplicationContext()).addMainTab(real_data);
				//向Myorder 压入数据
				MyOrderDB.getDB(activity.getApplicationContext()).deleteAllMyOrder();
				List<SubscribeMainBean.SubDataEntity> orders = new ArrayList<>();
				orders.addAll(real_data);
				// The two removals drop the fixed first two entries from the order table; this
				// requires real_data to hold at least two entries, or remove(0) throws.
				orders.remove(0);
				orders.remove(0);
				MyOrderDB.getDB(activity.getApplicationContext()).addAllOrder(orders);
				int position = 0;
				if (oldEntity != null) {
					// lastIndexOf matches by equals against the copy and gives -1 if the tapped
					// entry is no longer present; that index is stored as "position".
					position = snapshot.lastIndexOf(oldEntity);
					SharedPreferencesUtils.saveInt(activity.getApplicationContext(), "position", position);
				} else {
					SharedPreferencesUtils.saveInt(activity.getApplicationContext(), "position", position);
				}
				mPosition = position;
				// The redraw is posted back to the UI thread, and only when the context is a
				// MainActivity.
				if (activity instanceof MainActivity) {

					((MainActivity) activity).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}


			}
		});


	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);


	}

	/**
	 * Cells are inflated from drag_grid_item; each one holds a title, a subscribe image and a
	 * layout whose width is set during binding.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		View convertView;
		TextView title;
		TextView tuijian;
		ImageView  subscribe;
		RelativeLayout item0_bg;
		View view_line;

		public MyViewHolder(View view, int viewType) {
			super(view);
			convertView = view;
			item0_bg = (RelativeLayout) convertView.findViewById(R.id.item0_bg);
			title = (TextView) convertView.findViewById(R.id.title);
			tuijian = (TextView) convertView.findViewById(R.id.tuijian);
			subscribe = (ImageView) convertView.findViewById(R.id.iv_subscribe);
			view_line = (View) convertView.findViewById(R.id.view_line);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(14);
			// This sets the starting colours for the cell; onBindViewHolder later overrides the
			// title colour depending on the highlight and mode.
			if (SharedPreferencesUtils.getBoolean(activity, "yejian", false)) {
				title.setTextColor(0xff8f999e);
				view_line.setBackgroundResource(R.color.night_line);
			}else{
				title.setTextColor(0xff404040);
				view_line.setBackgroundResource(R.color.day_line);
			}

		}

	}


}
