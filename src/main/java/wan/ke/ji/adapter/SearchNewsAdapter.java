/*
 * Feeds a list widget with search results: row 0 is a header showing matching columns and media in
 * two vertical RecyclerViews, and each later row shows one news item, either text-only or with a
 * thumbnail. getItemViewType picks the row layout from the item's image count, and getView
 * inflates or reuses a ViewHolder for that layout, highlights the first case-insensitive keyword
 * match in the title and source, and colors everything for night or day mode as read from the
 * "yejian" preference. Clicking a news row runs MyOnClickListener, which saves the item's id under
 * the key "<id>search" and opens the detail screen. getView reads that same key back to draw
 * already-opened titles in a different color. Header content comes from the SearchBean given to
 * the constructor, and news rows come from the list passed with it.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.activity.CustomActivity;
import wan.ke.ji.activity.NewsDetailActivity;
import wan.ke.ji.app.Constants;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.SearchBean;
import wan.ke.ji.util.FormatTimeUtil;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.SharedPreferencesUtils;

/**
 * @des 搜索页适配器
 */

public class SearchNewsAdapter extends BaseAdapter {

    /**
     * Returned by getItemViewType for row 0. A type of -1 equals
     * AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list keeps no recycled views for the header and
     * convertView is null every time the header is bound.
     */
    private static final int TYPE_HEADER = -1; // 带有头部状态条目的类型

    private Context context;
    /**
     * News rows to show; list index i appears at adapter row i + 1 because row 0 is the header.
     */
    private List<NewsListBean.NewsPro> mdata;
    /**
     * Night-mode flag set by the constructor and setTheme; getView chooses colors from the
     * "yejian" preference instead.
     */
    private boolean isyejian = false;
    /**
     * Source of the header's column list and media list.
     */
    private SearchBean search_new;
    /**
     * Search text to highlight; it is matched against lowercased title and source strings.
     */
    private String keyword;

    public SearchNewsAdapter(SearchBean search_new,List<NewsListBean.NewsPro> data, boolean isyejian, Context context,String keyword) {
        this.context = context;
        this.isyejian = isyejian;
        // The caller's list is kept by reference, so later changes to it appear after
        // notifyDataSetChanged.
        mdata = data;
        this.search_new=search_new;
        this.keyword=keyword;
    }

    private View headView;
    /**
     * Set to 1 by addHeadView; getItemViewType treats row 0 as the header only when this is 1.
     */
    private int headViewSize = 0;

    private boolean isAddHead = false;// 是否添加头条目的标记

    /**
     * 添加头view
     *
     * @param headView 头部view
     */
    public void addHeadView(View headView) {
        this.headView = headView;
        // getView always reads data at position - 1, so this must be called before the list is
        // shown, or row 0 is typed as a news item.
        headViewSize = 1;
        isAddHead = true;
    }

    @Override
    public int getCount() {
        // Always one more than the data size to reserve row 0 for the header; with an empty list
        // the count is 1 and only the header shows.
        return mdata.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifts the row past the header: for example, row 3 returns mdata item 2.
        return mdata.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's default hasStableIds is false, so the list does
        // not rely on these ids.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to the thumbnail layout; every branch below overwrites it.
        int typePwnPohto = 1;
        if (headViewSize == 1 && position == 0) {
            typePwnPohto=TYPE_HEADER;
        } else {
            NewsListBean.NewsPro dataEntity;
            // With a header, data starts at row 1, so the index is shifted back by one.
            if (headViewSize == 1) {
                dataEntity = mdata.get(position - 1);
            } else {
                dataEntity = mdata.get(position);
            }
            // Any image selects type 1, which shows only the first image; no images selects
            // text-only type 0. getMain_image() must not return null here.
            if (dataEntity.getMain_image().size() > 0) {
                typePwnPohto = 1;
            } else {
                typePwnPohto = 0;
            }
        }
        return typePwnPohto;
    }

