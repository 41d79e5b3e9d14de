/*
 * Feeds a ListView of titles from one of two lists. When `from` is 1 it reads the SubColumListBean
 * list. Any other value reads the SubNewBean list, including the 0 left by the two-argument
 * constructor. getView highlights the row whose index equals the static
 * SubBaseListActivity.selectPos, so the highlight moves only after that field changes and the list
 * redraws.
 */
package wan.ke.ji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.activity.SubBaseListActivity;
import wan.ke.ji.bean.SubColumListBean;
import wan.ke.ji.bean.SubNewBean;

public class LeftAdapter extends BaseAdapter {
	private List<SubNewBean.SubDataList> leftBeanList; 
	private List<SubColumListBean.DataBean> subColumnList;

	private Context context;
	private LayoutInflater mInflater;
	private int from;

	/**
	 * Leaves from at 0, so every read goes to leftBeanList.
	 */
	public LeftAdapter(Context context, List<SubNewBean.SubDataList> leftBeanList) {
		mInflater = LayoutInflater.from(context);
		this.leftBeanList = leftBeanList;
		this.context = context;
	}

	/**
	 * The extra from argument picks subColumnList when it is 1.
	 */
	public LeftAdapter(Context context, List<SubColumListBean.DataBean> leftBeanList, int from) {
		mInflater = LayoutInflater.from(context);
		this.subColumnList = leftBeanList;
		this.context = context;
		this.from = from;
	}

	@Override
	public int getCount() {
		return from==1?subColumnList.size():leftBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return from==1?subColumnList.get(position):leftBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift whenever the list changes.
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the two text views once per new row. Recycled rows reuse them
		// through the tag.
		if (convertView == null) {
			holder = new ViewHolder();			
			convertView = mInflater.inflate(R.layout.sub_dish_item_layout,parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.text_index = (TextView) convertView.findViewById(R.id.text_index);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Both branches set visibility, color and size, so a recycled row never keeps an old
		// highlight. The selected row uses 15 and the others use 14.
		if (SubBaseListActivity.selectPos == position) {
			holder.text_index.setVisibility(View.VISIBLE);
			holder.text.setTextColor(context.getResources().getColor(R.color.myBlue));
			holder.text.setTextSize(15);
		}else {
			holder.text_index.setVisibility(View.INVISIBLE);
			holder.text.setTextColor(context.getResources().getColor(R.color.paofen6));
			holder.text.setTextSize(14);
		}

		if (from==1){
			holder.text.setText(subColumnList.get(position).getTitle());
		}else {
			holder.text.setText(leftBeanList.get(position).getTitle());
		}

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		TextView text_index;
	}
	
	
}
