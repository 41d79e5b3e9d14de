/*
 * Binds a list of news items to three row layouts for a ListView, picking the layout from how many
 * main images an item has: none, one or two, or exactly three. getItemViewType sorts each row, and
 * getView inflates the matching layout or reuses a recycled row through the ViewHolder kept in its
 * tag. getView then fills in the title, source and formatted time, and loads thumbnails through
 * GlideUtils. It colours each row by the shared night-mode flag and by a per-item read marker kept
 * in SharedPreferences. setTheme flips that flag and redraws every visible row.
 */
package wan.ke.ji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.util.FormatTimeUtil;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.SharedPreferencesUtils;

public class AllNewsAdapter  extends BaseAdapter {
    private Context context;

    /**
     * Chooses between the night and day colour sets in every branch of getView; it is set by the
     * constructor and later only by setTheme.
     */
    private boolean isyejian=false;//判断是否是夜间模式
    /**
     * The adapter keeps a reference to the caller's list rather than copying it; getCount, getItem
     * and getView all read it by position.
     */
    private List<NewsListBean.NewsPro> mdata;

    public AllNewsAdapter(List<NewsListBean.NewsPro> mdata,boolean isyejian,Context context){
        this.isyejian=isyejian;
        this.mdata=mdata;
        this.context=context;
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its position, so ids are not tied to a particular news item.
        return position;
    }

