/*
 * Shows a list of column cards, with an optional header row at position 0 and an optional footer
 * row at the end, built from a list of Column objects kept by reference. getItemViewType turns
 * each column's module string into one of four card types. onCreateViewHolder inflates the
 * matching layout, and MyViewHolder looks up only the views that type uses. onBindViewHolder fills
 * each card and picks night or day colours from the "yejian" preference on every bind; weekly and
 * news cards nest a ColumnInAdapter in an inner RecyclerView. Clicks go to one shared listener
 * with header-adjusted positions, while single-item cards open a detail screen themselves and
 * store the item's id in SharedPreferences, which changes the title colour.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.app.Constants;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.Column;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.view.recyclerview.ScrollStaggeredGridLayoutManager;

/**
 * A data row's position maps to mdata as position minus headViewSize. With a header and three
 * columns, positions 1 to 3 show mdata[0] to mdata[2], and a footer, if added, sits at 4.
 */
public class ColumnOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null list yields only header and footer rows, so getItemViewType and onBindViewHolder
     * never look up data for it.
     */
    private List<Column> mdata;
    /**
     * Card view types: module "2" maps here, "1" to PRODUCT, "4" to NEWS_ONE, and "3" or any other
     * value to NEWS.
     */
    private static int TYPE_WEEKLY = 1;
    private static int TYPE_PRODUCT = 2;
    private static int TYPE_NEWS = 3;
    private static int TYPE_NEWS_ONE = 4;
    /**
     * Negative, so they never collide with the positive card types.
     */
    private static final int TYPE_FOOT = -2;
    private static final int TYPE_HEADER = -1;
    /**
     * Each is 0 or 1; getItemCount adds them to the data count and the position offsets depend on
     * them.
     */
    private int headViewSize = 0;
    private int footViewSize = 0;
    private View footView;
    private View headView;
    private boolean isAddFoot = false;
    private boolean isAddHead = false;
    private Context context;
    /**
     * Keyed by "id:cate_id", for example "12:3"; a later bind of that column gives its row the
     * stored adapter.
     */
    private Map<String, ColumnInAdapter> adapterMap = new HashMap<>();

    /**
     * context serves preferences, resources and Glide, and is cast to BaseActivity when a product
     * or single-news card is clicked, so those clicks need an Activity of that type.
     */
    public ColumnOutAdapter(List<Column> newsList, Context context) {
        this.context = context;
        this.mdata = newsList;
    }


    /**
     * Only the first call takes effect. The insert is notified at the old count, before
     * footViewSize becomes 1, which is exactly the new footer's position: with five columns and no
     * header it notifies 5 and the count then becomes 6.
     */
    public void addFooterView(View footView) {
        if (this.footViewSize == 0) {
            this.footView = footView;
            this.notifyItemInserted(this.getItemCount());
            this.footViewSize = 1;
            isAddFoot = true;
        }

    }

    /**
     * The removed position is taken while the footer is still counted, so it is the footer's
     * index; five columns give count 6 and position 5. Does nothing when no footer is present.
     */
    public void removeFooterView() {
        if (this.footViewSize == 1 && this.footViewSize == 1) {
            this.notifyItemRemoved(this.getItemCount() - 1);
            this.footViewSize = 0;
            this.footView = null;
            isAddFoot = false;
        }

    }

    public View getFootView() {
        return footView;
    }

    /**
     * Sends no notify call, and a later call just replaces the stored view while headViewSize
     * stays 1.
     */
    public void addHeadView(View headView) {
        this.headView = headView;
        this.headViewSize = 1;
        isAddHead = true;
    }

    /**
     * The header test runs first, so with a header position 0 is always the header; the footer
     * test uses the current count. Otherwise the column at position minus the header size is read,
     * and its module is compared as a string, so null or any value outside "1" to "4" becomes
     * TYPE_NEWS.
     */
    @Override
    public int getItemViewType(int position) {
        Column column;
        if (this.headViewSize == 1 && position == 0) {
            return TYPE_HEADER;
        } else if (this.footViewSize == 1 && position == this.getItemCount() - 1) {
            return TYPE_FOOT;
        } else {
            if (this.headViewSize == 1) {
                column = mdata.get(position - 1);
            } else {
                column = mdata.get(position);
            }
            return "1".equals(column.getModule()) ? TYPE_PRODUCT :
                    "2".equals(column.getModule()) ? TYPE_WEEKLY :
                            "3".equals(column.getModule()) ? TYPE_NEWS :
                                    "4".equals(column.getModule()) ? TYPE_NEWS_ONE :
                                            TYPE_NEWS;
        }
    }

    @Override
    public int getItemCount() {
        // Example: three columns with a header and a footer give 5; a null list with only a footer
        // gives 1.
        return this.mdata != null ? this.mdata.size() + this.headViewSize + this.footViewSize : this.headViewSize + this.footViewSize;
    }

    /**
     * Takes RecycleNewsAdapter's listener type; this one listener receives title clicks and
     * inner-list item clicks.
     */
    public void setOnItemClickListener(RecycleNewsAdapter.OnItemClickListener l) {
        listener = l;
    }

    private RecycleNewsAdapter.OnItemClickListener listener;

    /**
     * Header and footer rows wrap the single stored view. WEEKLY and NEWS share one layout and
     * differ only in how MyViewHolder sets up the inner list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new MyViewHolder(headView, viewType);
        } else if (viewType == TYPE_FOOT) {
            return new MyViewHolder(footView, viewType);
        } else if (viewType == TYPE_WEEKLY) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_list, parent, false), viewType);
        } else if (viewType == TYPE_NEWS) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_list, parent, false), viewType);
        } else if (viewType == TYPE_PRODUCT) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_product, parent, false), viewType);
        } else if (viewType == TYPE_NEWS_ONE) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column1, parent, false), viewType);
        }
        // getItemViewType only returns the six types handled above.
        return null;

    }

    /**
     * Refreshed from preferences at the start of each bind; MyViewHolder's constructor and the
     * click handlers read whatever the latest bind of any row stored, false before the first bind.
     */
    private boolean isyejian;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Read on every bind, so a change to the preference shows on the next rebind without a new
        // adapter.
        isyejian = SharedPreferencesUtils.getBoolean(context, "yejian", false);
        if (getItemViewType(position) == TYPE_WEEKLY) {
            // Header offset: with a header, position 1 is mdata[0].
            final Column column = headViewSize == 1 ? mdata.get(position - 1) : mdata.get(position);
            // create_time holds seconds as text, and appending "000" makes milliseconds, so
            // "1500000000" becomes 1500000000000 and prints as month-day hour:minute in the
            // default time zone. A null value becomes "null000" and fails to parse, so the time
            // view keeps whatever the recycled holder last showed.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                String dateString = formatter.format(Long.parseLong(column.getCreate_time() + "000"));
                myViewHolder.time.setText(dateString);
                myViewHolder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlideUtils.getInstance().LoadContextCircleBitmap(context, column.getCate_logo(), myViewHolder.icon_img);
            myViewHolder.from.setText(column.getCate_name());
            // Weekly columns get a fresh inner adapter on every bind, unlike TYPE_NEWS below,
            // which caches one per column.
            myViewHolder.recyclerView.setAdapter(new ColumnInAdapter(context, column.getContent(), ColumnInAdapter.TYPE_WEEKLY, column));
            if (isyejian) {
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.night_line));
            } else {
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.day_line5));
            }
        } else if (getItemViewType(position) == TYPE_PRODUCT) {

            final Column column = headViewSize == 1 ? mdata.get(position - 1) : mdata.get(position);

            // Leaves the holder as it was when the column or its content is null.
            if (column == null || column.getContent() == null) return;
            // Only the first content entry is shown, and it must be a NewsListBean.NewsPro or the
            // cast throws.
            final NewsListBean.NewsPro newsPro = (NewsListBean.NewsPro) column.getContent().get(0);
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            try {
                String dateString = formatter.format(Long.parseLong(column.getCreate_time() + "000"));
                myViewHolder.time.setText(dateString);
                myViewHolder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlideUtils.getInstance().loadImg(context, ((NewsListBean.NewsPro) column.getContent().get(0)).image, myViewHolder.img);
            GlideUtils.getInstance().LoadContextCircleBitmap(context, column.getCate_logo(), myViewHolder.icon_img);
            myViewHolder.from.setText(column.getCate_name());
            myViewHolder.title.setText(column.getTitle());
            // A title whose id is stored as its own value (saved on click below) gets the "from"
            // colour, others the "content" colour. The default "0" means an item whose id is "0"
            // also counts as stored.
            if (isyejian) {
                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                else
                myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.night_line));
            } else {
                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                else
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.day_line5));
            }
            // Set on every bind, replacing the recycled holder's earlier listener; it captures
            // this bind's newsPro and holder.
            myViewHolder.ll_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills a missing update_time from create_time before the object goes into the
                    // intent.
                    if (newsPro.getUpdate_time() == null)
                        newsPro.setUpdate_time(newsPro.create_time);

                    Intent intent = null;
                    // Only models "news" and "special" open a screen. For any other, intent stays
                    // null, nothing starts and no id is stored, though the title is still
                    // recoloured below.
                    if ("news".equals(newsPro.getModel())) {
                        intent = new Intent();
                        // Both moburl and weburl end up as appurl, because weburl is copied after
                        // moburl is replaced.
                        newsPro.setNews_id(newsPro.id);
                        newsPro.setMoburl(newsPro.appurl);
                        newsPro.setWeburl(newsPro.getMoburl());
                        ((BaseActivity) context).setNewsDetailIntent(intent);
                        intent.putExtra("count_detail", "column");
                        intent.putExtra("newsDetail", newsPro);
                        // Share image: the first main image's thumbnail if there is one, else
                        // Constants.defaultShareImg. When that gives the default (including a
                        // thumbnail equal to it) and image is set, image wins. Example: no main
                        // images and image "a.jpg" give "a.jpg".
                        String main_image = newsPro.getMain_image() != null && newsPro.getMain_image().size() > 0 ? newsPro.getMain_image().get(0).getThumb() : Constants.defaultShareImg;
                        main_image = Constants.defaultShareImg.equals(main_image) && newsPro.image != null ? newsPro.image : main_image;
                        intent.putExtra("main_image", main_image);
                        // Stores the id under its own key, which the colour checks then treat as
                        // opened.
                        SharedPreferencesUtils.saveString(context,newsPro.id,newsPro.id);
                    } else if ("special".equals(newsPro.getModel())) {
                        intent = new Intent();
                        // The special screen receives a SpecialBean.Special built from the product
                        // fields, with ulike and ucollect set to 0.
                        SpecialBean.Special c = new SpecialBean.Special();
                        c.special_id = newsPro.id;
                        c.appurl = newsPro.appurl;
                        c.create_time = newsPro.create_time;
                        c.title = newsPro.getTitle();
                        c.model = newsPro.getModel();
                        c.main_image = newsPro.image;
                        c.ulike = 0;
                        c.ucollect = 0;
                        c.color = newsPro.getColor();
                        ((BaseActivity) context).setSpecialDetailIntent(intent);
                        intent.putExtra("count_detail", "column");
                        intent.putExtra("huodong",c);
                        SharedPreferencesUtils.saveString(context,newsPro.id,newsPro.id);
                    }
                        // The cast requires context to be a BaseActivity, or it throws.
                        if (intent != null)
                            ((BaseActivity) context).startActivityAnimation(intent);

                        // Recolours at once from the preference just saved, so the new colour
                        // shows without a rebind.
                        if (myViewHolder.title != null)
                            if (isyejian) {
                                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                                else
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                            } else {
                                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                                else
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                            }
                }
            });
        }else if (getItemViewType(position) == TYPE_NEWS_ONE) {
            // Same flow as the product card, with the layout ids MyViewHolder uses for NEWS_ONE;
            // the time is filled after image and title.
            final Column column = headViewSize == 1 ? mdata.get(position - 1) : mdata.get(position);

            if (column == null || column.getContent() == null) return;

            final NewsListBean.NewsPro newsPro = (NewsListBean.NewsPro) column.getContent().get(0);
            GlideUtils.getInstance().loadImg(context, ((NewsListBean.NewsPro) column.getContent().get(0)).image, myViewHolder.img);
            GlideUtils.getInstance().LoadContextCircleBitmap(context, column.getCate_logo(), myViewHolder.icon_img);
            myViewHolder.from.setText(column.getCate_name());
            myViewHolder.title.setText(column.getTitle());
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                String dateString = formatter.format(Long.parseLong(column.getCreate_time() + "000"));
                myViewHolder.time.setText(dateString);
                myViewHolder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isyejian) {
                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                else
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.night_line));
            } else {
                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                else
                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.day_line5));
            }
            myViewHolder.ll_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsPro.getUpdate_time() == null)
                        newsPro.setUpdate_time(newsPro.create_time);

                    Intent intent = null;
                    if ("news".equals(newsPro.getModel())) {
                        intent = new Intent();
                        // Order differs from the product branch: weburl takes moburl's old value
                        // before moburl becomes appurl.
                        newsPro.setNews_id(newsPro.id);
                        newsPro.setWeburl(newsPro.getMoburl());
                        newsPro.setMoburl(newsPro.appurl);
                        ((BaseActivity) context).setNewsDetailIntent(intent);
                        intent.putExtra("count_detail", "column");
                        intent.putExtra("newsDetail", newsPro);
                        String main_image = newsPro.getMain_image() != null && newsPro.getMain_image().size() > 0 ? newsPro.getMain_image().get(0).getThumb() : Constants.defaultShareImg;
                        main_image = Constants.defaultShareImg.equals(main_image) && newsPro.image != null ? newsPro.image : main_image;
                        intent.putExtra("main_image", main_image);
                        SharedPreferencesUtils.saveString(context,newsPro.id,newsPro.id);
                    } else if ("special".equals(newsPro.getModel())) {
                        intent = new Intent();
                        SpecialBean.Special c = new SpecialBean.Special();
                        c.special_id = newsPro.id;
                        c.appurl = newsPro.appurl;
                        c.create_time = newsPro.create_time;
                        c.title = newsPro.getTitle();
                        c.model = newsPro.getModel();
                        c.main_image = newsPro.image;
                        c.ulike = 0;
                        c.ucollect = 0;
                        c.color = newsPro.getColor();
                        ((BaseActivity) context).setSpecialDetailIntent(intent);
                        intent.putExtra("count_detail", "column");
                        intent.putExtra("huodong",c);
                        SharedPreferencesUtils.saveString(context,newsPro.id,newsPro.id);
                    }
                        if (intent != null)
                            ((BaseActivity) context).startActivityAnimation(intent);

                        if (myViewHolder.title != null)
                            if (isyejian) {
                                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                                else
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                            } else {
                                if(SharedPreferencesUtils.getString(context,newsPro.id,"0").equals(newsPro.id))
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                                else
                                    myViewHolder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                            }
                }
            });
        }else if (getItemViewType(position) == TYPE_NEWS) {
            // Multi-item news column: its inner adapter is kept in adapterMap, so rebinding the
            // same column reuses one adapter instead of building a new one.
            Column column = headViewSize == 1 ? mdata.get(position - 1) : mdata.get(position);
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                String dateString = formatter.format(Long.parseLong(column.getCreate_time() + "000"));
                myViewHolder.time.setText(dateString);
                myViewHolder.time.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlideUtils.getInstance().LoadContextCircleBitmap(context, column.getCate_logo(), myViewHolder.icon_img);
            myViewHolder.from.setText(column.getCate_name());
            if (isyejian) {
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.night_line));
            } else {
                myViewHolder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.day_line5));
            }
            // The key joins id and cate_id, so columns with the same pair share one adapter.
            if (adapterMap.get(column.getId() + ":" + column.getCate_id()) == null) {
                ColumnInAdapter adapter = new ColumnInAdapter(context, column.getContent(), ColumnInAdapter.TYPE_NEWS, column);
                myViewHolder.recyclerView.setAdapter(adapter);
                // Inner item clicks report the outer card's header-adjusted position with ll_title
                // as the view, not the inner item or its index. The listener stays tied to the
                // holder that first bound this column, even when the cached adapter is later
                // attached to another holder.
                adapter.setOnMoreItemClickListener(new ColumnInAdapter.OnMoreItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        int p = myViewHolder.getAdapterPosition();
                        if (ColumnOutAdapter.this.headViewSize == 1)
                            p--;

                        if (listener != null)
                            listener.onItemClick(myViewHolder.ll_title, p);
                    }
                });
                adapterMap.put(column.getId() + ":" + column.getCate_id(), adapter);
            } else {
                // Later binds give the holder's inner list this column's cached adapter if it holds
                // another or none, then replace that adapter's data.
                ColumnInAdapter adapter = adapterMap.get(column.getId() + ":" + column.getCate_id());
                if (myViewHolder.recyclerView.getAdapter() != adapter) myViewHolder.recyclerView.setAdapter(adapter);
                // Errors from replacing the data are printed and otherwise ignored, leaving the
                // adapter's previous contents.
                try {
                    adapter.setData(column.getContent());
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Header and footer binds only repaint the background; their contents belong to the view
        // the caller supplied.
        if (getItemViewType(position) == TYPE_FOOT) {
            if (isyejian) {
                myViewHolder.convertView.setBackgroundResource(R.color.night_bg);
            } else {
                myViewHolder.convertView.setBackgroundResource(R.color.white);
            }
        }
        if (getItemViewType(position) == TYPE_HEADER) {
            if (isyejian)
                myViewHolder.convertView.setBackgroundResource(R.color.night_bg);
            else
                myViewHolder.convertView.setBackgroundResource(R.color.white);

        }


    }

    /**
     * Only the fields that the row's type needs are looked up and the rest stay null. That is why
     * product and single-news binds use title and ll_bottom, while weekly and news binds use
     * recyclerView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TextView title;
        TextView from;
        View view_line;
        ImageView img;
        View convertView;
        View ll_title;
        TextView time;
        View ll_bottom;
        ImageView icon_img;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            convertView = itemView;
            if (viewType == TYPE_WEEKLY) {
                from = (TextView) itemView.findViewById(R.id.from);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                // Both inner-list types use ScrollStaggeredGridLayoutManager with a first argument
                // of 1; WEEKLY passes 1 as the second argument, NEWS passes 0.
                ScrollStaggeredGridLayoutManager slManager = new ScrollStaggeredGridLayoutManager(1, 1);
                recyclerView.setLayoutManager(slManager);
                time = (TextView) itemView.findViewById(R.id.time);
                ll_title = itemView.findViewById(R.id.ll_title);
                icon_img = (ImageView) itemView.findViewById(R.id.icon_img);
                view_line = itemView.findViewById(R.id.view_line);

            } else if (viewType == TYPE_NEWS) {
                from = (TextView) itemView.findViewById(R.id.from);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
                ScrollStaggeredGridLayoutManager slManager = new ScrollStaggeredGridLayoutManager(1, 0);
                recyclerView.setLayoutManager(slManager);
                time = (TextView) itemView.findViewById(R.id.time);
                ll_title = itemView.findViewById(R.id.ll_title);
                icon_img = (ImageView) itemView.findViewById(R.id.icon_img);
                view_line = itemView.findViewById(R.id.view_line);
            } else if (viewType == TYPE_PRODUCT) {
                icon_img = (ImageView) itemView.findViewById(R.id.icon_img);
                title = (TextView) itemView.findViewById(R.id.title);
                from = (TextView) itemView.findViewById(R.id.from);
                time = (TextView) itemView.findViewById(R.id.time);
                img = (ImageView) itemView.findViewById(R.id.img);
                ll_bottom = itemView.findViewById(R.id.ll_bottom);
                ll_title = itemView.findViewById(R.id.ll_title);
                view_line = itemView.findViewById(R.id.view_line);

            } else if (viewType == TYPE_NEWS_ONE) {
                // This layout uses its own ids: media_img, view_top and xiantiao fill the shared
                // icon_img, ll_title and view_line fields.
                icon_img = (ImageView) itemView.findViewById(R.id.media_img);
                title = (TextView) itemView.findViewById(R.id.title);
                from = (TextView) itemView.findViewById(R.id.from);
                time = (TextView) itemView.findViewById(R.id.time);
                img = (ImageView) itemView.findViewById(R.id.img);
                ll_bottom = itemView.findViewById(R.id.ll_bottom);
                ll_title = itemView.findViewById(R.id.view_top);
                view_line = itemView.findViewById(R.id.xiantiao);
            }

            // Card rows forward title clicks with a header-adjusted position. getAdapterPosition
            // gives RecyclerView.NO_POSITION (-1) when the holder has no position, which reaches
            // the listener as -1, or -2 with a header.
            if (viewType != TYPE_HEADER && viewType != TYPE_FOOT) {

                if (ll_title != null)
                    ll_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int p = MyViewHolder.this.getAdapterPosition();
                            if (ColumnOutAdapter.this.headViewSize == 1)
                                p--;

                            if (listener != null)
                                listener.onItemClick(v, p);
                        }
                    });

            } else {
                // The first background uses isyejian from the latest bind, false before any;
                // onBindViewHolder sets it again for header and footer rows.
                if (convertView != null) {
                    if (isyejian)
                        convertView.setBackgroundResource(R.color.night_bg);
                    else
                        convertView.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
