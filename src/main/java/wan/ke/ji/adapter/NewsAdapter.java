/*
 * Supplies the rows of a ListView, built either from a list of NewsPro items or from a list of
 * Column objects, and picks one of eight row layouts for each position. One constructor binds news
 * items and the other binds columns. getCount, getItemViewType and getView read whichever list is
 * set, and the int type value decides how rows map to layouts. getView inflates a layout only when
 * the ListView has no recycled view to offer, and keeps that layout's child views in a shared
 * ViewHolder. It then fills in text, loads images through GlideUtils and applies day or night
 * colours according to the isyejian flag. For layouts 0 to 3 a background thread checks the list
 * loaded by setOffline and posts the offline marker's visibility back to the view, and setTheme
 * flips the night flag and rebinds the visible rows.
 */
package wan.ke.ji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.letv.skin.v4.V4PlaySkin;
import com.youku.player.base.YoukuPlayerView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.activity.NewsDetailActivity;
import wan.ke.ji.bean.CachedNews;
import wan.ke.ji.bean.Column;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.db.CachedNewsDB;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.FormatTimeUtil;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.view.MyImageSpan;

/**
 * Extends BaseAdapter, so ListView recycling depends on getViewTypeCount and getItemViewType
 * agreeing: a convertView handed to getView was built earlier for the same type number, which is
 * what lets each branch cast its tag to ViewHolder and reuse the fields it filled.
 */
public class NewsAdapter extends BaseAdapter {

    /**
     * News rows, set by the first constructor. When this list is non-null it takes precedence over
     * columData in getCount, and only then does getItemViewType look at item fields such as model,
     * video_type and main_image.
     */
    private List<NewsListBean.NewsPro> mdata;
    /**
     * Column rows, set by the second constructor; the layout 6 and layout 7 branches of getView
     * read a Column from this list by position.
     */
    private List<Column> columData;
    private Context context;
    /**
     * Mode chosen by the caller. 9 sends news rows to layouts 3, 4 or 5; 11 gives 6; 12 gives 7;
     * 13 gives 1. Any other value leaves the choice to image presence, giving 0 or 1.
     * getItemViewType checks these in a fixed order, described there.
     */
    private int type;
    private Column column;
    /**
     * Receives the list passed to setOffline and stays null until that call.
     */
    private List<NewsListBean.NewsPro> offlineList = null;

    /**
     * Night-mode flag. When true, every layout branch picks the *_nig drawables and night_*
     * colours; when false, the day ones. setTheme can change it after construction.
     */
    private boolean isyejian = false;

    /**
     * The night flag comes straight from the caller here, while the column constructor reads it
     * from preferences. columData stays null, so getCount returns mdata.size().
     */
    public NewsAdapter(List<NewsListBean.NewsPro> mdata, boolean isyejian, Context context, int type) {
        this.isyejian = isyejian;
        this.mdata = mdata;
        this.context = context;
        this.type = type;
    }