    // 用于指定ListView显示的Item种类
    @Override
    public int getItemViewType(int position) {
        // Maps the main image count to a layout: exactly 3 gives type 2, 1 or 2 gives type 1, and
        // anything else gives type 0. For example, an item with 4 images falls through to type 0
        // and shows no pictures, as does an item with 0 images.
        int type;
        NewsListBean.NewsPro newsData = mdata.get(position);
        if (newsData.getMain_image().size() == 3) {
            type=2;
        }
        else if (newsData.getMain_image().size() >= 1 && newsData.getMain_image().size() < 3) {
            type=1;
        } else {
            type=0;
        }
        return type;
    }


    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled rows per type, and every value returned by
        // getItemViewType must lie below this count; the types used here, 0 to 2, fit within 6.
        return 1+5;
    }


    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch calls getItemViewType again for the same position, so the three checks agree
        // and exactly one branch runs for each row.
        if (getItemViewType(position) == 0) {
            ViewHolder holder;
            // ListView only hands back a convertView that was built for the same view type, so a
            // recycled row always carries a ViewHolder whose fields match this layout.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.new_item0, null);
                holder=new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.item0_bg=(LinearLayout)convertView.findViewById(R.id.item0_bg);
                holder.from= (TextView)convertView.findViewById(R.id.from);
                holder.time=(TextView)convertView.findViewById(R.id.time);
                holder.xiantiao=(ImageView)convertView.findViewById(R.id.xiantiao);

                // The holder is stored on the row so later reuse can skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
               holder= (ViewHolder) convertView.getTag();
            }

            NewsListBean.NewsPro dataEntity = mdata.get(position);
            holder. title.setText(dataEntity.getTitle());
            holder.  from.setText(dataEntity.getMedia_name());
            // The raw update time is passed through FormatTimeUtil before display, so the text
            // shown depends on that helper's format.
            holder. time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));

            if(isyejian){
               // An item counts as read when the preference stored under its news id holds that
               // same id. If nothing is stored, the default "0" comes back, so the title gets the
               // unread colour.
               String findId=SharedPreferencesUtils.getString(context,
                       dataEntity.getNews_id(),"0");
                //已经阅读过了
                if(findId.equals(dataEntity.getNews_id())){
                    // Read titles take the dimmer source colour so they match the source and time
                    // text; unread titles use the content colour.
                    holder.   title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else{
                    holder.    title.setTextColor(context.getResources().getColor(R.color.night_content));
                }

                // The background view is null-checked because the holder only has the field for
                // its own layout.
                if(holder.item0_bg != null){
                    holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }

              holder. from.setTextColor(context.getResources().getColor(R.color.night_from));
              holder.   time.setTextColor(context.getResources().getColor(R.color.night_from));
                // The divider image gets a plain colour background that matches the theme.
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            }else{

                // This is the same read check as the night branch, but it picks day colours for
                // the title.
                String findId=SharedPreferencesUtils.getString(context,
                        dataEntity.getNews_id(),"0");

                //已经阅读过了
                if(findId.equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }

                if(holder.item0_bg != null){
                    holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }

               holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));

            }

            //这边给一个触摸事件波纹

            if (Build.VERSION.SDK_INT >= 21) {

                // On API 21 and above, this runs after the plain background above and replaces it
                // with a ripple drawable in the same theme. For example, a day row ends with
                // ripple_bg rather than style_item_bg_day.
                if(holder.item0_bg != null){
                    if(isyejian){
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    }else{
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }


                notifyDataSetChanged();
        } else if(getItemViewType(position) == 1){

            ViewHolder holder;
            if (convertView == null) {
                // This branch handles rows with one or two images and uses a layout that has a
                // single image slot.
                convertView = View.inflate(parent.getContext(), R.layout.new_item1, null);

                holder=new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.  from= (TextView)convertView.findViewById(R.id.from);
                holder.item1_bg=(LinearLayout)convertView.findViewById(R.id.item1_bg);
                holder.time=(TextView)convertView.findViewById(R.id.time);
                holder.img=(ImageView)convertView.findViewById(R.id.img);
                holder.xiantiao=(ImageView)convertView.findViewById(R.id.xiantiao);
                convertView.setTag(holder);
            } else {
                holder= (ViewHolder) convertView.getTag();
            }

            NewsListBean.NewsPro dataEntity = mdata.get(position);
            holder.   title.setText(dataEntity.getTitle());
            holder.  from.setText(dataEntity.getMedia_name());
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));

            if(isyejian){
                String findId=SharedPreferencesUtils.getString(context,
                        dataEntity.getNews_id(),"0");
                //已经阅读过了
                if(findId.equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }

                // Type 1 guarantees at least one image, so index 0 always exists here, and only
                // the first thumbnail is shown even when there are two.
                GlideUtils.getInstance().loadImg(context,dataEntity.getMain_image().get(0).getThumb(),holder.img);

                if(holder.item1_bg != null){
                    holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }

                holder. from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.   time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            }else{

                String findId=SharedPreferencesUtils.getString(context,
                        dataEntity.getNews_id(),"0");

                //已经阅读过了
                 if(findId.equals(dataEntity.getNews_id())){
                     holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                 }else{
                     holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                 }

                // Day mode loads the same single thumbnail as night mode; only the colours and
                // backgrounds differ.
                GlideUtils.getInstance().loadImg(context,dataEntity.getMain_image().get(0).getThumb(),holder.img);

                if(holder.item1_bg != null){
                    holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }

                holder. from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.   time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));

            }

            if (Build.VERSION.SDK_INT >= 21) {

                if(holder.item1_bg != null){
                    if(isyejian){
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    }else{
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

            notifyDataSetChanged();

        }else if(getItemViewType(position) == 2){

            ViewHolder holder;
            if (convertView == null) {
                // Rows with exactly three images use a layout with the three slots img, img1 and
                // img2.
                convertView = View.inflate(parent.getContext(), R.layout.new_item3, null);
                holder=new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from= (TextView)convertView.findViewById(R.id.from);

                holder. item3_bg=(LinearLayout)convertView.findViewById(R.id.item3_bg);
                holder.time=(TextView)convertView.findViewById(R.id.time);

                holder.img=(ImageView)convertView.findViewById(R.id.img);
                holder. img1=(ImageView)convertView.findViewById(R.id.img1);
                holder. img2=(ImageView)convertView.findViewById(R.id.img2);
                holder. xiantiao=(ImageView)convertView.findViewById(R.id.xiantiao);
                convertView.setTag(holder);
            } else {
                holder= (ViewHolder) convertView.getTag();
            }

            NewsListBean.NewsPro dataEntity = mdata.get(position);
            holder.  title.setText(dataEntity.getTitle());
            holder. from.setText(dataEntity.getMedia_name());
            holder. time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));

            List<NewsListBean.NewsPro.MainImageEntity>managers;

            // This list is the same one getItemViewType measured, so here its size is exactly 3.
            managers=dataEntity.getMain_image();

            if(isyejian){
                String findId=SharedPreferencesUtils.getString(context,
                        dataEntity.getNews_id(),"0");
                //已经阅读过了
                if(findId.equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                // Indices 0 to 2 map in order onto img, img1 and img2, which is valid because this
                // branch only runs for three-image items.
                GlideUtils.getInstance().loadImg(context,managers.get(0).getThumb(),holder.   img);
                GlideUtils.getInstance().loadImg(context,managers.get(1).getThumb(),holder.     img1);
                GlideUtils.getInstance().loadImg(context,managers.get(2).getThumb(),holder.    img2);

                if(holder. item3_bg != null){
                    holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }

                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder. time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            }else{

                String findId=SharedPreferencesUtils.getString(context,
                        dataEntity.getNews_id(),"0");

                //已经阅读过了
                if(findId.equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }

                GlideUtils.getInstance().loadImg(context,managers.get(0).getThumb(),holder.  img);
                GlideUtils.getInstance().loadImg(context,managers.get(1).getThumb(),holder.  img1);
                GlideUtils.getInstance().loadImg(context,managers.get(2).getThumb(),holder.  img2);

                // As in the other branches, the plain day background is set first and may be
                // replaced by the ripple below.
                if(holder. item3_bg != null){
                    holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }
                holder. from.setTextColor(context.getResources().getColor(R.color.day_from));
               holder.  time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder. xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));

            }

            // Unlike the other two branches, this ripple step uses item3_bg without a null check.
            if (Build.VERSION.SDK_INT >= 21) {
                if(isyejian){
                    holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                }else{
                    holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg);
                }
            }

           notifyDataSetChanged();

        }

            // Returns the inflated or recycled row; it is still non-null even when no branch
            // matched.
            return  convertView;
    }

    //更换主题
    public void setTheme(boolean msg){

        // Only the flag changes here; notifyDataSetChanged makes every visible row run getView
        // again and repaint in the new theme.
        isyejian=msg;
       notifyDataSetChanged();
    }

    /**
     * Caches a row's child views. Only the fields for the inflated layout are filled, and the rest
     * stay null; for example, a type 0 row has no img and no item1_bg or item3_bg.
     */
    static class ViewHolder
    {
        TextView title, from;
        LinearLayout item1_bg;
        LinearLayout item0_bg;
        LinearLayout item3_bg;
        TextView time;
        ImageView xiantiao;
        /**
         * img serves as the single thumbnail in type 1 rows and as the first of three in type 2
         * rows.
         */
        ImageView img,img1,img2;

    }

}
