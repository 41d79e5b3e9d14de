/*
 * Renders one of three row kinds in a RecyclerView: weekly title rows whose text ends in an
 * underlined two-character suffix, news cards with an image whose last slot is a "more" tile, and
 * subscription tiles with a subscribe toggle. The constructor used picks the backing list (mdata,
 * clumnbean or topbean) and the fixed type, and that type alone decides every row's view type,
 * count source, layout and holder fields. Each bind reads the "yejian" preference into a shared
 * field that the click listeners reuse later when they recolour a title. Whether an item counts as
 * opened is a SharedPreferences string stored under the item's own id, written on click and
 * compared on bind. Clicks launch detail activities through the Context, which must be a
 * BaseActivity for news and special rows.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.activity.ColumnDetailActivity;
import wan.ke.ji.activity.SubDetailActivity;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.Column;
import wan.ke.ji.bean.FirstBean;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.bean.UpDataOrder;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SubscribeUtil;

/**
 * Each constructor fills exactly one of mdata, clumnbean and topbean and leaves the others null,
 * and setData only touches mdata; the null checks in getItemCount and onBindViewHolder use this to
 * choose a rendering path.
 */
public class ColumnInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //	填充周刊类型,新闻类型
    public static int TYPE_WEEKLY = 1;
    /**
     * The row kinds are compared by value against the type field; any type other than 1 or 3 is
     * treated as TYPE_NEWS by getItemViewType.
     */
    public static int TYPE_NEWS = 2;
    public static int TYPE_HANDPIC_SUB = 3;
    /**
     * mdata feeds setColumData and setColumClick, clumnbean feeds setWeekly, setNews and the
     * inline listener in onBindViewHolder, and topbean feeds setHandpic; adapter positions index
     * straight into whichever list is in use.
     */
    private List<NewsListBean.NewsPro> mdata;
    private List<FirstBean.DataBean.TopconBean> topbean;
    private List<FirstBean.DataBean.ContentBean> clumnbean;
    private Context context;
    /**
     * Refreshed on every onBindViewHolder and read afterwards by click listeners, so a click
     * recolours with the value seen at the most recent bind of any row, not necessarily this row's
     * own bind.
     */
    private boolean isyejian;
    private int type;
    private int from;
    /**
     * Only set by the four-argument mdata constructor; setColumClick hands it on as the "column"
     * parcelable when the last news slot is clicked.
     */
    private Column column;
    /**
     * Source for the Column built when the last news slot is clicked in the clumnbean path; that
     * Column's content is copied from dataBean.getContent(), not from clumnbean.
     */
    private FirstBean.DataBean dataBean;
    private String clum;

    /**
     * mdata-backed rows without a Column, so column stays null for the last news slot's launch.
     */
    public ColumnInAdapter(Context context, List<NewsListBean.NewsPro> beanlist, int type) {
        this.context = context;
        this.type = type;
        this.mdata = beanlist;

    }

    /**
     * mdata-backed rows plus the Column that the last TYPE_NEWS slot passes to
     * ColumnDetailActivity.
     */
    public ColumnInAdapter(Context context, List<NewsListBean.NewsPro> beanlist, int type, Column column) {
        this.context = context;
        this.type = type;
        this.mdata = beanlist;
        this.column = column;
    }



    /**
     * clumnbean-backed rows; other is the enclosing data block whose fields and content list are
     * copied into a new Column when the last TYPE_NEWS slot is clicked.
     */
    public ColumnInAdapter(Context context, List<FirstBean.DataBean.ContentBean> clumnbean, int type, int from, FirstBean.DataBean other) {
        this.context = context;
        this.type = type;
        this.clumnbean = clumnbean;
        this.from = from;
        this.dataBean = other;
    }

    /**
     * Only context, type and topbean are kept; the from and other arguments are not read. Pair it
     * with TYPE_HANDPIC_SUB, because only that type makes getItemCount size the list from topbean.
     */
    public ColumnInAdapter(Context context, List<FirstBean.DataBean.TopconBean> topbean, int type, int from, int other) {
        this.context = context;
        this.type = type;
        this.topbean = topbean;
    }

    /**
     * Replaces only the mdata reference and does not notify the RecyclerView, so the caller must
     * call a notify method for the change to show; getItemCount still prefers clumnbean whenever
     * that list is non-null.
     */
    public void setData(List<NewsListBean.NewsPro> list) {
        this.mdata = list;
    }

    /**
     * Ignores position: every row in the adapter shares one view type taken from the constructor's
     * type. For example type 1 gives 1, type 3 gives 3, and type 0 or 2 gives TYPE_NEWS.
     */
    @Override
    public int getItemViewType(int position) {
        return type == TYPE_WEEKLY ? TYPE_WEEKLY : type == TYPE_HANDPIC_SUB ? TYPE_HANDPIC_SUB : TYPE_NEWS;
    }

    /**
     * Picks the list to count in this order: clumnbean for weekly or news, topbean for
     * TYPE_HANDPIC_SUB, otherwise mdata, with a null list counting as 0; the later mdata branches
     * all resolve to mdata's size. For example type 2 with a clumnbean of 5 gives 5 even if mdata
     * is also set, and type 3 with a null topbean gives 0.
     */
    @Override
    public int getItemCount() {
        return clumnbean != null && type == TYPE_WEEKLY ? (clumnbean != null ? clumnbean.size() : 0) :
                clumnbean != null && type == TYPE_NEWS ? (clumnbean != null ? clumnbean.size() : 0) :
                        type == TYPE_HANDPIC_SUB ? (topbean != null ? topbean.size() : 0) :
                                mdata != null && type == TYPE_WEEKLY ? (mdata != null ? mdata.size() : 0) :
                                        mdata != null && type == TYPE_NEWS ? (mdata != null ? mdata.size() : 0) :
                                                (mdata != null ? mdata.size() : 0);
    }

    /**
     * Weekly rows use the vertical layout, TYPE_HANDPIC_SUB (tested on the adapter's type field,
     * which matches viewType because the view type is derived from it) the subscription tile
     * layout, and all other types the horizontal card layout; attachToRoot false leaves attaching
     * to the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_WEEKLY ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_vertical, parent, false), viewType) :
                type == TYPE_HANDPIC_SUB ? new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_handpic_sub, parent, false), viewType) :
                        new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_horizontal, parent, false), viewType);

    }


    /**
     * Binding runs in three passes: content from mdata, content from clumnbean or topbean, then
     * click wiring; each pass picks its branch from which list is non-null and the adapter-wide
     * view type.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) mHolder;
        // Read again on every bind so a change to the preference shows as rows are rebound; the
        // stored field is also what later click handlers see.
        isyejian = SharedPreferencesUtils.getBoolean(context, "yejian", false);
        // mdata-backed rows; setColumData receives the type explicitly and covers both the weekly
        // and the news layouts.
        if (mdata != null && getItemViewType(position) == TYPE_WEEKLY)
            setColumData(holder, position, isyejian, TYPE_WEEKLY);
        else if (mdata != null && getItemViewType(position) == TYPE_NEWS)
            setColumData(holder, position, isyejian, TYPE_NEWS);

        // clumnbean rows go to setWeekly or setNews; the TYPE_HANDPIC_SUB branch has no list check
        // and relies on getItemCount returning 0 for a null topbean, which keeps bind from being
        // called at all.
        if (clumnbean != null && getItemViewType(position) == TYPE_WEEKLY)
            setWeekly(holder, position, isyejian);
        else if (clumnbean != null && getItemViewType(position) == TYPE_NEWS)
            setNews(holder, position, isyejian);
        else if (getItemViewType(position) == TYPE_HANDPIC_SUB)
            setHandpic(holder, position, isyejian);

        // Setting a listener on convertView replaces the one installed by MyViewHolder, so
        // OnItemClickListener only receives clicks on TYPE_HANDPIC_SUB rows; mdata rows use
        // setColumClick and clumnbean rows the anonymous listener below.
        if (mdata != null && (getItemViewType(position) == TYPE_WEEKLY || getItemViewType(position) == TYPE_NEWS))
            setColumClick(holder, position);
        else if (getItemViewType(position) == TYPE_WEEKLY || getItemViewType(position) == TYPE_NEWS)
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The last news position is the more tile drawn by setNews, so clicking it
                    // opens the whole column rather than an article.
                    if (getItemViewType(position) == TYPE_NEWS && position == getItemCount() - 1) {
                        long time;
                        // The launch is deferred by 50 ms on API 21 and above and by 400 ms on
                        // older releases, posted on the clicked row's view.
                        if (Build.VERSION.SDK_INT >= 21) {
                            time = 50;
                        } else {
                            time = 400;
                        }
                        holder.convertView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Builds a Column from dataBean field by field; setCate_id is
                                // called twice, and the later call leaves cate_id equal to
                                // dataBean's cate id rather than its id.
                                Column pro = new Column();
                                try {

                                    pro.setId(dataBean.getId());
                                    pro.setCate_id(dataBean.getId());
                                    pro.setTitle(dataBean.getTitle());
                                    pro.setCate_id(dataBean.getCate_id());
                                    pro.setCate_bg(dataBean.getCate_bg());
                                    pro.setCate_name(dataBean.getCate_name());
                                    pro.setCreate_time(dataBean.getCreate_time());
                                    pro.setCate_logo(dataBean.getCate_logo());
                                    pro.setModule(dataBean.getModule());
                                    pro.setCate_slogan(dataBean.getCate_slogan());
                                    // Each ContentBean becomes a NewsPro whose main_image list
                                    // holds one entry, with the content's image used as both
                                    // imgurl and thumb; three content entries yield three NewsPro
                                    // objects, each with a one-element image list.
                                    List<NewsListBean.NewsPro> content = new ArrayList<>();
                                    for (int i = 0; i < dataBean.getContent().size(); i++) {
                                        NewsListBean.NewsPro newsPro = new NewsListBean.NewsPro();
                                        newsPro.setId(dataBean.getContent().get(i).getId());
                                        newsPro.setTitle(dataBean.getContent().get(i).getTitle());
                                        newsPro.setMoburl(dataBean.getContent().get(i).getMoburl());
                                        newsPro.setColor(dataBean.getContent().get(i).getColor());
                                        newsPro.setMedia_id(dataBean.getContent().get(i).getMedia_id());
                                        newsPro.setModel(dataBean.getContent().get(i).getModel());
                                            List<NewsListBean.NewsPro.MainImageEntity> main_image = new ArrayList<>();
                                            NewsListBean.NewsPro.MainImageEntity img = new NewsListBean.NewsPro.MainImageEntity();
                                            img.setImgurl(dataBean.getContent().get(i).getImage());
                                            img.setThumb(dataBean.getContent().get(i).getImage());
                                            main_image.add(img);
                                            newsPro.setMain_image(main_image);
                                        newsPro.setMain_image(main_image);
                                        content.add(newsPro);
                                    }
                                    pro.setContnet(content);
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                // The built Column travels as a Parcelable under the "column" key.
                                Intent intent = new Intent(context, ColumnDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("column", pro);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        }, time);
                    } else {
                        // Ordinary positions map straight into clumnbean; the model string picks
                        // the destination, and a model other than "news" or "special" leaves
                        // intent null, so nothing launches although the item is still marked
                        // opened below.
                        FirstBean.DataBean.ContentBean contentBean = clumnbean.get(position);
                        NewsListBean.NewsPro newsPro = new NewsListBean.NewsPro();
                        Intent intent = null;
                        // The Context is cast to BaseActivity here and for special rows, so it
                        // must be one or the cast throws ClassCastException; setNewsDetailIntent
                        // is given the empty intent before the extras are added.
                        if ("news".equals(contentBean.getModel())) {
                            intent = new Intent();
                            newsPro.setNews_id(contentBean.getId());
                            newsPro.setAppurl(contentBean.getAppurl());
                            newsPro.setMoburl(contentBean.getMoburl());
                            newsPro.setTitle(contentBean.getTitle());
                            newsPro.setMedia_id(contentBean.getMedia_id());
                            newsPro.setColor(contentBean.getColor());
                            newsPro.setUpdate_time(contentBean.update_time);
                            newsPro.setMedia_name(contentBean.media_name);
                            newsPro.setMedia_id(contentBean.getMedia_id());
                            ((BaseActivity) context).setNewsDetailIntent(intent);
                            // Both news and special launches carry "count_detail" set to "column"
                            // next to the item payload.
                            intent.putExtra("count_detail", "column");
                            intent.putExtra("newsDetail", newsPro);
                            intent.putExtra("main_image", contentBean.getImage());
                        } else if ("special".equals(contentBean.getModel())) {
                            intent = new Intent();
                            SpecialBean.Special special = new SpecialBean.Special();
                            special.special_id = contentBean.getId();
                            special.appurl = contentBean.getAppurl();
                            special.title = contentBean.getTitle();
                            special.model = contentBean.getModel();
                            special.main_image = contentBean.getImage();
                            // A special built here starts with ulike and ucollect at 0 and takes
                            // its create_time from the content's update_time.
                            special.ulike = 0;
                            special.ucollect = 0;
                            special.color = contentBean.getColor();
                            special.create_time = contentBean.update_time;
                            ((BaseActivity) context).setSpecialDetailIntent(intent);
                            intent.putExtra("count_detail", "column");
                            intent.putExtra("huodong", special);
                        }
                        // Stores the id under a key equal to the id; the opened check compares
                        // getString(id, "0") with the id, so id "57" reads "0" before any click
                        // and "57" after. Saving before recolouring lets the check below read back
                        // the value just saved.
                        SharedPreferencesUtils.saveString(context, contentBean.getId(), contentBean.getId());
                        // Launches through startActivity on the BaseActivity; setColumClick uses
                        // startActivityAnimation instead.
                        if (intent != null) {
                            ((BaseActivity) context).startActivity(intent);
                        }
                        // Recolours the clicked row immediately rather than waiting for a rebind:
                        // night mode picks the night opened or normal colour, day mode rebuilds
                        // the weekly spannable or sets the day colour on news titles.
                        if (holder.title != null)
                            if (isyejian) {
                                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                                } else {
                                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));

                                }
                            } else {
                                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                                    if (getItemViewType(position) == TYPE_WEEKLY) {
                                        // Same text as setWeekly: the title, a space and a
                                        // two-character suffix, with the last two characters
                                        // styled apart and underlined. For title "AB" the text has
                                        // length 5, the title style covers 0 to 3 and the suffix 3
                                        // to 5.
                                        SpannableString styledText = new SpannableString(contentBean.getTitle() + " 详情");

                                        int length = styledText.length();
                                        if (isyejian) {
                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_night), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {

                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day_from), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from growing if
                                        // text is later inserted at either of its edges.
                                        styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style2), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        styledText.setSpan(new UnderlineSpan(), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.title.setText(styledText, TextView.BufferType.SPANNABLE);
                                    } else
                                        holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                                } else {
                                    if (getItemViewType(position) == TYPE_WEEKLY) {
                                        SpannableString styledText = new SpannableString(contentBean.getTitle() + " 详情");

                                        int length = styledText.length();
                                        if (isyejian) {
                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_night), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {

                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style2), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        styledText.setSpan(new UnderlineSpan(), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.title.setText(styledText, TextView.BufferType.SPANNABLE);
                                    } else
                                        holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                                }
                            }
                    }
                }
            });
    }
 
    /**
     * Click handling for mdata rows, following the clumnbean listener in onBindViewHolder except
     * that the last news slot passes the stored column field as it is and item launches use
     * startActivityAnimation.
     */
    private void setColumClick(final MyViewHolder holder, final int position) {
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same last-slot test as setColumData, whose last news position shows the more
                // tile.
                if (getItemViewType(position) == TYPE_NEWS && position == getItemCount() - 1) {
                    long time;
                    if (Build.VERSION.SDK_INT >= 21) {
                        time = 50;
                    } else {
                        time = 400;
                    }
                    holder.convertView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ColumnDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // column is null when the three-argument constructor was used; it is
                            // put into the bundle unchanged.
                            bundle.putParcelable("column", column);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }, time);
                } else {
                    // mdata was checked in onBindViewHolder before this listener was set; this
                    // check covers setData replacing it with null after binding.
                    if (mdata != null) {
                        NewsListBean.NewsPro contentBean = mdata.get(position);
                        NewsListBean.NewsPro newsPro = new NewsListBean.NewsPro();
                        // Unlike the clumnbean path, the news branch here also copies weburl, and
                        // the "main_image" extra carries the item's getImage value.
                        Intent intent = null;
                        if ("news".equals(contentBean.getModel())) {
                            intent = new Intent();
                            newsPro.setNews_id(contentBean.getId());
                            newsPro.setAppurl(contentBean.getAppurl());
                            newsPro.setMoburl(contentBean.getMoburl());
                            newsPro.setWeburl(contentBean.getWeburl());
                            newsPro.setUpdate_time(contentBean.getUpdate_time());
                            newsPro.setMedia_name(contentBean.getMedia_name());
                            newsPro.setMedia_id(contentBean.getMedia_id());
                            newsPro.setTitle(contentBean.getTitle());
                            ((BaseActivity) context).setNewsDetailIntent(intent);
                            intent.putExtra("count_detail", "column");
                            intent.putExtra("newsDetail", newsPro);
                            intent.putExtra("main_image", contentBean.getImage());
                        } else if ("special".equals(contentBean.getModel())) {
                            intent = new Intent();
                            SpecialBean.Special special = new SpecialBean.Special();
                            special.special_id = contentBean.getId();
                            special.appurl = contentBean.getAppurl();
                            special.title = contentBean.getTitle();
                            special.model = contentBean.getModel();
                            special.main_image = contentBean.getImage();
                            special.ulike = 0;
                            special.ucollect = 0;
                            special.color = contentBean.getColor();
                            special.create_time = contentBean.getUpdate_time();
                            ((BaseActivity) context).setSpecialDetailIntent(intent);
                            intent.putExtra("count_detail", "column");
                            intent.putExtra("huodong", special);
                        }
                        // Marks the item opened with its id as both key and value, before the
                        // title is repainted.
                        SharedPreferencesUtils.saveString(context, contentBean.getId(), contentBean.getId());
                        // startActivityAnimation on BaseActivity performs the launch in this path.
                        if (intent != null) {
                            ((BaseActivity) context).startActivityAnimation(intent);
                        }
                        // Repaints the title from the just-saved opened state, using the isyejian
                        // value from the most recent bind.
                        if (holder.title != null)
                            if (isyejian) {
                                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                                } else {
                                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));

                                }
                            } else {
                                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                                    // Weekly rows are repainted by rebuilding the spannable with
                                    // the opened style, matching how setWeekly draws them; other
                                    // rows only change their text colour.
                                    if (getItemViewType(position) == TYPE_WEEKLY) {
                                        SpannableString styledText = new SpannableString(contentBean.getTitle() + " 详情");

                                        int length = styledText.length();
                                        if (isyejian) {
                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_night), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {

                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day_from), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style2), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        styledText.setSpan(new UnderlineSpan(), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.title.setText(styledText, TextView.BufferType.SPANNABLE);
                                    } else
                                        holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                                } else {
                                    if (getItemViewType(position) == TYPE_WEEKLY) {
                                        SpannableString styledText = new SpannableString(contentBean.getTitle() + " 详情");

                                        int length = styledText.length();
                                        if (isyejian) {
                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_night), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {

                                            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }

                                        styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style2), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        styledText.setSpan(new UnderlineSpan(), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        holder.title.setText(styledText, TextView.BufferType.SPANNABLE);
                                    } else
                                        holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                                }
                            }
                    }
                }
            }
        });
    }


    /**
     * Binds one subscription tile from topbean: title colour from the opened state, logo loading
     * by mode, the subscribe icon from issub, and two click targets, ll_title to open details and
     * iv_sub to toggle the subscription.
     */
    private void setHandpic(final MyViewHolder holder, final int position, boolean isyejian) {
        final FirstBean.DataBean.TopconBean topmediaBean = topbean.get(position);
        if (isyejian) {
            // Here the opened key is the subscribe_id rather than an item id, read with the same
            // "0" default as the other rows.
            if (SharedPreferencesUtils.getString(context, topmediaBean.getSubscribe_id(), "0").equals(topmediaBean.getSubscribe_id())) {
                holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
            }
            // Night mode loads the logo fit-XY with the night placeholder; day mode loads it as a
            // circle instead.
            GlideUtils.getInstance().LoadDefaltFitXY(context, topmediaBean.getLogo(), holder.img, R.drawable.default_img_np_nig);
        } else {
            if (SharedPreferencesUtils.getString(context, topmediaBean.getSubscribe_id(), "0").equals(topmediaBean.getSubscribe_id())) {
                holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
            }
            GlideUtils.getInstance().LoadContextCircleBitmap(context, topmediaBean.getLogo(), holder.img);
        }
        // Only issub equal to 1 shows the subscribed icon; the toggle below writes 2 for
        // unsubscribed, and 2 or any other value shows the off icon.
        if (topmediaBean.issub == 1) {
            holder.iv_sub.setBackgroundResource(R.drawable.first_sub_on);
        } else {
            holder.iv_sub.setBackgroundResource(R.drawable.first_sub_off);
        }
        holder.title.setText(topmediaBean.getTitle());
        // The title area opens SubDetailActivity with a SubDataEntity copied from the bean,
        // including the current issub, passed as a Serializable under "MyOrder".
        holder.ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ArrayIndexOutOfBoundsException while building or launching is printed and the
                // click is dropped.
                try {
                    SubscribeMainBean.SubDataEntity subDataEntity = new SubscribeMainBean.SubDataEntity();
                    subDataEntity.setSubscribe_id(topmediaBean.getSubscribe_id());
                    subDataEntity.setTitle(topmediaBean.getTitle());
                    subDataEntity.setLogo(topmediaBean.getLogo());
                    subDataEntity.setSlogan(topmediaBean.getSlogan());
                    subDataEntity.setType(topmediaBean.getType());
                    subDataEntity.setSlogan(topmediaBean.getSlogan());
                    subDataEntity.setIssub(topmediaBean.issub);
                    Intent i = new Intent(context, SubDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MyOrder", subDataEntity);
                    i.putExtras(bundle);
                    context.startActivity(i);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // Toggles the subscription and mutates topmediaBean.issub in place, so the bean kept in
        // topbean carries the new state into later binds without reloading the list.
        holder.iv_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SubscribeMainBean.SubDataEntity subDataEntity = new SubscribeMainBean.SubDataEntity();
                subDataEntity.setSubscribe_id(topmediaBean.getSubscribe_id());
                subDataEntity.setTitle(topmediaBean.getTitle());
                subDataEntity.setLogo(topmediaBean.getLogo());
                subDataEntity.setSlogan(topmediaBean.getSlogan());
                subDataEntity.setType(topmediaBean.getType());
                subDataEntity.setSlogan(topmediaBean.getSlogan());
                int isChangeSub;//1==订阅，0==未订阅
                // Unsubscribe branch: the MyOrderDB row is removed and the icon switched before
                // cancelSub is called with a null callback, so that call's result is not reported
                // back here.
                if (topmediaBean.issub == 1) {
                    topmediaBean.issub = 2;
                    subDataEntity.setIssub(2);
                    MyOrderDB.getDB(context.getApplicationContext()).deleteMyOrder(subDataEntity);

                    holder.iv_sub.setBackgroundResource(R.drawable.first_sub_off);
                    //调用取消订阅接口
                    SubscribeUtil.cancelSub(context.getApplicationContext(), subDataEntity, null);
                    isChangeSub = 0;
                } else {
                    // Subscribe branch: the entity is stored in MyOrderDB, then the remote call
                    // depends on getType, mediaSub for 1 and themeSub for 2, while any other type
                    // changes only local state.
                    topmediaBean.issub = 1;
                    subDataEntity.setIssub(1);
                    isChangeSub = 1;
                    MyOrderDB.getDB(context.getApplicationContext()).addMyOrder(subDataEntity);
                    holder.iv_sub.setBackgroundResource(R.drawable.first_sub_on);
                    if (subDataEntity.getType() == 1) {
                        //订阅媒体接口
                        SubscribeUtil.mediaSub(context.getApplicationContext(), subDataEntity, null);
                    } else if (subDataEntity.getType() == 2) {
                        //订阅主题接口
                        SubscribeUtil.themeSub(context.getApplicationContext(), subDataEntity, null);
                    }
                }
                // After either branch an UpDataOrder event is posted on the default EventBus and
                // "isChangeSub" is saved as 0 after unsubscribing or 1 after subscribing.
                EventBus.getDefault().post(new UpDataOrder("更新UI"));
                SharedPreferencesUtils.saveInt(context.getApplicationContext(), "isChangeSub", isChangeSub);
            }
        });
    }

    /**
     * Binds a news card from clumnbean; the last position always becomes the more tile, so with 5
     * beans positions 0 to 3 show beans 0 to 3, position 4 shows the tile and bean 4 is not
     * displayed.
     */
    private void setNews(MyViewHolder holder, int position, boolean isyejian) {

        // Visibility is set in both branches because holders are recycled, and a holder that once
        // showed the tile must get ll_title back.
        if (position == getItemCount() - 1) {
            holder.ll_title.setVisibility(View.GONE);
            holder.ll_more.setVisibility(View.VISIBLE);
        } else {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.ll_more.setVisibility(View.GONE);
            FirstBean.DataBean.ContentBean contentBean = clumnbean.get(position);
            if (isyejian) {
                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                GlideUtils.getInstance().LoadDefaltFitXY(context, contentBean.getImage(), holder.img, R.drawable.default_img_np_nig);

            } else {
                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                GlideUtils.getInstance().LoadDefaltFitXY(context, contentBean.getImage(), holder.img, R.drawable.default_img_np);

            }
            holder.title.setText(contentBean.getTitle());
        }
        // Backgrounds are applied at every position, including the more tile, so both containers
        // follow the current mode after recycling.
        if (isyejian) {
            holder.ll_title.setBackgroundResource(R.drawable.bg_rectangle_night_stroke);
            holder.ll_more.setBackgroundResource(R.drawable.bg_rectangle_dashgap_night);
        } else {
            holder.ll_more.setBackgroundResource(R.drawable.bg_rectangle_dashgap);
            holder.ll_title.setBackgroundResource(R.drawable.bg_rectangle_column_stroke);
        }
    }

    /**
     * The title and its two-character suffix are styled apart; in night mode the opened state is
     * ignored and every title gets the night style, while day mode picks the opened or normal day
     * style.
     */
    private void setWeekly(MyViewHolder holder, int position, boolean isyejian) {
        FirstBean.DataBean.ContentBean contentBean = clumnbean.get(position);
        SpannableString styledText = new SpannableString(contentBean.getTitle() + " 详情");
        int length = styledText.length();
        if (isyejian) {
            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_night), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //点击颜色改变
            if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day_from), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The suffix span covers exactly the last two characters, matching the two-character
        // suffix appended above; for title "Tech" the length is 7, the title style covers 0 to 5
        // and the suffix 5 to 7.
        styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style2), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new UnderlineSpan(), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same rendering as setWeekly and setNews but reading mdata; the type parameter shadows the
     * field and picks the layout logic, and a type other than weekly or news draws nothing.
     */
    private void setColumData(MyViewHolder holder, int position, boolean isyejian, int type) {
        if (type == TYPE_WEEKLY) {
            NewsListBean.NewsPro contentBean = mdata.get(position);
            SpannableString styledText = new SpannableString(contentBean.getTitle() + " 详情");
            int length = styledText.length();
            if (isyejian) {
                styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_night), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                    styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day_from), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style_day), 0, length - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            styledText.setSpan(new TextAppearanceSpan(context, R.style.column_news_style2), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new UnderlineSpan(), length - 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(styledText, TextView.BufferType.SPANNABLE);

        } else if (type == TYPE_NEWS) {
            // As in setNews, the last mdata position is drawn as the more tile and its bean is not
            // shown.
            if (position == getItemCount() - 1) {
                holder.ll_title.setVisibility(View.GONE);
                holder.ll_more.setVisibility(View.VISIBLE);
            } else {
                holder.ll_title.setVisibility(View.VISIBLE);
                holder.ll_more.setVisibility(View.GONE);
                // The two modes differ in the title colours and the placeholder drawable passed to
                // the image loader.
                NewsListBean.NewsPro contentBean = mdata.get(position);
                if (isyejian) {
                    if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                    } else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                    }
                    GlideUtils.getInstance().LoadDefaltFitXY(context, contentBean.getImage(), holder.img, R.drawable.default_img_np_nig);

                } else {
                    if (SharedPreferencesUtils.getString(context, contentBean.getId(), "0").equals(contentBean.getId())) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                    } else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                    }
                    GlideUtils.getInstance().LoadDefaltFitXY(context, contentBean.getImage(), holder.img, R.drawable.default_img_np);

                }
                holder.title.setText(contentBean.getTitle());
            }
            // Container backgrounds are set on every bind, including the more tile, so recycled
            // holders pick up a mode change.
            if (isyejian) {
                holder.ll_title.setBackgroundResource(R.drawable.bg_rectangle_night_stroke);
                holder.ll_more.setBackgroundResource(R.drawable.bg_rectangle_dashgap_night);
            } else {
                holder.ll_more.setBackgroundResource(R.drawable.bg_rectangle_dashgap);
                holder.ll_title.setBackgroundResource(R.drawable.bg_rectangle_column_stroke);
            }
        }


    }

    /**
     * Fired from MyViewHolder's own row listener, which survives only on TYPE_HANDPIC_SUB rows
     * because onBindViewHolder replaces it on weekly and news rows.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    /**
     * Can be set after holders exist, because the holder's listener reads this field at click
     * time.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMoreItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnMoreItemClickListener listener2;

    public void setOnMoreItemClickListener(OnMoreItemClickListener listener) {
        this.listener2 = listener;
    }

    /**
     * Caches the child views of one row; which fields are looked up depends on the row kind, and
     * fields absent from that kind stay null, such as img on weekly rows and ll_more on
     * subscription tiles.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View ll_title, ll_more;
        ImageView img, iv_sub;
        View convertView;

        public MyViewHolder(View itemView, int type) {
            super(itemView);
            convertView = itemView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the position at click time, unlike the positions
                    // captured by bind-time listeners, and can be RecyclerView.NO_POSITION while
                    // an update is pending.
                    int position = getAdapterPosition();
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
            // The weekly branch tests the type argument and the subscription branch the adapter's
            // type field; since the view type is derived from that field, the two agree.
            if (type == TYPE_WEEKLY) {
                title = (TextView) itemView.findViewById(R.id.title);
                ll_title = itemView.findViewById(R.id.ll_title);
            } else if (ColumnInAdapter.this.type == TYPE_HANDPIC_SUB) {
                title = (TextView) itemView.findViewById(R.id.title);
                ll_title = itemView.findViewById(R.id.ll_title);
                img = (ImageView) itemView.findViewById(R.id.img);
                iv_sub = (ImageView) itemView.findViewById(R.id.iv_sub);
                ll_title = itemView.findViewById(R.id.ll_title);
                // Sets the title container to a quarter of the screen width, so four tiles span
                // the width; on a 1080-pixel-wide screen each tile is 270 pixels.
                ViewGroup.LayoutParams params = ll_title.getLayoutParams();
                params.width = MyUtils.getScreenWidth(context) / 4;
                ll_title.setLayoutParams(params);
            } else {
                // Horizontal news cards also need the image and the more-tile container besides
                // the title.
                title = (TextView) itemView.findViewById(R.id.title);
                ll_title = itemView.findViewById(R.id.ll_title);
                img = (ImageView) itemView.findViewById(R.id.img);
                ll_more = itemView.findViewById(R.id.ll_more);
            }
        }
    }
}