    /**
     * mdata stays null, so getItemViewType skips all item checks and picks the layout from type
     * alone, and getCount uses columData's size.
     */
    public NewsAdapter(List<Column> list, Context context, int type) {
        // The night flag is read from the "yejian" preference and defaults to false when nothing
        // is stored.
        isyejian = SharedPreferencesUtils.getBoolean(context, "yejian", false);
        columData = list;
        this.context = context;
        this.type = type;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    @Override
    public int getCount() {
        // Checks the news list first, then the column list, then returns zero. With both lists
        // null the ListView shows no rows and does not ask for any view.
        return mdata != null ? mdata.size() : (columData != null ? columData.size() : 0);
    }


    /**
     * Stores the given list in offlineList and loads every cached record from CachedNewsDB through
     * the application context into cachedNewsList. That list is what the offline-marker threads in
     * getView scan. Rows already on screen keep their current marker state until they are bound
     * again, for example after notifyDataSetChanged.
     */
    public void setOffline(List<NewsListBean.NewsPro> mdata) {
        offlineList = mdata;
        cachedNewsList = CachedNewsDB.getDB(context.getApplicationContext()).getAllCache();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot rather than the item and changes
        // when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Item-based checks run only for news lists. Column lists fall straight through to the
        // type checks below.
        if (mdata != null) {
            NewsListBean.NewsPro maltOrderInfo = mdata.get(position);
            // In type 9 every news row gets a video-style layout. Model "video" with video_type
            // "2" gives 4, model "video" with "1" gives 5, and anything else gives 3. For example,
            // model "news" with any video_type returns 3, and model "video" with video_type "3"
            // also returns 3.
            if (type == 9) {
                //视频类型返回
                if (("video".equals(maltOrderInfo.getModel())) && ("2".equals(maltOrderInfo.getVideo_type()))) {
                    return 4;
                } else if ("video".equals(maltOrderInfo.getModel()) && "1".equals(maltOrderInfo.getVideo_type())) {
                    return 5;
                } else {
                    return 3;
                }
            } else if (maltOrderInfo.getMain_image() != null && maltOrderInfo.getMain_image().size() > 0) {
                return 1;
            }
        }
        // Reached when mdata is null, or when a news item in a type other than 9 has a null or
        // empty main_image list.
        if (type == 11) {
            //event
            return 6;
        }
        if (type == 12) {
            //weekly
            return 7;
        }
        // Type 13 shares layout 1. The layout 1 branch falls back to the plain image field when
        // main_image is empty, which is how these rows still get a picture.
        if (type == 13) {
            //site
            return 1;
        }

        // Default text-only layout. For example, a news row in type 0 with an empty main_image
        // list lands here.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest value getItemViewType returns, which is 7. ListView
        // keeps a separate recycling pool for each type number below this count.
        return 8;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Dispatches on getItemViewType, calling it again for each else-if test. Each branch
        // follows the same order. It inflates and fills a ViewHolder only when convertView is
        // null, otherwise it reuses the holder from the tag. It then binds text and images,
        // applies day or night colours, starts the offline-marker check where the layout has one,
        // and on API 21+ replaces the row background with a ripple. Because the background is set
        // twice, the ripple step has to stay last.
        if (getItemViewType(position) == 0) {
            final ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the root layout params from the XML are not
                // applied. The ListView gives the row default params when it adds it.
                convertView = View.inflate(parent.getContext(), R.layout.new_item0, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.item0_bg = (LinearLayout) convertView.findViewById(R.id.item0_bg);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                // Only layouts 0, 1, 2 and 3 look up offline_sign; the background thread further
                // down needs it to be non-null.
                holder.offline_sign = (ImageView) convertView.findViewById(R.id.offline_sign);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                holder.time2 = (TextView) convertView.findViewById(R.id.time2);
                holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
                holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
                holder.view_vertical = convertView.findViewById(R.id.view_vertical);
                // Storing the holder as the tag lets a recycled view of this type skip every
                // findViewById call on later binds.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads mdata directly, so layout 0 can only be bound when the adapter was built with
            // a news list.
            final NewsListBean.NewsPro dataEntity = mdata.get(position);
            holder.title.setText(dataEntity.getTitle());//设置资讯名字
            holder.from.setText(dataEntity.getMedia_name());//设置来源
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            // Night branch. The preference stored under the news id as key is compared with the id
            // itself: on a match the title takes night_from, the colour also used for source and
            // time, otherwise night_content. For example, id "42" with "42" stored under key "42"
            // gives night_from; with nothing stored the default "0" is compared and night_content
            // is used.
            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                // Null-checked because findViewById returns null when the inflated layout lacks
                // that id. The other views used here are not checked and must exist in new_item0.
                if (holder.item0_bg != null) {
                    //设置item背景颜色
                    holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }//设置热门标签背景颜色
                // The hot label gets its night drawable. Like the title and source views, iv_hot
                // is used unchecked, so the layout must define it.
                holder.iv_hot.setBackgroundResource(R.drawable.hot_sign_nig);
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                // Day branch, with the same structure as the night one: the same title rule, then
                // day_from, day_content, style_item_bg_day, hot_sign and day_line in place of the
                // night resources.
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if (holder.item0_bg != null) {
                    //设置item背景颜色
                    holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }//设置热门标签背景颜色
                holder.iv_hot.setBackgroundResource(R.drawable.hot_sign);
                //来源颜色
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }


            // The anonymous Runnables below capture these locals, which is why they are declared
            // final.
            final NewsListBean.NewsPro entity = dataEntity;

            final View offline_sign = holder.offline_sign;
            // Tags the marker view with the item being bound, so the posted callbacks can tell
            // whether the view has since been rebound to another item. The later comparison uses
            // reference identity (==), not equals.
            offline_sign.setTag(entity);
            // Each bind starts a new thread that scans cachedNewsList from start to end for a
            // record whose news_id equals this item's. A null list, or a record with a null
            // news_id, counts as no match. Only the outcome is posted back to the marker view,
            // because visibility changes must run on the view's own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean visble = false;
                    if (cachedNewsList != null) {
                        for (CachedNews news : cachedNewsList) {
                            if (news.getNews_id() != null && news.getNews_id().equals(entity.getNews_id())) {
                                visble = true;
                                break;
                            }
                        }
                    }
                    if (visble) {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing when the tag now points at a different item. A late
                                // result for a recycled row therefore cannot show or hide the
                                // marker of the item the row now displays.
                                if (offline_sign.getTag() == entity) offline_sign.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if (offline_sign.getTag() == entity) offline_sign.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }).start();


            // On API 21 and above the ripple drawable replaces the style_item_bg background set in
            // the theme block above, so that earlier background is visible only on older devices.
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item0_bg != null) {
                    if (isyejian) {
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

        } else if (getItemViewType(position) == 1) {
            final ViewHolder holder;
            if (convertView == null) {
                // Layout 1 is layout 0 plus the img view for the item's picture, and is also used
                // for all type-13 rows.
                convertView = View.inflate(parent.getContext(), R.layout.new_item1, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.item1_bg = (LinearLayout) convertView.findViewById(R.id.item1_bg);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.offline_sign = (ImageView) convertView.findViewById(R.id.offline_sign);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                holder.time2 = (TextView) convertView.findViewById(R.id.time2);
                holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
                holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
                holder.view_vertical = convertView.findViewById(R.id.view_vertical);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewsListBean.NewsPro dataEntity = mdata.get(position);
            holder.title.setText(dataEntity.getTitle());//设置资讯名字

            holder.from.setText(dataEntity.getMedia_name());//设置来源
            // Prefers update_time and uses create_time only when update_time is null.
            if (dataEntity.getUpdate_time() != null) {
                holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            } else if (dataEntity.create_time != null) {
                holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.create_time));
            }
            // Night branch. The title colour rule matches layout 0: a stored value equal to the
            // news id selects night_from.
            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                // main_image is used when present, and the plain image field is the fallback. Type
                // 13 rows map to this layout without a main-image check. An empty main_image
                // also falls back to the plain image field.
                if (dataEntity.getMain_image() != null && !dataEntity.getMain_image().isEmpty()) {
                    GlideUtils.getInstance().loadImg(context, dataEntity.getMain_image().get(0).getThumb(), holder.img);
                } else if (dataEntity.image != null) {
                    GlideUtils.getInstance().loadImg(context, dataEntity.image, holder.img);
                }

                if (holder.item1_bg != null) {
                    //设置item背景颜色
                    holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }//设置热门标签背景颜色
                holder.iv_hot.setBackgroundResource(R.drawable.hot_sign_nig);
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                // Day branch, with the same image choice and colour pattern as the night branch
                // but using day resources.
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if (dataEntity.getMain_image() != null && !dataEntity.getMain_image().isEmpty()) {
                    GlideUtils.getInstance().loadImg(context, dataEntity.getMain_image().get(0).getThumb(), holder.img);
                } else if (dataEntity.image != null) {
                    GlideUtils.getInstance().loadImg(context, dataEntity.image, holder.img);
                }

                if (holder.item1_bg != null) {
                    holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }//设置热门标签背景颜色
                holder.iv_hot.setBackgroundResource(R.drawable.hot_sign);
                //来源颜色
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));

                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }


            final NewsListBean.NewsPro entity = dataEntity;

            final View offline_sign = holder.offline_sign;
            offline_sign.setTag(entity);
            // Same cachedNewsList scan and tag-guarded posting as in layout 0, keyed on this row's
            // news id.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean visble = false;
                    if (cachedNewsList != null) {
                        for (CachedNews news : cachedNewsList) {
                            if (news.getNews_id() != null && news.getNews_id().equals(entity.getNews_id())) {
                                visble = true;
                                break;
                            }
                        }
                    }
                    if (visble) {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if (offline_sign.getTag() == entity) offline_sign.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if (offline_sign.getTag() == entity) offline_sign.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }).start();


            // The ripple step runs last here too, replacing the style_item_bg background from the
            // theme block on API 21+.
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item1_bg != null) {
                    if (isyejian) {
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

        } else if (getItemViewType(position) == 2) {
            // Layout 2 inflates new_item3, which has three picture views: img, img1 and img2.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.new_item3, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.from);

                holder.offline_sign = (ImageView) convertView.findViewById(R.id.offline_sign);
                holder.item3_bg = (LinearLayout) convertView.findViewById(R.id.item3_bg);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewsListBean.NewsPro dataEntity = mdata.get(position);
            holder.title.setText(dataEntity.getTitle());//设置资讯名字
            holder.from.setText(dataEntity.getMedia_name());//设置来源
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            // This layout needs at least three main_image entries, whose thumbnails fill img, img1
            // and img2 in order. Fewer entries throw IndexOutOfBoundsException when they are read
            // below, and a null list throws NullPointerException.
            List<NewsListBean.NewsPro.MainImageEntity> mainImage = dataEntity.getMain_image();
            // Night branch. Besides the colours, the three thumbnails are loaded here, and the day
            // branch loads them the same way.
            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                GlideUtils.getInstance().loadImg(context, mainImage.get(0).getThumb(), holder.img);
                GlideUtils.getInstance().loadImg(context, mainImage.get(1).getThumb(), holder.img1);
                GlideUtils.getInstance().loadImg(context, mainImage.get(2).getThumb(), holder.img2);

                if (holder.item3_bg != null) {
                    //设置item背景颜色
                    holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                GlideUtils.getInstance().loadImg(context, mainImage.get(0).getThumb(), holder.img);
                GlideUtils.getInstance().loadImg(context, mainImage.get(1).getThumb(), holder.img1);
                GlideUtils.getInstance().loadImg(context, mainImage.get(2).getThumb(), holder.img2);

                if (holder.item3_bg != null) {
                    holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }


            final NewsListBean.NewsPro entity = dataEntity;

            final View offline_sign = holder.offline_sign;
            // The same scan of cachedNewsList as in the other layouts; its result is posted to
            // offline_sign.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean visble = false;
                    if (cachedNewsList != null) {
                        for (CachedNews news : cachedNewsList) {
                            if (news.getNews_id() != null && news.getNews_id().equals(entity.getNews_id())) {
                                visble = true;
                                break;
                            }
                        }
                    }
                    if (visble) {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                offline_sign.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                offline_sign.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }).start();


            // item3_bg is used here without a null check, so on API 21+ new_item3 must contain
            // that id.
            if (Build.VERSION.SDK_INT >= 21) {
                if (isyejian) {
                    holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                } else {
                    holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg);
                }
            }

        } else if (getItemViewType(position) == 3) {
            // Layout 3 is the video-style card used for every type-9 row except model "video" with
            // video_type "1" or "2".
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.new_item_video, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.video_img);
                holder.item_video_bg = (LinearLayout) convertView.findViewById(R.id.item_video_bg);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.title = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.offline_sign = (ImageView) convertView.findViewById(R.id.offline_sign);

                holder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
                // The card height follows the value from DimenTool.getHeightPx. Integer division
                // by 592 happens first, then multiplication by 200, so 1920 gives 3 and a height
                // of 600 px, while 1280 gives 2 and 400 px. These params are set only at
                // inflation, so recycled views keep the height they got then.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(parent.getContext()) / 592 * 200);
                // A 6 dp margin, converted to pixels, on the left, top and right; the bottom
                // margin is 0.
                int margin = DimenTool.dip2px(context, 6);
                param.setMargins(margin, margin, margin, 0);
                holder.rl_video.setLayoutParams(param);
                holder.video_hint = (ImageView) convertView.findViewById(R.id.video_hint);
                holder.video_type = (ImageView) convertView.findViewById(R.id.video_type);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                holder.time2 = (TextView) convertView.findViewById(R.id.time2);
                holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
                holder.tv_likes = (TextView) convertView.findViewById(R.id.tv_likes);
                holder.view_vertical = convertView.findViewById(R.id.view_vertical);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewsListBean.NewsPro dataEntity = mdata.get(position);
            // A top value of "1" puts an icon before the title. The span covers the four letters
            // of "icon", so they are drawn as the topup drawable, and the trailing space separates
            // it from the title appended next.
            if ("1".equals(dataEntity.getTop())) {
                MyImageSpan span = new MyImageSpan(context, R.drawable.topup);
                SpannableString ss = new SpannableString("icon ");
                ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(ss);// 先设置头
                holder.title.append(dataEntity.getTitle());//在追加
            } else {
                holder.title.setText(dataEntity.getTitle());//设置资讯名字
            }


            holder.from.setText(dataEntity.getMedia_name());//设置来源
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            List<NewsListBean.NewsPro.MainImageEntity> mainImage = dataEntity.getMain_image();
            // A row without main_image falls back to the plain image field.
            GlideUtils.getInstance().loadImg(context, mainImage != null && !mainImage.isEmpty() ? mainImage.get(0).getThumb() : dataEntity.image, holder.img);
            try {
                // Switching on a null model throws NullPointerException, which the catch below
                // prints and swallows. The news, event, product and conference cases show img,
                // hide video_hint and set a type badge, which is transparent for news. The "video"
                // case and any unlisted model change none of these views, so they keep whatever
                // state the recycled view had.
                switch (dataEntity.getModel()) {
                    case "news":
                        if (holder.img.getVisibility() == View.GONE) {
                            holder.img.setVisibility(View.VISIBLE);
                        }
                        holder.video_type.setBackgroundResource(R.drawable.transparent);
                        holder.video_hint.setVisibility(View.GONE);
                        break;
                    case "event":
                        if (holder.img.getVisibility() == View.GONE) {
                            holder.img.setVisibility(View.VISIBLE);
                        }
                        holder.video_type.setBackgroundResource(R.drawable.type_event);
                        holder.video_hint.setVisibility(View.GONE);

                        break;
                    case "video":
                        break;
                    case "product":
                        if (holder.img.getVisibility() == View.GONE) {
                            holder.img.setVisibility(View.VISIBLE);
                        }
                        holder.video_type.setBackgroundResource(R.drawable.type_product);
                        holder.video_hint.setVisibility(View.GONE);
                        break;
                    case "conference": {


                        holder.video_type.setBackgroundResource(R.drawable.type_conference);
                        holder.video_hint.setVisibility(View.GONE);
                        if (holder.img.getVisibility() == View.GONE) {
                            holder.img.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The night and day branches follow layout 0's colour rules, applied to item_video_bg
            // and this layout's views.
            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if (holder.item_video_bg != null) {
                    //设置item背景颜色
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }//设置热门标签背景颜色
                holder.iv_hot.setBackgroundResource(R.drawable.hot_sign_nig);
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if (holder.item_video_bg != null) {
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }//设置热门标签背景颜色
                holder.iv_hot.setBackgroundResource(R.drawable.hot_sign);
                //来源颜色
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }


            final NewsListBean.NewsPro entity = dataEntity;

            final View offline_sign = holder.offline_sign;
            // Tag-guarded offline-marker check, the same as in layout 0.
            offline_sign.setTag(entity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean visble = false;
                    if (cachedNewsList != null) {
                        for (CachedNews news : cachedNewsList) {
                            if (news.getNews_id() != null && news.getNews_id().equals(entity.getNews_id())) {
                                visble = true;
                                break;
                            }
                        }
                    }
                    if (visble) {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if (offline_sign.getTag() == entity) offline_sign.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if (offline_sign.getTag() == entity) offline_sign.setVisibility(View.GONE);
                            }
                        });
                    }

                }
            }).start();


            // The ripple replaces the style_item_bg background on API 21+, as in the other
            // layouts.
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item_video_bg != null) {
                    if (isyejian) {
                        holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

        } else if (getItemViewType(position) == 4) {

            // Layout 4, for type-9 rows with model "video" and video_type "2", reuses
            // new_item_video but looks up no offline marker, hot label or like count, so those
            // holder fields stay null for this type.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.new_item_video, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.video_img);
                holder.item_video_bg = (LinearLayout) convertView.findViewById(R.id.item_video_bg);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.title = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(parent.getContext()) / 592 * 200);
                int margin = DimenTool.dip2px(context, 6);
                param.setMargins(margin, margin, margin, 0);
                holder.rl_video.setLayoutParams(param);
                holder.video_hint = (ImageView) convertView.findViewById(R.id.video_hint);
                holder.video_type = (ImageView) convertView.findViewById(R.id.video_type);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewsListBean.NewsPro dataEntity = mdata.get(position);
            if ("1".equals(dataEntity.getTop())) {
                MyImageSpan span = new MyImageSpan(context, R.drawable.topup);
                SpannableString ss = new SpannableString("icon ");
                ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(ss);// 先设置头
                holder.title.append(dataEntity.getTitle());//在追加
            } else {
                holder.title.setText(dataEntity.getTitle());//设置资讯名字
            }

            holder.from.setText(dataEntity.getMedia_name());//设置来源
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            List<NewsListBean.NewsPro.MainImageEntity> mainImage = dataEntity.getMain_image();
            // Requires at least one main_image entry: a null or empty list throws here, because
            // this layout has no fallback to the plain image field.
            GlideUtils.getInstance().loadImg(context, mainImage.get(0).getThumb(), holder.img);
            // video_type always gets the transparent drawable in this layout, so no type badge
            // shows.
            holder.video_type.setBackgroundResource(R.drawable.transparent);

            // Night branch, with the same title rule as the other layouts. There is no hot-label
            // step, because this holder has no iv_hot.
            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if (holder.item_video_bg != null) {
                    //设置item背景颜色
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if (holder.item_video_bg != null) {
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }
                //来源颜色
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }

            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item_video_bg != null) {
                    if (isyejian) {
                        holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }


        } else if (getItemViewType(position) == 5) {
            // Layout 5, for type-9 rows with model "video" and video_type "1", inflates and binds
            // the same way as layout 4.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.new_item_video, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.video_img);
                holder.item_video_bg = (LinearLayout) convertView.findViewById(R.id.item_video_bg);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.title = (TextView) convertView.findViewById(R.id.content);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(parent.getContext()) / 592 * 200);
                int margin = DimenTool.dip2px(context, 6);
                param.setMargins(margin, margin, margin, 0);
                holder.rl_video.setLayoutParams(param);
                holder.video_hint = (ImageView) convertView.findViewById(R.id.video_hint);
                holder.video_type = (ImageView) convertView.findViewById(R.id.video_type);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NewsListBean.NewsPro dataEntity = mdata.get(position);
            if ("1".equals(dataEntity.getTop())) {
                MyImageSpan span = new MyImageSpan(context, R.drawable.topup);
                SpannableString ss = new SpannableString("icon ");
                ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(ss);// 先设置头
                holder.title.append(dataEntity.getTitle());//在追加
            } else {
                holder.title.setText(dataEntity.getTitle());//设置资讯名字
            }

            holder.from.setText(dataEntity.getMedia_name());//设置来源
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            List<NewsListBean.NewsPro.MainImageEntity> mainImage = dataEntity.getMain_image();
            // Same requirement as layout 4: at least one main_image entry is needed to get the
            // first thumbnail.
            GlideUtils.getInstance().loadImg(context, mainImage.get(0).getThumb(), holder.img);
            holder.video_type.setBackgroundResource(R.drawable.transparent);
            holder.title.setTextColor(context.getResources().getColor(R.color.day_from));

            holder.video_type.setBackgroundResource(R.drawable.transparent);


            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if (holder.item_video_bg != null) {
                    //设置item背景颜色
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if (holder.item_video_bg != null) {
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }
                //来源颜色
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }

            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item_video_bg != null) {
                    if (isyejian) {
                        holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }



        } else if (getItemViewType(position) == 6) {
            //特刊
            final ViewHolder holder;
            // Layout 6 reads from columData, so the adapter must have been built with the column
            // constructor. Each row shows the first content item of a column together with the
            // column's name, logo and creation time.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_cloumn_detail_event, null);
                holder = new ViewHolder();
                holder.item_cloumn_detail_bg = (LinearLayout) convertView.findViewById(R.id.item_cloumn_detail_bg);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.media_img = (ImageView) convertView.findViewById(R.id.media_img);
                //线条
                holder.xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first element of the column's content list is cast to NewsPro. An empty content
            // list throws IndexOutOfBoundsException, and an element of another type throws
            // ClassCastException.
            final NewsListBean.NewsPro dataEntity = (NewsListBean.NewsPro) columData.get(position).getContent().get(0);
            final Column column = columData.get(position);
            holder.title.setText(dataEntity.getTitle());//设置资讯名字
            holder.from.setText(column.getCate_name());
            // A new formatter is made on every bind, using the default locale and time zone.
            // "MM-dd HH:mm" gives month, day and 24-hour time.
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            // create_time is treated as a count of seconds in text form, and appending "000"
            // multiplies it by 1000 as a string: "1234" becomes 1234000 milliseconds. A value that
            // is not all digits, including null (which becomes "null000"), makes parseLong throw
            // NumberFormatException.
            long time = Long.parseLong(column.getCreate_time() + "000");
            String date = formatter.format(time);
            holder.time.setText(date);
            // Both image loads sit inside one try, so an exception from either is printed and
            // binding continues with the colours.
            try {
                GlideUtils.getInstance().LoadContextCircleBitmap(context, column.getCate_logo(), holder.media_img);
                GlideUtils.getInstance().loadImg(context, dataEntity.image, holder.img);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Night branch. Unlike the news layouts, the source text here takes night_content, the
            // time takes night_from and the title keeps the usual rule.
            if (isyejian) {
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if (holder.item_cloumn_detail_bg != null) {
                    //设置item背景颜色
                    holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                }
                //设置来源
                holder.from.setTextColor(context.getResources().getColor(R.color.night_content));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));

            } else {
                // Day branch, mirroring the night one: source in day_content, time in day_from,
                // line in day_line.
                String newsID = SharedPreferencesUtils.getString(context, dataEntity.getNews_id(), "0");
                if (newsID.equals(dataEntity.getNews_id())) {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                } else {
                    //设置内容颜色
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if (holder.item_cloumn_detail_bg != null) {
                    holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                }
                //来源颜色
                holder.from.setTextColor(context.getResources().getColor(R.color.day_content));
                //设置时间
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                //线条
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }
            if (Build.VERSION.SDK_INT >= 21) {
                if (holder.item_cloumn_detail_bg != null) {
                    if (isyejian) {
                        holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }
        } else if (getItemViewType(position) == 7) {
            // Layout 7 shows one column as a header with its logo, name and time, above a nested
            // RecyclerView that lists the column's content.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_column_list, null);
                holder = new ViewHolder();
                holder.from = (TextView) convertView.findViewById(R.id.from);
                holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                // One span, vertical: the staggered grid behaves as a single-column list. The
                // manager is attached only at inflation and stays with the recycled view.
                StaggeredGridLayoutManager slManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                holder.recyclerView.setLayoutManager(slManager);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
                holder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Column mColumn = columData.get(position);
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            // Same seconds-to-milliseconds conversion as layout 6, with the same need for an
            // all-digit create_time.
            long time = Long.parseLong(mColumn.getCreate_time() + "000");
            String date = formatter.format(time);
            holder.time.setText(date);
            GlideUtils.getInstance().LoadContextCircleBitmap(context, mColumn.getCate_logo(), holder.icon_img);
            holder.from.setText(mColumn.getCate_name());
            if (isyejian) {
                // Colours come from the application context's resources. The column name uses the
                // content colour and view_line uses the theme's line colour.
                holder.from.setTextColor(context.getApplicationContext().getResources().getColor(R.color.night_content));
                holder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.night_line));
            } else {
                holder.from.setTextColor(context.getApplicationContext().getResources().getColor(R.color.day_content));
                holder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.day_line));
            }
            // One ColumnInAdapter is cached per column id for the life of this adapter. The first
            // bind creates it and attaches it to the row's RecyclerView. Later binds for that id
            // attach the cached adapter if the row's RecyclerView holds another one, then call
            // notifyDataSetChanged on it.
            if (adapterMap.get(mColumn.getId()) == null) {
                // A new ColumnInAdapter is built from the column's content list in TYPE_WEEKLY
                // mode, attached, then cached under the column id.
                ColumnInAdapter weeklyAdapter = new ColumnInAdapter(context, mColumn.getContent(), ColumnInAdapter.TYPE_WEEKLY);
                holder.recyclerView.setAdapter(weeklyAdapter);
                adapterMap.put(mColumn.getId(), weeklyAdapter);
            } else {
                ColumnInAdapter BaseAdapter = adapterMap.get(mColumn.getId());
                // The identity check avoids calling setAdapter when the RecyclerView already holds
                // this adapter, because replacing the adapter makes the RecyclerView drop and
                // rebuild its item views.
                if (holder.recyclerView.getAdapter() != BaseAdapter) holder.recyclerView.setAdapter(BaseAdapter);
                BaseAdapter.notifyDataSetChanged();
            }
        }

        // Every branch replaces a null convertView with a newly inflated one, so for types 0 to 7
        // the returned view is never null.
        return convertView;
    }

    //重新计算ListView的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the ListView's height is left as it
        // is.
        if (listAdapter == null) {
            return;
        }
        // Adds up the measured height of every row, then adds one divider for each gap between
        // rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing a null convertView inflates a fresh row just for measuring. Specs of 0 mean
            // MeasureSpec UNSPECIFIED with size 0, so each row reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // The ListView must already have layout params, for example from being attached to a
        // parent; the computed height overwrites whatever height they held.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);

    }

    /**
     * Updates the night flag and calls notifyDataSetChanged, so visible rows are bound again with
     * the other colour set. The "yejian" preference read by the column constructor is not written
     * here.
     */
    public void setTheme(boolean msg) {
        this.isyejian = msg;
        notifyDataSetChanged();
    }


    /**
     * Item-click handler that starts NewsDetailActivity through the adapter's context, ignores
     * position 0, and uses isGoDetail to block repeated launches.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions count from 0, so a click on the first row never opens the detail screen.
            if (position > 0) {
                // isGoDetail is set before startActivity and never cleared in this file, so after
                // one launch further clicks do nothing unless other code sets it back to false.
                if (!isGoDetail) {
                    isGoDetail = true;
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity.class);
                    context.startActivity(intent);
                    NewsAdapter.this.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Holder for WeeklyAdapter rows, caching their single title view.
     */
    class MyHolder {
        TextView title;
    }


    /**
     * One holder class serves every layout. Each getView branch fills only the fields its layout
     * uses and leaves the rest null, which works because a recycled view only returns to the
     * branch of its own view type.
     */
    static class ViewHolder {
        LinearLayout item_cloumn_detail_bg;
        TextView myTitle;
        TextView title;
        TextView description;
        ImageView img;
        ImageView logo;
        TextView from;
        LinearLayout item0_bg;
        LinearLayout item1_bg;
        LinearLayout item3_bg;
        TextView time;
        YoukuPlayerView youkuPlayer;
        ImageView video_hint;//播放按钮
        ImageView video_type;
        ImageView media_img;
        RelativeLayout rl_video;//视频 bg
        ListView weekly_list;
        VideoView new_video;
        RecyclerView recyclerView;
        LinearLayout ll_title;//包一层
        ImageView icon_img;
        View view_line;//特刊底部分割线
        ImageView offline_sign;
        //线条
        ImageView xiantiao;
        //播放视频
        LinearLayout item_video_bg;
        //v4PlaySkin
        V4PlaySkin v4Skin;

        ImageView img1;
        ImageView img2;

        View view_vertical;//竖条
        TextView time2;
        ImageView iv_hot;//热门标签
        TextView tv_likes;//收藏 分享
    }

    /**
     * Records loaded from CachedNewsDB by setOffline, null until then. The offline-marker threads
     * started in getView read it from the background.
     */
    private List<CachedNews> cachedNewsList;

    private View currentItemView;
    private int currentPosition;
    /**
     * Set to true by MyOnItemClickListener just before it starts NewsDetailActivity.
     */
    boolean isGoDetail;
    /**
     * Maps a column id to its nested adapter, so layout 7 reuses one ColumnInAdapter per column as
     * row views are recycled between columns.
     */
    private Map<String,ColumnInAdapter> adapterMap = new HashMap<>();

    /**
     * A plain BaseAdapter that lists the titles of a NewsPro list, one item_weekly_item row per
     * entry.
     */
    private class WeeklyAdapter extends BaseAdapter {
        List<NewsListBean.NewsPro> data;
        Context context;
        private LayoutInflater mInflater;

        public WeeklyAdapter(List<NewsListBean.NewsPro> data, Context context) {
            this.data = data;
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // data must be non-null; an empty list gives no rows.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder = null;
            if (convertView == null) {
                holder = new MyHolder();
                // Inflating with the parent and attachToRoot set to false applies the root's XML
                // layout params without adding the view, which AdapterView requires because it
                // adds rows itself.
                convertView = mInflater.inflate(R.layout.item_weekly_item, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // Any exception while reading or setting the title is printed, and the row is returned
            // with whatever text it already had.
            try {
                holder.title.setText(data.get(position).getTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

}