    @Override
    public int getViewTypeCount() {
        // The list keeps separate recycle pools for types 0, 1 and 2, so a convertView passed to
        // getView always came from a row of the same layout.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItemViewType is recomputed in each else-if, so the data lookup runs again for every
        // test that does not match.
        if(getItemViewType(position)== TYPE_HEADER){
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.search_top_list, null);
                holder = new ViewHolder();
                holder.colum_no = (LinearLayout) convertView.findViewById(R.id.colum_no);
                holder.media_ll = (LinearLayout) convertView.findViewById(R.id.media_ll);
                holder.search_columlist = (RecyclerView) convertView.findViewById(R.id.search_columlist);
                holder.search_medialist = (RecyclerView) convertView.findViewById(R.id.search_medialist);
                holder.tv_colum = (TextView) convertView.findViewById(R.id.tv_colum);
                holder.tv_colum_no = (TextView) convertView.findViewById(R.id.tv_colum_no);
                holder.tv_media = (TextView) convertView.findViewById(R.id.tv_media);
                holder.tv_line1 = (ImageView) convertView.findViewById(R.id.tv_line1);
                holder.tv_line2 = (ImageView) convertView.findViewById(R.id.tv_line2);
                holder.tv_line3 = (ImageView) convertView.findViewById(R.id.tv_line3);
                holder.tv_line4 = (ImageView) convertView.findViewById(R.id.tv_line4);
                // A RecyclerView lays out nothing until it has a layout manager; both lists are
                // vertical.
                holder.search_columlist.setLayoutManager(new LinearLayoutManager(context));
                holder.search_medialist.setLayoutManager(new LinearLayoutManager(context));
                // Tells each RecyclerView that adapter changes never resize it, which saves a
                // relayout of the header when the list contents change.
                holder.search_columlist.setHasFixedSize(true);
                holder.search_medialist.setHasFixedSize(true);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // With no matching columns the list is hidden. colum_no is made visible in both
            // branches, so the entry that opens CustomActivity always shows.
            if(search_new.getData().getColumn_cate().size()==0){
                holder.search_columlist.setVisibility(View.GONE);
                holder.colum_no.setVisibility(View.VISIBLE);
            }else{
                holder.search_columlist.setVisibility(View.VISIBLE);
                holder.colum_no.setVisibility(View.VISIBLE);

                // A new adapter is built on every bind of the header, from the current column list
                // in search_new.
                holder.search_columlist.setAdapter(new SearchColumMediaAdapter(context,1,search_new.getData().getColumn_cate()));
            }
            if(search_new.getData().getMedia().size()==0){
                // With no media matches the whole media section, including its title and lines, is
                // hidden.
                holder.media_ll.setVisibility(View.GONE);
            }else{
                holder.media_ll.setVisibility(View.VISIBLE);

                holder.search_medialist.setAdapter(new SearchColumMediaAdapter(context,search_new.getData().getMedia()));
            }

            // The listener is attached again on each bind and opens CustomActivity when colum_no
            // is tapped.
            holder.colum_no.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {

                    context.startActivity(new Intent(context.getApplicationContext(), CustomActivity.class));
                }
            });
            // Night colors are chosen from the stored preference on every bind, so a theme change
            // shows once the rows are rebound.
            if(SharedPreferencesUtils.getBoolean(context.getApplicationContext(),"yejian", false)){
                holder.tv_colum.setTextColor( context.getResources().getColor(R.color.night_content));
                holder.tv_colum_no.setTextColor( context.getResources().getColor(R.color.night_content));
                holder.tv_media.setTextColor( context.getResources().getColor(R.color.night_content));
                holder.tv_line1.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                holder.tv_line2.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                holder.tv_line3.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                holder.tv_line4.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            }else{
                holder.tv_colum.setTextColor( context.getResources().getColor(R.color.day_content));
                holder.tv_colum_no.setTextColor( context.getResources().getColor(R.color.day_content));
                holder.tv_media.setTextColor( context.getResources().getColor(R.color.day_content));
                holder.tv_line1.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                holder.tv_line2.setBackgroundColor( context.getResources().getColor(R.color.day_line5));
                holder.tv_line3.setBackgroundColor( context.getResources().getColor(R.color.day_line));
                holder.tv_line4.setBackgroundColor( context.getResources().getColor(R.color.day_line5));
            }
            //波纹
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item0_bg != null) {
                    if(SharedPreferencesUtils.getBoolean(context.getApplicationContext(),"yejian", false)){
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    }else{
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }
        }else if(getItemViewType(position)==0){
            // Text-only row, used for items whose main_image list is empty.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.search_new_item0, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.item0_bg = (LinearLayout) convertView.findViewById(R.id.item0_bg);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                // The holder travels on the view's tag, so a recycled convertView skips inflation
                // and findViewById and goes straight to binding.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the header, so the data index is position - 1.
            NewsListBean.NewsPro dataEntity = mdata.get(position-1);
            //检索关键字高亮
            if(dataEntity.getTitle().toLowerCase().contains(keyword.toLowerCase())){
                // Indexes come from the lowercased strings and are applied to the original title.
                // For example, the title "Hello World" with the keyword "world" gives fstart 6 and
                // fend 11, which colors "World". Only the first match is colored.
                int fstart = dataEntity.getTitle().toLowerCase().indexOf(keyword.toLowerCase());
                int fend = fstart + keyword.length();
                SpannableStringBuilder style=new SpannableStringBuilder(dataEntity.getTitle());
                // The span uses a fixed opaque highlight color; SPAN_EXCLUSIVE_INCLUSIVE only
                // matters if text is later inserted at its end.
                style.setSpan(new ForegroundColorSpan(0xfff1180f), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.title.setText(style);
            }else{
                holder.title.setText(dataEntity.getTitle());
            }

            // The source name gets the same first-match highlighting as the title.
            if(dataEntity.getMedia_name().toLowerCase().contains(keyword.toLowerCase())){
                int fstart = dataEntity.getMedia_name().toLowerCase().indexOf(keyword.toLowerCase());
                int fend = fstart + keyword.length();
                SpannableStringBuilder style=new SpannableStringBuilder(dataEntity.getMedia_name());
                style.setSpan(new ForegroundColorSpan(0xfff1180f), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.from.setText(style);
            }else{
                holder.from.setText(dataEntity.getMedia_name());
            }
            // The update time is shown as formatted by FormatTimeUtil.getStandardDateTime.
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));

            if (SharedPreferencesUtils.getBoolean(context.getApplicationContext(), "yejian", false)) {
                // An item counts as read once MyOnClickListener has stored its id under the key id
                // + "search". For example, id "123" reads key "123search", which holds "123" after
                // a click and otherwise falls back to "0", so the comparison fails.
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id()+"search","0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor( context.getResources().getColor(R.color.night_them_color));
                // This background is replaced by the ripple below on API 21 and higher, because
                // the later setBackgroundResource call wins.
                holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                holder.iv_recommend.setImageResource(R.drawable.search_recommend);
            } else {
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id()+"search","0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line5));
                holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                holder.iv_recommend.setImageResource(R.drawable.search_recommend);
            }
            //波纹
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item0_bg != null) {
                    if(SharedPreferencesUtils.getBoolean(context.getApplicationContext(),"yejian", false)){
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    }else{
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

            // A new listener is created on every bind, so a recycled view opens the item it now
            // shows and not the one it was first inflated for.
            convertView.setOnClickListener(new MyOnClickListener(context, position - 1));

        }else if(getItemViewType(position)==1){
            // Thumbnail row, used for items with at least one image.
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.search_new_item1, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.item1_bg = (LinearLayout) convertView.findViewById(R.id.item1_bg);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            NewsListBean.NewsPro dataEntity = mdata.get(position-1);

            if(dataEntity.getTitle().toLowerCase().contains(keyword.toLowerCase())){
                int fstart = dataEntity.getTitle().toLowerCase().indexOf(keyword.toLowerCase());
                int fend = fstart + keyword.length();
                SpannableStringBuilder style=new SpannableStringBuilder(dataEntity.getTitle());
                style.setSpan(new ForegroundColorSpan(0xfff1180f), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.title.setText(style);
            }else{
                holder.title.setText(dataEntity.getTitle());
            }
            if(dataEntity.getMedia_name().toLowerCase().contains(keyword.toLowerCase())){
                int fstart = dataEntity.getMedia_name().toLowerCase().indexOf(keyword.toLowerCase());
                int fend = fstart + keyword.length();
                SpannableStringBuilder style=new SpannableStringBuilder(dataEntity.getMedia_name());
                style.setSpan(new ForegroundColorSpan(0xfff1180f), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.from.setText(style);
            }else{
                holder.from.setText(dataEntity.getMedia_name());
            }
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));

            // get(0) has an element because getItemViewType returns 1 only when main_image is
            // non-empty.
            NewsListBean.NewsPro.MainImageEntity mainImageEntity = dataEntity.getMain_image()
                    .get(0);
            //显示图片
            String imgUrl = mainImageEntity.getThumb();

            // The image is loaded on every bind, so a recycled ImageView receives the current
            // item's thumbnail.
            GlideUtils.getInstance().loadImg(context, imgUrl, holder.img);

            // The background, read-state title color, text colors and divider follow the same
            // rules as the text-only row.
            if (SharedPreferencesUtils.getBoolean(context.getApplicationContext(), "yejian", false)) {
                holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id()+"search","0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            } else {
                holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id()+"search","0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line5));
            }

            //波纹
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item1_bg != null) {
                    if(SharedPreferencesUtils.getBoolean(context.getApplicationContext(),"yejian", false)){
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    }else{
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

            // The listener receives the data index, already shifted past the header.
            convertView.setOnClickListener(new MyOnClickListener(context, position - 1));

        }else if(getItemViewType(position)==2){
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.search_new_item2, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.item3_bg = (LinearLayout) convertView.findViewById(R.id.item3_bg);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                holder.iv_recommend = (ImageView) convertView.findViewById(R.id.iv_recommend);
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            NewsListBean.NewsPro dataEntity = mdata.get(position-1);

            if(dataEntity.getTitle().toLowerCase().contains(keyword.toLowerCase())){
                int fstart = dataEntity.getTitle().toLowerCase().indexOf(keyword.toLowerCase());
                int fend = fstart + keyword.length();
                SpannableStringBuilder style=new SpannableStringBuilder(dataEntity.getTitle());
                style.setSpan(new ForegroundColorSpan(0xfff1180f), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.title.setText(style);
            }else{
                holder.title.setText(dataEntity.getTitle());
            }
            if(dataEntity.getMedia_name().toLowerCase().contains(keyword.toLowerCase())){
                int fstart = dataEntity.getMedia_name().toLowerCase().indexOf(keyword.toLowerCase());
                int fend = fstart + keyword.length();
                SpannableStringBuilder style=new SpannableStringBuilder(dataEntity.getMedia_name());
                style.setSpan(new ForegroundColorSpan(0xfff1180f), fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.from.setText(style);
            }else{
                holder.from.setText(dataEntity.getMedia_name());
            }
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));

            List<NewsListBean.NewsPro.MainImageEntity> main_image = dataEntity.getMain_image();
            NewsListBean.NewsPro.MainImageEntity mainImageEntity = main_image.get(0);
            NewsListBean.NewsPro.MainImageEntity mainImageEntity1 = main_image.get(1);
            NewsListBean.NewsPro.MainImageEntity mainImageEntity2 = main_image.get(2);
            //显示图片
            GlideUtils.getInstance().loadImg(context, mainImageEntity.getThumb(), holder.img);
            GlideUtils.getInstance().loadImg(context, mainImageEntity1.getThumb(), holder.img1);
            GlideUtils.getInstance().loadImg(context, mainImageEntity2.getThumb(), holder.img2);

            if (SharedPreferencesUtils.getBoolean(context.getApplicationContext(), "yejian", false)) {
                holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id()+"search","0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            } else {
                holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id()+"search","0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else{
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line5));
            }

            //波纹
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item3_bg != null) {
                    if(SharedPreferencesUtils.getBoolean(context.getApplicationContext(),"yejian", false)){
                        holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    }else{
                        holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

            convertView.setOnClickListener(new MyOnClickListener(context, position - 1));

        }


        // Returns the reused or newly inflated row after binding.
        return convertView;
    }
    //主题切换
    public void setTheme(boolean msg) {
        // Stores the flag and rebinds every visible row; the colors come from the "yejian"
        // preference, so that preference must already hold the new mode.
        isyejian = msg;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves the header and all row layouts, and each getView branch fills only
     * the fields of its own layout. Within SearchNewsAdapter this nested class is used instead of
     * the package-level ViewHolder of the same name.
     */
    static class ViewHolder {
        //头部状态
        RecyclerView search_columlist, search_medialist;
        LinearLayout media_ll;
        LinearLayout colum_no;
        TextView tv_colum, tv_colum_no, tv_media;
        ImageView tv_line1, tv_line2, img, tv_line3, tv_line4, iv_recommend, xiantiao;

        //标题
        TextView title, from, time;


        //0项
        LinearLayout item0_bg;

        //1项
        LinearLayout item1_bg;

        //3项
        LinearLayout item3_bg;

        ImageView img1, img2;
    }

    /**
     * 监听
     */

    public class MyOnClickListener implements View.OnClickListener {

        /**
         * Index into mdata, not the adapter row.
         */
        private int position;

        /**
         * As an inner class, the listener uses the enclosing adapter's context and mdata when
         * clicked.
         */
        public MyOnClickListener(Context context, int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The clicked row's title is recolored immediately to the read color, without waiting
            // for the list to rebind.
            TextView tv = (TextView) v.findViewById(R.id.title);
            if (SharedPreferencesUtils.getBoolean(context.getApplicationContext(), "yejian", false)) {
                tv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.day_from));
            }

            Intent intent = new Intent();
            intent.setClass(context, NewsDetailActivity.class);
            try {
                // If mdata has shrunk since this listener was bound, this throws and is caught
                // below, and no screen opens. The title has already been recolored by then.
                NewsListBean.NewsPro newsPro = mdata.get(position);
                // Both extras tell the detail screen that it was opened from search.
                intent.putExtra("count_detail", "search");
                intent.putExtra("from_page", "search");
                intent.putExtra("newsDetail", newsPro);
                //用于分享文章封面的图片
                String main_imageStr;
                // Picks a cover image for sharing: the first thumbnail if the item has any images,
                // otherwise Constants.defaultShareImg.
                if (newsPro.getMain_image() != null && newsPro.getMain_image().size() > 0) {
                    main_imageStr = newsPro.getMain_image().get(0).getThumb();
                } else {
                    main_imageStr = Constants.defaultShareImg;
                }
                //取到默认图片时改用 image 字段
                if (Constants.defaultShareImg.equals(main_imageStr) && newsPro.image != null) {
                    // If the choice is still the default image, it is replaced by the item's own
                    // image field whenever that field is set.
                    main_imageStr = newsPro.image;
                }

                intent.putExtra("main_image", main_imageStr);
                String news_id = newsPro.getNews_id();

                // The read marker is saved before the detail screen opens, so rows rebound
                // afterwards show this title in the read color.
                SharedPreferencesUtils.saveString(context, news_id + "search", newsPro.getNews_id());
                context.startActivity(intent);
            } catch (IndexOutOfBoundsException e) {
                // A stale position is only logged; the detail screen is not started.
                e.printStackTrace();
            }
        }
    }
}
