/*
 * Backs a RecyclerView in one of two modes picked by `from`. When `from` is 1, each row shows an
 * icon chosen by a string code in mlist. Otherwise each row is a named tag from the GuideBean data
 * that the user taps on and off. The mode also picks the row layout in onCreateViewHolder and
 * which view MyViewHolder looks up. In tag mode, selectSize counts the items whose status is 1. It
 * is seeded by the four-argument constructor, changed on each tap, and sent to the
 * OnSelectChangeListener on every bind and every tap.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.bean.GuideBean;

public class HobAdapter extends RecyclerView.Adapter<HobAdapter.MyViewHolder>{
	Context mcontext;
	/**
	 * Mode switch: 1 means icon mode over mlist, and any other value means tag mode over data.
	 */
	int from;
	List<String> mlist;
	private List<GuideBean.DataBean> data;
	/**
	 * Number of data items whose status is 1, kept in step with each tap in onBindViewHolder.
	 */
	public int selectSize;
	
	
	
	/**
	 * Fills only mlist, so it fits icon mode (from equal to 1).
	 */
	public HobAdapter(Context context,List<String> list,int from){
		this.mcontext=context;
		this.mlist=list;
		this.from=from;
	}


	/**
	 * The parameter a is never read. It only makes this signature differ from the three-argument
	 * one, because both List parameters erase to List and would otherwise clash. Only data is
	 * filled here, so it fits tag mode.
	 */
	public HobAdapter(Context context,List<GuideBean.DataBean> list,int from,int a){
		this.mcontext=context;
		this.data=list;
		this.selectSize = 0;
		// Seeds the count from items that already have status 1. For example, statuses 1, 0, 1
		// give selectSize 2.
		for (GuideBean.DataBean dataBean : list) {
			if(dataBean.getStatus() == 1){
				selectSize++;
			}
		}
		this.from=from;
	}
	
	
	
	
	
	@Override
	public int getItemCount() {
		// Counts whichever list the current mode uses, so the other list may be null.
		return from==1?mlist.size():data.size();
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int pos) {
		if(from==1){
			// Codes "1" to "9" each set an icon. Any other string, such as "insert" from add, clears
			// the image.
			if("1".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_phone);
			}else if("2".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_car);
			}else if("3".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_hifi);
			}else if("4".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_zanji);
			}else if("5".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_game);
			}else if("6".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_zhineng);
			}else if("7".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_net);
			}else if("8".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_sheying);
			}else if("9".equals(mlist.get(pos))){
				holder.hob_img.setImageResource(R.drawable.hob_keji);
			}else{
				holder.hob_img.setImageDrawable(null);
			}
		}else{
			// Runs on every bind, so the listener gets the current count again each time a row
			// scrolls in, even without a tap.
			if (mListener != null) {
				mListener.onChange(selectSize);
			}
			holder.tv.setText(data.get(pos).getName());
			// A selected item with color 1 to 4 gets white text on that color's background. Any
			// other case, including status 1 with an unknown color, gets grey text on an outlined
			// shape.
			if(data.get(pos).getColor()==1&&data.get(pos).getStatus()==1){//紫色选中状态
				holder.tv.setTextColor(Color.WHITE);
				holder.tv.setBackgroundResource(R.drawable.shape_step_zise1);
			}else if(data.get(pos).getColor()==2&&data.get(pos).getStatus()==1){//黄色选中状态
				holder.tv.setTextColor(Color.WHITE);
				holder.tv.setBackgroundResource(R.drawable.shape_step_y2);
			}else if(data.get(pos).getColor()==3&&data.get(pos).getStatus()==1){//绿色选中状态
				holder.tv.setTextColor(Color.WHITE);
				holder.tv.setBackgroundResource(R.drawable.shape_step_gree3);
			}else if(data.get(pos).getColor()==4&&data.get(pos).getStatus()==1){//蓝色选中状态
				holder.tv.setTextColor(Color.WHITE);
				holder.tv.setBackgroundResource(R.drawable.shape_step_blue4);
			}else {
				holder.tv.setTextColor(0xff999999);
				holder.tv.setBackgroundResource(R.drawable.shape_round_side);
			}
			// A new listener replaces the old one on each bind, so a recycled view always acts on
			// the pos it was last bound to.
			holder.tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selects an unselected item: paints it by color, sets status 1 and adds one.
					// A color outside 1 to 4 is still counted as selected, though it stays grey.
					if(data.get(pos).getStatus() == 0){
						if(data.get(pos).getColor() == 1){
							holder.tv.setTextColor(Color.WHITE);
							holder.tv.setBackgroundResource(R.drawable.shape_step_zise1);
						}else if(data.get(pos).getColor() == 2){
							holder.tv.setTextColor(Color.WHITE);
							holder.tv.setBackgroundResource(R.drawable.shape_step_y2);
						}else if(data.get(pos).getColor() == 3){
							holder.tv.setTextColor(Color.WHITE);
							holder.tv.setBackgroundResource(R.drawable.shape_step_gree3);
						}else if(data.get(pos).getColor() == 4){
							holder.tv.setTextColor(Color.WHITE);
							holder.tv.setBackgroundResource(R.drawable.shape_step_blue4);
						}else{
							holder.tv.setTextColor(0xff999999);
							holder.tv.setBackgroundResource(R.drawable.shape_round_side);
						}
						data.get(pos).setStatus(1);
						selectSize++;
					}else{
						// Deselects the item and subtracts one, so two selected items become one.
						data.get(pos).setStatus(0);
						selectSize--;
						holder.tv.setTextColor(0xff999999);
						holder.tv.setBackgroundResource(R.drawable.shape_round_side);
					}
					// Reports the count after each tap, so the listener can react to every change
					// in the selection.
					if (mListener != null) {
						mListener.onChange(selectSize);
					}
				}
			});
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		MyViewHolder holder=null;
		// Must match the view ids that MyViewHolder looks up for the same mode.
		if(from==1){
			holder = new MyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_hob_img, parent, false));
		}else{
			holder = new MyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.item_hob2, parent, false));
		}
		return holder;
	}
	
	/**
	 * Inserts the placeholder "insert" into mlist, which binds as an empty image. This only makes
	 * sense in icon mode.
	 */
	public void add(int position){
		mlist.add(position, "insert");
		notifyItemInserted(position);
	}
	
	/**
	 * Removes from mlist and animates the removal. The position must be a valid index.
	 */
	public void del(int position){
		mlist.remove(position);
		notifyItemRemoved(position);
	}

	class MyViewHolder extends RecyclerView.ViewHolder
	{
		TextView tv;
		ImageView hob_img;
		public MyViewHolder(View view)
		{
			super(view);
			// Only the view for the current mode is found, and the other field stays null.
			if(from==1)
				hob_img = (ImageView) view.findViewById(R.id.hob_img);
			else
				tv = (TextView) view.findViewById(R.id.id_num);
		}
	}
	
	/**
	 * Optional listener, so each call to it is guarded by a null check.
	 */
	private OnSelectChangeListener mListener;
	
	public interface OnSelectChangeListener {
		public void onChange(int size);
	}
	
	public void setOnSelectChangeListener(OnSelectChangeListener listener){
		this.mListener = listener;
	}
}
