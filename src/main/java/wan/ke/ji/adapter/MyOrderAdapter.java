/*
 * Lists subscribed column entries as rows with a logo, title, slogan and subscribe icon. Each row
 * takes day or night colors from the "yejian" preference. The list and the activity arrive through
 * setSource, and getView uses that activity for sizes, colors and preferences. insert and remove
 * change the list in place and redraw it. updateUI switches a mode in which each row's operate
 * button shows the draw icon and is disabled. Outside that mode, the icon follows issub and taps
 * go to OprateClick along with this adapter.
 */
package wan.ke.ji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.LoadImage;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.view.RoundAngleImageView;

public class MyOrderAdapter extends BaseAdapter {
	 
	private List<SubscribeMainBean.SubDataEntity> orderList;
	/**
	 * Passed into every OprateClick created in getView, using the value it has at bind time.
	 */
	public boolean isFinish = false;
	/**
	 * Set by updateUI. When true, operate buttons are drawn disabled.
	 */
	private boolean setSign = false;
	FragmentActivity mContext;
	/**
	 * Reassigned on every getView call, so it always refers to the row being bound when it is
	 * handed to OprateClick.
	 */
	ViewHolder holder = null;
	/**
	 * The context argument is not kept. getSource reads orderList itself, so the list arrives only
	 * through setSource, which must run before getCount or getView is used.
	 */
	public MyOrderAdapter(Context context) {
		orderList = getSource();
	}
	
	
	
	public void setSource(List<SubscribeMainBean.SubDataEntity> orderList,FragmentActivity mContext) {
		this.orderList = orderList;
		notifyDataSetChanged();
		this.mContext  = mContext;
	}
	
	public void updateUI(boolean flag){
		setSign = flag;
		notifyDataSetChanged();
	}
	
	public List<SubscribeMainBean.SubDataEntity> getSource() {
		return orderList;
	}
	
	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * newPosition must be between 0 and the list size. The whole list is redrawn.
	 */
	public void insert(SubscribeMainBean.SubDataEntity object, int newPosition) {
		orderList.add(newPosition, object);
		notifyDataSetChanged();
	}

	public void remove(int oldPosition) {
		orderList.remove(oldPosition);
		notifyDataSetChanged();
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),R.layout.sub_add_list, null);
			holder.logo = (RoundAngleImageView) convertView.findViewById(R.id.logo);
			holder.logo.setRound(0,0,0,0); 
			// Corner settings are applied only when a row is first inflated, because recycled rows
			// keep them. The 20 dp radius is turned into pixels for the activity's display.
			holder.logo.setRoundedCornerRadius(DimenTool.dip2px(mContext.getApplicationContext(), 20), DimenTool.dip2px(mContext.getApplicationContext(), 20));
			holder.sub_oprate = (ImageView) convertView.findViewById(R.id.sub_oprate);
			
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.description = (TextView) convertView.findViewById(R.id.description);
			
			holder.ll_sub_item= (LinearLayout) convertView.findViewById(R.id.ll_sub_item);
			holder.rl_item= (RelativeLayout) convertView.findViewById(R.id.rl_sub_item);
			holder.rl_sub_oprate= (RelativeLayout) convertView.findViewById(R.id.rl_sub_oprate);
			holder.xiantiao= convertView.findViewById(R.id.xiantiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LoadImage.getImage(holder.logo, orderList.get(position).getLogo());//专栏logo
		holder.title.setText(orderList.get(position).getTitle());//专栏标题
		holder.description.setText(orderList.get(position).getSlogan());//专栏副标题
		// Read on each bind, so a change of night mode shows as soon as the list redraws.
		boolean yejian = SharedPreferencesUtils.getBoolean(mContext, "yejian", false);

		if(yejian){
			holder.ll_sub_item.setBackgroundResource(R.color.night_bg);
			holder.rl_item.setBackgroundResource(R.color.night_bg);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.night_content));
			holder.description.setTextColor(mContext.getResources().getColor(R.color.night_from));
			holder.xiantiao.setBackgroundColor(mContext.getResources().getColor(R.color.night_line));
		}else {
			holder.ll_sub_item.setBackgroundResource(R.color.white);
			holder.rl_item.setBackgroundResource(R.color.white);
			holder.title.setTextColor(mContext.getResources().getColor(R.color.day_content));
			holder.description.setTextColor(mContext.getResources().getColor(R.color.day_from));
			holder.xiantiao.setBackgroundColor(mContext.getResources().getColor(R.color.day_line));
		}

		// A fresh handler captures this row's position and holder. In sign mode it is cleared
		// again a few steps below.
		holder.rl_sub_oprate.setOnClickListener(new OprateClick(isFinish, orderList,holder,position,mContext,MyOrderAdapter.this));
		
		// Sign mode disables the button and drops its click listener. Leaving that mode turns the
		// button back on and restores the icon from issub.
		if(setSign){
			holder.sub_oprate.setImageResource(R.drawable.draw);
			holder.rl_sub_oprate.setEnabled(false);
			holder.rl_sub_oprate.setOnClickListener(null);
			holder.rl_sub_oprate.setClickable(false);
		}else{
			holder.rl_sub_oprate.setEnabled(true);
			holder.rl_sub_oprate.setClickable(true);
			// An issub of 1 shows the subscribed icon, and any other value shows the unsubscribed
			// one.
			if(orderList.get(position).issub==1){
				holder.sub_oprate.setImageResource(R.drawable.order_yes);
			}else{
				holder.sub_oprate.setImageResource(R.drawable.order_no);
			}
		}
		
		return convertView;
	}

}
