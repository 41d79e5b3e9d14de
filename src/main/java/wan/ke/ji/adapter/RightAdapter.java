/*
 * Feeds a list view of subscription rows from one of two sources: column categories when the
 * source tag is "colum", otherwise subscribe entries for media and themes. Each row shows a logo,
 * title and slogan, with colours taken from the "yejian" night flag, and a subscribe icon chosen
 * from the item's issub value (1 on, anything else off). A per-row click listener toggles issub
 * between 1 and 2, swaps the icon at once, asks SubscribeUtil to send the change with the stored
 * adapter passed along, and writes flags to shared preferences.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.bean.SearchBean;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.LoadImage;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SubscribeUtil;
import wan.ke.ji.view.RoundAngleImageView;

public class RightAdapter extends BaseAdapter {
    public boolean isFinish = false;
    private Context context;
    /**
     * Adapter handed to SubscribeUtil by the click handlers; it is whatever the caller passes in,
     * not necessarily this instance.
     */
    private RightAdapter subRightAdapter;
    private List<SubscribeMainBean.SubDataEntity> subRightBeen;
    private List<SearchBean.DataBean.ColumnCateBean> subColumnList;
    private LayoutInflater mInflater;
    private String from;//数据来源标志（"colum"为栏目，否则为主题与媒体）

    /**
     * Media/theme mode: from stays null, so every "colum" check is false and subRightBeen drives
     * the rows.
     */
    public RightAdapter(Context context, List<SubscribeMainBean.SubDataEntity> subRightBeen, RightAdapter subRightAdapter) {
        mInflater = LayoutInflater.from(context);
        this.subRightBeen = subRightBeen;
        this.context = context;
        this.subRightAdapter = subRightAdapter;
    }

    /**
     * Column mode when from is "colum"; any other tag makes the adapter read subRightBeen, which
     * this constructor leaves null, so getCount returns 0.
     */
    public RightAdapter(Context context, List<SearchBean.DataBean.ColumnCateBean> subColumnList, RightAdapter subRightAdapter, String from) {
        mInflater = LayoutInflater.from(context);
        this.subColumnList = subColumnList;
        this.context = context;
        this.subRightAdapter = subRightAdapter;
        this.from = from;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows rather than an error; for example, an adapter built for
        // columns with a null subColumnList shows nothing.
        return "colum".equals(from) ? (null != subColumnList ? subColumnList.size() : 0) :
                (null != subRightBeen ? subRightBeen.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, there is no null check: the selected list must exist and position must
        // be inside it.
        return "colum".equals(from) ? subColumnList.get(position) : subRightBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RightAdapter.ViewHolder holder = null;
        // Child views are looked up only for a freshly inflated row; a recycled convertView brings
        // its ViewHolder back from the tag.
        if (convertView == null) {
            holder = new RightAdapter.ViewHolder();
            convertView = mInflater.inflate(R.layout.sub_right_layout, parent, false);
            holder.logo = (RoundAngleImageView) convertView.findViewById(R.id.logo);
            holder.logo.setRound(0, 0, 0, 0);
            // The radius is 20 dp converted to this device's pixels, the same on both axes.
            holder.logo.setRoundedCornerRadius(DimenTool.dip2px(context.getApplicationContext(), 20), DimenTool.dip2px(context.getApplicationContext(), 20));
            holder.sub_oprate = (ImageView) convertView.findViewById(R.id.sub_oprate);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.sub_num = (TextView) convertView.findViewById(R.id.sub_num);
            holder.ll_sub_item = (LinearLayout) convertView.findViewById(R.id.ll_sub_item);
            holder.rl_sub_oprate = (RelativeLayout) convertView.findViewById(R.id.rl_sub_oprate);
            holder.xiantiao = convertView.findViewById(R.id.xiantiao);
            holder.you = (ImageView) convertView.findViewById(R.id.you);
            convertView.setTag(holder);
        } else {
            holder = (RightAdapter.ViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as an index outside the list, is printed, and the row
        // is returned showing whatever the holder held before.
        try {
            if ("colum".equals(from)) {
                holder.title.setText(subColumnList.get(position).getCate_name());
                holder.content.setText(subColumnList.get(position).getCate_slogan());
                holder.sub_num.setVisibility(View.GONE);
                LoadImage.getImage(holder.logo, subColumnList.get(position).getCate_logo());
                holder.you.setVisibility(View.GONE);
                // The "yejian" flag is read on every bind, so a change shows as rows are rebound;
                // night mode swaps the background, the text colours and the divider colour.
                if (SharedPreferencesUtils.getBoolean(context, "yejian", false)) {
                    holder.ll_sub_item.setBackgroundResource(R.color.night_bg);
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                    holder.content.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_line));
                } else {
                    holder.ll_sub_item.setBackgroundResource(R.color.white);
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                    holder.content.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }
                //判断是否订阅
                if (subColumnList.get(position).getIssub() == 1) {
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_on);
                } else {
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_off);
                }
                // A new listener is attached on every bind and replaces the one from the row's
                // previous position, so a recycled row always toggles the item it now shows.
                holder.rl_sub_oprate.setOnClickListener(new OprateClick(isFinish, subColumnList.get(position), holder, position));
            } else {
                holder.title.setText(subRightBeen.get(position).getTitle());
                holder.content.setText(subRightBeen.get(position).getSlogan());

                if ("colum".equals(from)) {
                    holder.sub_num.setVisibility(View.GONE);
                } else {
                    holder.sub_num.setVisibility(View.VISIBLE);
                    int sub_num = subRightBeen.get(position).getSubnum();
                    // The shown count is the stored subnum times 11, with zero left alone: subnum
                    // 5 shows "55人订阅", subnum 0 shows "0人订阅".
                    if (sub_num != 0)
                        sub_num *= 11;
                    holder.sub_num.setText(sub_num + "人订阅");
                }

                LoadImage.getImage(holder.logo, subRightBeen.get(position).getLogo());
                // The you image appears only for entries whose topic is 1.
                if (subRightBeen.get(position).topic == 1) {
                    holder.you.setVisibility(View.VISIBLE);
                } else {
                    holder.you.setVisibility(View.GONE);
                }
                if (SharedPreferencesUtils.getBoolean(context, "yejian", false)) {
                    holder.ll_sub_item.setBackgroundResource(R.color.night_bg);
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                    holder.content.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_line));
                } else {
                    holder.ll_sub_item.setBackgroundResource(R.color.white);
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                    holder.content.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }

                //判断是否订阅
                if (subRightBeen.get(position).issub == 1) {
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_on);
                } else {
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_off);
                }
                holder.rl_sub_oprate.setOnClickListener(new OprateClick(isFinish, subRightBeen, holder, position));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //私有内部类
    private class OprateClick implements View.OnClickListener {

        public boolean isFinish = false;
        private List<SubscribeMainBean.SubDataEntity> subRightBeen;
        private ViewHolder holder;
        private int position;
        private SearchBean.DataBean.ColumnCateBean columnCateBean;

        /**
         * Media/theme rows: keeps the whole list and the index, so onClick reads the item at that
         * position when tapped.
         */
        public OprateClick(boolean isFinish, List<SubscribeMainBean.SubDataEntity> subRightBeen, ViewHolder holder,
                           int position) {
            this.isFinish = isFinish;
            this.subRightBeen = subRightBeen;
            this.holder = holder;
            this.position = position;
        }

        /**
         * Column rows: keeps the single category object, which onClick edits in place.
         */
        public OprateClick(boolean isFinish, SearchBean.DataBean.ColumnCateBean columnCateBean, ViewHolder holder,
                           int position) {
            this.isFinish = isFinish;
            this.columnCateBean = columnCateBean;
            this.holder = holder;
            this.position = position;
        }

        /**
         * Because this private class shares its name with the package-level OprateClick, the
         * constructor calls in getView resolve to it. The branch is picked from the enclosing
         * adapter's from field at tap time, not from which constructor was used, and the isFinish
         * flag is not consulted, so every tap toggles again.
         */
        @Override
        public void onClick(View view) {
            if ("colum".equals(from)) {
                //订阅栏目
                SearchBean.DataBean.ColumnCateBean cate = columnCateBean;
                // issub 1 becomes 2 and is sent as an unsubscribe; any other value becomes 1 and
                // is sent as a subscribe. cancelSubColumn serves both directions, with its last
                // argument carrying the new state, and cate is the same object as columnCateBean.
                if (columnCateBean.getIssub() == 1) {
                    columnCateBean.setIssub(2);
                    cate.setIssub(2);
                    // The icon is swapped before SubscribeUtil is called, so it shows the new
                    // state as soon as the tap is handled.
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_off);
                    SubscribeUtil.cancelSubColumn(context, cate, subRightAdapter, 2);
                    SharedPreferencesUtils.saveBoolean(context, "isSubscribe", false);
                } else {
                    columnCateBean.setIssub(1);
                    cate.setIssub(1);
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_on);
                    SubscribeUtil.cancelSubColumn(context, cate, subRightAdapter, 1);
                    SharedPreferencesUtils.saveBoolean(context, "isSubscribe", true);
                }
                // isSubColumn is set to true after either direction.
                SharedPreferencesUtils.saveBoolean(context, "isSubColumn", true);
            } else {
                //订阅主题或媒体
                SubscribeMainBean.SubDataEntity sub = subRightBeen.get(position);
                // sub is the list element itself, so the issub field write and setIssub both
                // change that one entry.
                if (subRightBeen.get(position).issub == 1) {
                    subRightBeen.get(position).issub = 2;
                    sub.setIssub(2);
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_off);
                    SubscribeUtil.cancelSub(context, sub, subRightAdapter);
                    SharedPreferencesUtils.saveBoolean(context, "isSubscribe", false);
                } else {
                    subRightBeen.get(position).issub = 1;
                    sub.setIssub(1);
                    holder.sub_oprate.setImageResource(R.drawable.first_sub_on);
                    // Type 1 subscribes as media and type 2 as theme; for any other type the local
                    // issub and icon still flip, but no SubscribeUtil call is made.
                    if (subRightBeen.get(position).getType() == 1) {
                        SubscribeUtil.mediaSub(context, sub, subRightAdapter);
                    } else if (subRightBeen.get(position).getType() == 2) {
                        SubscribeUtil.themeSub(context, sub, subRightAdapter);
                    }
                    SharedPreferencesUtils.saveBoolean(context, "isSubscribe", true);
                }
                // isChange is written through the application context, and only for media and
                // theme rows.
                SharedPreferencesUtils.saveBoolean(context.getApplicationContext(), "isChange", true);
            }
        }

    }

    /**
     * Caches one row's child views so getView can bind without looking them up again; it travels
     * with the row view through setTag.
     */
    static class ViewHolder {
        RoundAngleImageView logo;
        ImageView sub_oprate;
        TextView title;
        TextView meida_type;
        TextView content;
        TextView sub_num;
        LinearLayout ll_sub_item;
        RelativeLayout rl_sub_oprate;
        View xiantiao;
        ImageView you;
    }
}
