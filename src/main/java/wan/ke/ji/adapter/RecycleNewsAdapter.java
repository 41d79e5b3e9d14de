/*
 * Feeds a RecyclerView with news rows, column rows, an optional header and footer, and a looping
 * image banner. The layout for each position comes from the constructor's type code and the item's
 * model, video type and image list. Every data index is the adapter position minus headViewSize.
 * Night mode and seen-item state are read from SharedPreferences on each bind. The banner's
 * auto-advance is a chain: MyRunnable moves the ViewPager, and OnPChange.onPageSelected queues the
 * next tick. MainActivity's UpdataBanner callbacks start, pause and resume that chain through the
 * shared handler.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;
import com.youku.player.base.YoukuPlayerView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wan.ke.ji.R;
import wan.ke.ji.activity.MainActivity;
import wan.ke.ji.activity.NewsDetailActivity;
import wan.ke.ji.activity.SpecialDetailActivity;
import wan.ke.ji.activity.WebShowActivity;
import wan.ke.ji.app.Constants;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.BannerBean;
import wan.ke.ji.bean.CachedNews;
import wan.ke.ji.bean.Column;
import wan.ke.ji.bean.FirstBean;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.SpecialBean;
import wan.ke.ji.db.CachedNewsDB;
import wan.ke.ji.frg.HandPickFrg;
import wan.ke.ji.util.DimenTool;
import wan.ke.ji.util.FormatTimeUtil;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.view.MyImageSpan;

public class RecycleNewsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * Offline entries last passed to setOffline. Each one whose title is not already in mdata is
     * appended to mdata, so this list only feeds that merge.
     */
    private   List<NewsListBean.NewsPro> offlineList  = null;
    /**
     * Night-mode flag. onBindViewHolder reloads it from the "yejian" preference on every bind, so
     * the constructor value only lasts until the first bind.
     */
    private boolean isyejian = false;
    private Column column;
    /**
     * Every data lookup subtracts this from the adapter position. With a header, position 1 maps
     * to mdata index 0; without one, position 0 does.
     */
    private int headViewSize = 0;//0 没有 1 有
    private int footViewSize = 0;//0 没有 1 有

    private boolean isAddFoot = false;
    private boolean isAddHead = false;

    private View footView;
    private View headView;
    /**
     * Layout family chosen by the caller. 11, 12 and 14 force the event, column-list and column
     * layouts, 13 forces layout 1, and 9 selects among the video layouts. Any other value picks
     * layout 1 or 0 depending on whether the item has main images.
     */
    private int type;

    /**
     * Loaded from CachedNewsDB by setOffline. Binding scans it for a matching news_id to show or
     * hide the offline marker. While it is null, every scanned row hides the marker.
     */
    private List<CachedNews> cachedNewsList;
    private Map<String, ColumnInAdapter> adapterMap = new HashMap<>();
    /**
     * Header and footer codes are negative, so they can never clash with the non-negative layout
     * codes used for data rows.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOT = -2;
    private static final int TYPE_ITEM = -3;
    /**
     * Message codes understood by MyHandler.handleMessage.
     */
    private static final int UPTATE_VIEWPAGER = 0;
    private static final int UPTATE_VIEWPAGER2 = 1;

    /**
     * The caller's list is stored by reference, not copied. The banner constructor's placeholder
     * insert and setOffline's merge and sort change the caller's list as well.
     */
    private List<NewsListBean.NewsPro> mdata;
    /**
     * When non-null, this column list decides the item count, even if mdata is also set.
     */
    private List<Column> columData;
    private HandPickFrg mFrg;
    /**
     * Plain news-list constructor. It adds no banner placeholder and registers no banner
     * callbacks, so position 0 after any header is always a news row.
     */
    public RecycleNewsAdapter(List<NewsListBean.NewsPro> mdata,boolean isyejian,Context context,int type) {
        this.isyejian = isyejian;
        this.context = context;
        this.type = type;
        this.mdata = mdata;
    }

    /**
     * Column-list constructor. mdata stays null, so only the fixed type codes 11 to 14 give rows
     * their real data here.
     */
    public RecycleNewsAdapter(List<Column> data,Context context,int type ) {
        isyejian = SharedPreferencesUtils.getBoolean(context, "yejian", false);
        this.columData = data;
        this.context = context;
        this.type = type;
    }



    public void setColumn(Column mColumn){
       this.column = mColumn;
    }

    /**
     * Video rows need this fragment for their click handler and for its currentPosition,
     * videoControll and videoFinishView. While it is null, those rows get no play listener and
     * keep their cover views as bound.
     */
    public void setHandPicFrg(HandPickFrg frg){
         mFrg = frg;
    }

    public HandPickFrg getmFrg(){
        return mFrg;
    }

    /**
     * Only records the view and counts it. No notify call is made here, so the caller must refresh
     * the list before the footer appears.
     */
    public void addFooterView(View view){
        this.footView = view;
        isAddFoot = true;
        footViewSize = 1;
    }


    /**
     * Layout codes 3 to 9 continue after the plain codes 0, 1 and 2, which onCreateViewHolder
     * matches by literal value.
     */
    private   static  final  int TYPE_EXCLUSIVE_LONG=3;//视频布局的普通条目
    private   static  final  int TYPE_EDITOR = 4;//乐视播放器视频
    private   static  final  int TYPE_WAITE = 5;//优酷播放器视频
    private   static  final  int TYPE_BANNER = 6;//轮播图
    private static final int TYPE_NEWS_EVENT = 7; //新闻事件列表
    private static final int TYPE_COLUMN_LIST = 8;//栏目列表
    private static final int TYPE_COLUMN = 9;//栏目条目


    /**
     * Only acts when a footer is present, so calling it twice is harmless.
     */
    public void removeFooterView(){
         if(footViewSize==1){
             // The footer position must be read before footViewSize is cleared, because
             // getItemCount still counts the footer at this point. Example: 10 items plus a header
             // give a count of 12, so the footer removed is at 11.
             int footPosition = getItemCount()-1;
             footViewSize = 0;
             isAddFoot = false;
             notifyItemRemoved(footPosition);
         }
    }


    public View getFootView(){
        return footView;
    }

    public void addHeadView(View view){
        headView = view;
        headViewSize = 1;
        isAddHead = true;
    }


    /**
     * Requires mdata to be non-null, because matches are added to it directly. The cache snapshot
     * is reloaded even when data is null or empty. No notify call is made here.
     */
    public void setOffline(List<NewsListBean.NewsPro> data){
        this.offlineList = data;
        // The whole offline cache is read from the database on the calling thread. The bind code
        // then checks rows against this snapshot.
        cachedNewsList = CachedNewsDB.getDB(context.getApplicationContext()).getAllCache();
        if(offlineList!=null&&offlineList.size()>0){
            for (int i = 0;i<offlineList.size();i++){
                NewsListBean.NewsPro newsPro = offlineList.get(i);
                // Each accepted entry is appended before the next one is checked, so a later
                // offline entry with the same title as an earlier one is also rejected.
                if(!filter(newsPro)){
                    mdata.add(newsPro);
                }
            }
            // The merged list is re-sorted newest first, so offline entries take their place by
            // time rather than staying at the end.
            Comparator comp = new ComparatorListSort();
            Collections.sort(mdata,comp);
            Log.i("dd",mdata.toString());
        }
    }

    /**
     * Returns true when mdata already holds an entry with exactly the same title. Ids are not
     * compared, and the scan is linear, so merging n entries into m costs up to n times m
     * comparisons.
     */
    private boolean filter(NewsListBean.NewsPro news){
         boolean isContanins =false;
         for(int j = 0; j<mdata.size();j++){
             NewsListBean.NewsPro newsPro = mdata.get(j);
             // The incoming entry's title is the receiver of equals, so the incoming entry must
             // have a title.
             if(news.getTitle().equals(newsPro.getTitle())){
                 isContanins = true;
                 break;
             }
         }
         return isContanins;
    }


    /**
     * The id is simply the position, so it changes whenever rows shift, including after a header
     * or footer is added.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Example: 5 columns with both a header and a footer give 7 rows. If neither list is set, only
     * the header and footer are counted.
     */
    @Override
    public int getItemCount() {
        int mItemCount;
        if(columData!=null){
            mItemCount = columData.size()+headViewSize+footViewSize;
        }else if(mdata!=null){
            mItemCount = mdata.size()+headViewSize+footViewSize;
        }else {
            mItemCount = headViewSize+footViewSize;
        }

        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int mType;
        // The header is checked before the footer, so with no data and both views present,
        // position 0 is the header and position 1 is the footer.
        if (headViewSize == 1&&position==0) {
            mType = TYPE_HEADER;
        }else if (footViewSize == 1 && position == getItemCount() - 1) {
            mType =TYPE_FOOT;
        }else{
             // A banner appears only on the recomfrg screen, at the first position after any
             // header, and only when the
             // banner data is non-empty. The matching mdata slot holds the placeholder added by
             // the banner constructor.
             if(type == 11){
                 mType = TYPE_NEWS_EVENT;
             }else if(type == 12){
                 mType = TYPE_COLUMN_LIST;
             }else if(type == 13){
                 // Type 13 always uses layout 1, the image row, whatever the item holds.
                 mType = 1;
             }else if(type == 14){
                 mType = TYPE_COLUMN;
             }else if("recomfrg".equals(recomfrg)&&position==headViewSize&&bannerBean!=null
                     &&bannerBean.getData()!=null&&bannerBean.getData().size()>0){
                 mType = TYPE_BANNER;
             }else if(mdata!=null){
                 // The item is fetched by position minus the header. The mdata index therefore
                 // includes the banner placeholder, which sits at index 0 when a banner was set
                 // up.
                 NewsListBean.NewsPro newsData;
                 if(headViewSize == 1){
                     newsData = mdata.get(position-1);
                    }else {
                     newsData = mdata.get(position);
                    }
                 // For type 9, a "video" item with video_type "2" gets the player row TYPE_EDITOR
                 // and one with "1" gets TYPE_WAITE. Every other item, video or not, gets the
                 // plain TYPE_EXCLUSIVE_LONG card.
                 if(type == 9){
                     if("video".equals(newsData.getModel())&&"2".equals(newsData.getVideo_type())){
                         mType = TYPE_EDITOR;
                     }else if("video".equals(newsData.getModel())&&"1".equals(newsData.getVideo_type())){
                         mType = TYPE_WAITE;
                     }else {
                         mType = TYPE_EXCLUSIVE_LONG;
                     }
                 }else {
                     // Outside type 9, any non-empty main image list picks layout 1, and no images
                     // picks layout 0.
                     if(newsData!=null&&newsData.getMain_image()!=null&&newsData.getMain_image().size()>0){
                         mType = 1;
                     }else {
                         mType = 0;
                     }
                 }
            }else {
                 mType = 0;
             }
        }


        return mType;
    }

    private Context context;

    /**
     *
     * 事件监听回调接口
     * */
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }

    private OnItemClickListener listener;
    private BannerBean bannerBean;
    private String recomfrg;
    private boolean isShowHot;
    public boolean isBanner;//推荐页面和手集页面热点轮播

    public void setOnItemClickListener(OnItemClickListener listener){
    this.listener = listener;
    }

    /**
     * 构造方法
     * **/
    public RecycleNewsAdapter(List<NewsListBean.NewsPro> mdata, boolean isyejian, Context context
            ,int type, BannerBean bannerBean,String recomfrg,MainActivity mainActivity){
        // Banner constructor. For "recomfrg" and "handpick" it turns on the hot and likes views in
        // the holders. With non-empty banner data it inserts an empty NewsPro at mdata index 0, so
        // the banner row has a matching slot.
        this.isyejian = isyejian;
        this.context = context;
        this.type = type;
        this.bannerBean = bannerBean;
        this.recomfrg = recomfrg;
        if ("recomfrg".equals(recomfrg) || "handpick".equals(recomfrg)){
            isShowHot = true;
            this.mdata = mdata;
            if(bannerBean!=null&&bannerBean.getData() != null && bannerBean.getData().size()>0){
                // The placeholder is inserted into the caller's list, so the caller's indexes
                // shift by one as well.
                this.mdata.add(0,new NewsListBean.NewsPro());
                isBanner =true;
            }
            // These callbacks do nothing until myHandler exists, and myHandler is created on the
            // first banner bind. Calls that arrive before the banner is shown are ignored.
            if(mainActivity!=null){
                mainActivity.setUpdataBanner(new MainActivity.UpdataBanner() {
                    @Override
                    public void startBanner() {
                        // Clears the stop flag, drops any queued tick, and schedules a new one
                        // after 1000 ms. Removing first keeps at most one tick pending.
                        if(myHandler!=null){
                            isStop = false;//可播放
                            removeRunnable();
                            myHandler.postDelayed(mRunnable,1000);
                        }
                    }

                    @Override
                    public void stopBanner() {
                        // Only raises the stop flag. A queued tick still runs but changes nothing,
                        // and because it does not reschedule itself, the chain ends there.
                        if(myHandler!=null){
                            stopRunnable();
                        }
                    }

                    @Override
                    public void onresumeBanner() {
                        // Same as startBanner, except the first tick runs on the next handler turn
                        // instead of after a second.
                        if(myHandler!=null){
                            isStop = false;//可播放
                            removeRunnable();
                            myHandler.post(mRunnable);
                        }

                    }
                });
            }
        }else {
            this.mdata = mdata;
        }
    }



    /**
     * Header and footer reuse the single views passed in. Every other type inflates a new layout,
     * and any unmatched code falls back to the video card.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        MyViewHolder viewHolder;
        if(viewType ==TYPE_HEADER ){
            viewHolder = new MyViewHolder(headView,viewType);
        }else if(viewType==TYPE_FOOT){
            viewHolder = new MyViewHolder(footView,viewType);
        }else if(viewType==0){
              viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item0, parent, false),viewType);
        }else if(viewType==1){
              viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item1, parent, false),viewType);
        }else if(viewType==2){
              viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item3, parent, false),viewType);
        }else  if(viewType==TYPE_EXCLUSIVE_LONG||viewType==TYPE_EDITOR||viewType==TYPE_WAITE){
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_video, parent, false),viewType);
            // The height divides before it multiplies, so the fraction is truncated. A 1920 px
            // screen gives 1920/592 = 3, times 200 = 600 px, and a 1183 px screen gives 200 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(context)/592*200);
            lp.setMargins(DimenTool.dip2px(context,6),DimenTool.dip2px(context,6),DimenTool.dip2px(context,6),0);
            viewHolder.rl_video.setLayoutParams(lp);
        }else if(viewType==TYPE_BANNER){
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_hot, parent, false),viewType);
        }else if(viewType == TYPE_NEWS_EVENT){
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloumn_detail_event, parent, false), viewType);
        }else if(viewType == TYPE_COLUMN_LIST){
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column_list, parent, false), viewType);
        }else if(viewType == TYPE_COLUMN){
            viewHolder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_column1, parent, false), viewType);
        }else {
            // Same video card and sizing as above, reached for any view type not matched earlier.
            viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_video, parent, false),viewType);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,DimenTool.getHeightPx(context)/592*200);
            lp.setMargins(DimenTool.dip2px(context,6),DimenTool.dip2px(context,6),DimenTool.dip2px(context,6),0);
            viewHolder.rl_video.setLayoutParams(lp);
        }

        return viewHolder;
    }

    /**
     * Dispatches on getItemViewType, which is recomputed for each branch test. The shared footer
     * and header backgrounds are applied after the per-type work.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        Log.i("notify","notify");
        // This cast always holds, because onCreateViewHolder only returns MyViewHolder.
        final RecycleNewsAdapter.MyViewHolder holder = (RecycleNewsAdapter.MyViewHolder)mHolder;
        // The stored preference wins over any value set through setTheme, so the theme shown
        // always follows the "yejian" preference at bind time.
        isyejian = SharedPreferencesUtils.getBoolean(context,"yejian",false);
        // Layout 0 is the text-only row. Its item comes from mdata, or from a column's first
        // content entry when columData is non-empty.
        if(getItemViewType(position)==0){
            NewsListBean.NewsPro  dataEntity = null;
            if(mdata!=null&&mdata.size()>0){
                if(headViewSize==1){
                    dataEntity = mdata.get(position-1);
                }else {
                    dataEntity = mdata.get(position);
                }
            }

            // When columns are present they replace the mdata item, and each column must have at
            // least one content entry.
            if(columData!=null&&columData.size()>0){
                Column column;
                if(headViewSize==1){
                    dataEntity = columData.get(position-1).getContent().get(0);
                    column = columData.get(position-1);
                }else {
                    dataEntity = columData.get(position).getContent().get(0);
                    column = columData.get(position);
                }
            }
            holder.title.setText(dataEntity.getTitle());
            holder.from.setText(dataEntity.getMedia_name());
            String time = FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time());
            holder.time.setText(time);
            holder.time2.setText(time);

            holder.tv_likes.setText(dataEntity.hots+"");

            if(isyejian){
                // An item counts as seen when the preference stored under its news_id holds the id
                // itself. A seen title gets the "from" colour, and any other the "content" colour.
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if(holder.item0_bg!=null)
                    holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            }else {
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if(holder.item0_bg!=null)
                    holder.item0_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }
            final NewsListBean.NewsPro entity = dataEntity;
            // The cache scan runs off the main thread. The visibility change is posted back
            // through the view, because views may only be touched on the thread that created them.
            // The tag records the item this holder shows, so a result for an earlier item is ignored.
            holder.offline_sign.setTag(entity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isOffline =false;
                    if(cachedNewsList!=null){
                        for (CachedNews newsPro:cachedNewsList) {

                            if(newsPro.getNews_id()!=null&&newsPro.getNews_id().equals(entity.getNews_id())){
                                isOffline = true;
                                break;
                            }
                        }
                    }
					if(isOffline){
						holder.offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.offline_sign.getTag()==entity)
                                holder.offline_sign.setVisibility(View.VISIBLE);
                            }
                        });

					}else {
						holder.offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.offline_sign.getTag()==entity)
                                holder.offline_sign.setVisibility(View.GONE);
                            }
                        });

					}

                }
            }).start();

            // On API 21 and later, the ripple drawable replaces the plain background set in the
            // theme block above, so this must stay after that block.
            if(Build.VERSION.SDK_INT>=21){
                if(holder.item0_bg!=null) {
                    if (isyejian) {
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                    } else {
                        holder.item0_bg.setBackgroundResource(R.drawable.ripple_bg);
                    }
                }
            }

        }else if(getItemViewType(position)==1){
            NewsListBean.NewsPro dataEntity ;
            if(headViewSize==1){
                dataEntity = mdata.get(position-1);
            }else {
                dataEntity = mdata.get(position);
            }
            holder.title.setText(dataEntity.getTitle());
            holder.from.setText(dataEntity.getMedia_name());
            // Falls back to create_time when update_time is missing. When both are missing, the
            // time views keep whatever text they showed before.
            if(dataEntity.getUpdate_time()!=null){
                String time = FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time());
                holder.time.setText(time);
                holder.time2.setText(time);
            }else if(dataEntity.create_time!=null){
                String time = FormatTimeUtil.getStandardDateTime(dataEntity.create_time);
                holder.time.setText(time);
                holder.time2.setText(time);
            }
            holder.tv_likes.setText(dataEntity.hots+"");

            if(isyejian){
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if(holder.item1_bg!=null)
                    holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            }else {
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if(holder.item1_bg!=null)
                    holder.item1_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }


            // Uses the first main image's thumbnail, or the single image field when no list is
            // present.
            if(dataEntity.getMain_image()!=null&&dataEntity.getMain_image().size()>0){
                GlideUtils.getInstance().loadImg(context,
                        dataEntity.getMain_image().get(0).getThumb(), holder.img);
            }else if(dataEntity.image!=null){
                GlideUtils.getInstance().loadImg(context,dataEntity.image,holder.img);
            }
            final NewsListBean.NewsPro entity = dataEntity;
            // For this layout the cache scan runs inline on the binding thread. The result is
            // still applied through post, so it lands after the current bind finishes.
            boolean isOffline =false;
            if(cachedNewsList!=null){
                for (CachedNews newsPro:cachedNewsList) {
                    if(newsPro.getNews_id()!=null&&newsPro.getNews_id().equals(entity.getNews_id())){
                        isOffline = true;
                        break;
                    }
                }
            }
            if(isOffline){
                holder.offline_sign.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.offline_sign.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                holder.offline_sign.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.offline_sign.setVisibility(View.GONE);
                    }
                });
            }

            // Applied after the theme block, so on API 21 and later the ripple background is the
            // one that stays.
            if(Build.VERSION.SDK_INT>=21){
                if(holder.item1_bg!=null){
                    if(isyejian){
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg_nig);}
                    else {
                        holder.item1_bg.setBackgroundResource(R.drawable.ripple_bg);}
                }

            }

        }else if(getItemViewType(position)==2){
            // Layout 2 is the three-image row, filled from the item at position minus the header.
            NewsListBean.NewsPro dataEntity ;
            if(headViewSize==1){
                dataEntity = mdata.get(position-1);
            }else {
                dataEntity = mdata.get(position);
            }
            holder.title.setText(dataEntity.getTitle());
            holder.from.setText(dataEntity.getMedia_name());
            holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
            List<NewsListBean.NewsPro.MainImageEntity> main_image =dataEntity.getMain_image();
            if(isyejian){
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if(holder.item3_bg!=null)
                    holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            }else {
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }

                if(holder.item3_bg!=null)
                    holder.item3_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }

            // Reads main images 0, 1 and 2 directly, so an item shown here must carry at least
            // three main images.
            GlideUtils.getInstance().loadImg(context,main_image.get(0).getThumb(), holder.img );
            GlideUtils.getInstance().loadImg(context,main_image.get(1).getThumb(), holder.img1);
            GlideUtils.getInstance().loadImg(context,main_image.get(2).getThumb(), holder.img2);
            final NewsListBean.NewsPro entity = dataEntity;
            // The background scan posts its result without a tag, so the marker shows the result
            // of whichever scan finishes last for this holder.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isOffline =false;
                    if(cachedNewsList!=null){
                        for (CachedNews newsPro:cachedNewsList) {

                            if(newsPro.getNews_id()!=null&&newsPro.getNews_id().equals(entity.getNews_id())){
                                isOffline = true;
                                break;
                            }

                        }
                    }
				    if(isOffline){
						holder.offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.offline_sign.setVisibility(View.VISIBLE);
                            }
                        });

					}else {
						holder.offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                holder.offline_sign.setVisibility(View.GONE);
                            }
                        });

					}

                }
            }).start();
            // Ripple backgrounds replace the style background on API 21 and later, as in the other
            // rows.
            if(Build.VERSION.SDK_INT>=21){
                if(isyejian){
                    holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg_nig);}
                else {
                    holder.item3_bg.setBackgroundResource(R.drawable.ripple_bg);}
            }
        }else if(getItemViewType(position) == TYPE_EXCLUSIVE_LONG) {

            // isLandscape is static, so one flag covers every adapter. In landscape the card keeps
            // its height, and in portrait the same truncated formula as onCreateViewHolder is
            // used.
            if(!isLandscape) {
                int heightPx = DimenTool.getHeightPx(context);
                int height = heightPx / 592 * 200;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.rl_video.getLayoutParams();
                // Parameters are only reset when the height is off by more than 10 px, which
                // avoids a new layout pass on every bind. Example: 600 px stored against 600 px
                // computed leaves it unchanged.
                if (lp != null && Math.abs(height - lp.height) > 10) {
                    lp.height = height;
                    int margin = DimenTool.dip2px(context, 6);
                    lp.setMargins(margin, margin, margin, 0);
                    holder.rl_video.setLayoutParams((lp));
                }
            }

                NewsListBean.NewsPro dataEntity ;
                if(headViewSize==1){
                    dataEntity = mdata.get(position-1);
                }else {
                    dataEntity = mdata.get(position);
                }
                // A top item gets an image span over the four characters "icon". The trailing
                // space stays as plain text between the icon and the appended title.
                if("1".equals(dataEntity.getTop())){
                    MyImageSpan imgSpan = new MyImageSpan(context, R.drawable.topup);
                    SpannableString spanString = new SpannableString("icon ");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(spanString);
                    holder.title.append(dataEntity.getTitle());
                }else {
                    holder.title.setText(dataEntity.getTitle());
                }
                holder.video_duration.setVisibility(View.GONE);
                String time = FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time());
                holder.time.setText(time);
                holder.time2.setText(time);
                List<NewsListBean.NewsPro.MainImageEntity> main_image =dataEntity.getMain_image();
                // The card image is the first main image's thumbnail, or the item's image field
                // when the list is null or empty.
                String thumb = (main_image!=null&&main_image.size()>0) ? main_image.get(0).getThumb() : dataEntity.image;
                if(isyejian){
                    GlideUtils.getInstance().LoadDefaltFitXY(context,thumb, holder.img , R.drawable.default_img_np_nig);
                }else  {
                    GlideUtils.getInstance().LoadDefaltFitXY(context,thumb, holder.img , R.drawable.default_img_np );
                }

                holder.iv_hot.setVisibility(View.VISIBLE);
                holder.tv_likes.setVisibility(View.VISIBLE);
                try {
                    // A non-empty category overrides the model label and is shown in blue.
                    // Otherwise the label comes from the model in the switch below.
                    if(!TextUtils.isEmpty(dataEntity.category)){
                        holder.from.setText(dataEntity.category);
                        holder.from.setTextColor(context.getResources().getColor(R.color.myBlue));
                        holder.video_hint.setVisibility(View.GONE);
                        if(holder.img.getVisibility()==View.GONE) {
                            holder.img.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Switching on a null model throws a NullPointerException, which the catch
                        // below absorbs. Models not listed here leave the label and visibilities
                        // as they were bound before.
                        switch (dataEntity.getModel()){
                            case "news":
                                if(holder.img.getVisibility()==View.GONE){
                                    holder.img.setVisibility(View.VISIBLE);
                                }
                                holder.video_hint.setVisibility(View.GONE);
                                holder.from.setText(dataEntity.getMedia_name());
                                if(isyejian){
                                    holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                                }else {
                                    holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                                }
                                break;
                            // Video items hide the hot icon and like count that were made visible
                            // just above. The image and the play hint are left untouched.
                            case "video":
                                holder.iv_hot.setVisibility(View.GONE);
                                holder.tv_likes.setVisibility(View.GONE);
                                holder.from.setText(dataEntity.getMedia_name());
                                if(isyejian){
                                    holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                                }else {
                                    holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                                }
                                break;
                            case "event":
                                if(holder.img.getVisibility()==View.GONE) {
                                    holder.img.setVisibility(View.VISIBLE);
                                }
                                holder.from.setText("事件");
                                holder.from.setTextColor(context.getResources().getColor(R.color.myBlue));
                                holder.video_hint.setVisibility(View.GONE);
                                break;
                            case "conference":
                                holder.from.setText("发布会");
                                holder.from.setTextColor(context.getResources().getColor(R.color.myBlue));
                                holder.video_hint.setVisibility(View.GONE);
                                if(holder.img.getVisibility()==View.GONE) {
                                    holder.img.setVisibility(View.VISIBLE);
                                }
                                break;
                            case "product":
                                holder.from.setText("产品");
                                holder.from.setTextColor(context.getResources().getColor(R.color.myBlue));
                                if(holder.img.getVisibility()==View.GONE) {
                                    holder.img.setVisibility(View.VISIBLE);
                                }
                                holder.video_hint.setVisibility(View.GONE);
                                break;
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The like count is set in all cases, even when a video item has just hidden it.
                holder.tv_likes.setText(dataEntity.hots+"");
                if(isyejian){
                    if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                    }else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                    }
                    if(holder.item_video_bg!=null)
                        holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                    holder.iv_hot.setBackgroundResource(R.drawable.hot_sign_nig);
                    holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                }else {
                    if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                    }else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                    }
                    if(holder.item_video_bg!=null)
                        holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                    holder.iv_hot.setBackgroundResource(R.drawable.hot_sign);
                    holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }
            final NewsListBean.NewsPro entity = dataEntity;
            // The tag marks the item this holder currently shows, so a late result from an earlier
            // bind is ignored by the posted runnables below.
            holder.offline_sign.setTag(entity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isOffline =false;
                    if(cachedNewsList!=null){
                        for (CachedNews newsPro:cachedNewsList) {

                            if(newsPro.getNews_id()!=null&&newsPro.getNews_id().equals(entity.getNews_id())){
                                isOffline = true;
                                break;
                            }

                        }
                    }
                    if(isOffline){
                        holder.offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.offline_sign.getTag()==entity)
                                holder.offline_sign.setVisibility(View.VISIBLE);
                            }
                        });

                    }else {
                        holder.offline_sign.post(new Runnable() {
                            @Override
                            public void run() {
                                if(holder.offline_sign.getTag()==entity)
                                holder.offline_sign.setVisibility(View.GONE);
                            }
                        });

                    }

                }
            }).start();
            if(Build.VERSION.SDK_INT>=21){
                if(holder.item_video_bg!=null){
                if(isyejian){
                    holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg_nig);}
                else {
                    holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg);}
            }
            }

        }else if (getItemViewType(position)==TYPE_EDITOR){
                // Video row played by the V4PlaySkin player. It never shows the offline marker,
                // and it shows the duration only when one is present.
                NewsListBean.NewsPro dataEntity ;
                if(headViewSize==1){
                    dataEntity = mdata.get(position-1);
                }else {
                    dataEntity = mdata.get(position);
                }
                if("1".equals(dataEntity.getTop())){
                    MyImageSpan imgSpan = new MyImageSpan(context, R.drawable.topup);
                    SpannableString spanString = new SpannableString("icon ");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(spanString);
                    holder.title.append(dataEntity.getTitle());
                }else {
                    holder.title.setText(dataEntity.getTitle());
                }

                holder.offline_sign.setVisibility(View.GONE);
                if(dataEntity.duration!=null){
                    holder.video_duration.setVisibility(View.VISIBLE);
                    holder.video_duration.setText(dataEntity.duration);
                }else {
                    holder.video_duration.setVisibility(View.GONE);
                }
                holder.iv_hot.setVisibility(View.GONE);
                holder.tv_likes.setVisibility(View.GONE);
                holder.from.setText(dataEntity.getMedia_name());
                holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
                List<NewsListBean.NewsPro.MainImageEntity> main_image =dataEntity.getMain_image();
                if(isyejian){
                    GlideUtils.getInstance().LoadDefaltFitXY(context,main_image.get(0).getThumb(), holder.img ,R.drawable.default_img_np_nig );
                }else {
                    GlideUtils.getInstance().LoadDefaltFitXY(context,main_image.get(0).getThumb(), holder.img,R.drawable.default_img_np);
                }
                holder.video_type.setBackgroundResource(R.drawable.transparent);
               // Play control only works when the fragment is attached. The click handler gets
               // this row's position and views and mode value 1, where the TYPE_WAITE row passes
               // 0.
               if(mFrg!=null){
                   holder.rl_video.findViewById(R.id.video_click).setOnClickListener(new HandPickFrg.MyClick(position,holder.v4Skin,holder.convertView,1,mFrg));
                   // Binding any editor row other than the fragment's current one pauses the
                   // player if it is playing, so scrolling another such row into view stops
                   // playback.
                   if(mFrg.currentPosition != position){
                       if(mFrg.videoControll!=null&&mFrg.videoControll.playBoard!=null&&mFrg.videoControll.playBoard.getPlayer()!=null){
                           ISplayer player = mFrg.videoControll.playBoard.getPlayer();

                           if(player.isPlaying()){
                               player.pause();
                               Log.i("playboard","5");
                           }

                       }
                   }else {

                       if(mFrg.videoControll!=null&&mFrg.videoControll.playBoard!=null&&mFrg.videoControll.playBoard.getPlayer()!=null){
                           ISplayer player = mFrg.videoControll.playBoard.getPlayer();
                           Log.i("playboard","6");
                       }

                   }
                   
                    // Rows other than the current one show their cover, hint and click area and
                    // reset the shared finish flag. The current row hides its cover and reapplies
                    // the existing finish flag.
                    if(mFrg.currentPosition!=position){
                        holder.img.setVisibility(View.VISIBLE);
                        holder.video_hint.setVisibility(View.VISIBLE);
                        holder.video_type.setVisibility(View.VISIBLE);
                        holder.video_duration.setVisibility(View.VISIBLE);
                        holder.rl_video.findViewById(R.id.video_click).setVisibility(View.VISIBLE);
                        mFrg.videoFinishView.setVideoFinish(false);
                    }else {
                        holder.img.setVisibility(View.GONE);
                        holder.rl_video.findViewById(R.id.video_click).setVisibility(View.GONE);
                        holder.video_hint.setVisibility(View.GONE);
                        holder.video_duration.setVisibility(View.GONE);
                        if(mFrg.videoFinishView.getVideoFinish()){
                            mFrg.videoFinishView.setVideoFinish(true);
                        }else {
                            mFrg.videoFinishView.setVideoFinish(false);
                        }

                    }
                }

                // The transparent background is applied again after the fragment block, so it is
                // set whether or not a fragment is attached.
                holder.video_type.setBackgroundResource(R.drawable.transparent);
                if(isyejian){
                    if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                    }else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                    }
                    if(holder.item_video_bg!=null)
                        holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                    holder.iv_hot.setBackgroundResource(R.drawable.hot_sign_nig);
                    holder.video_duration.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                }else {
                    if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                    }else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                    }
                    if(holder.item_video_bg!=null)
                        holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                    holder.iv_hot.setBackgroundResource(R.drawable.hot_sign);
                    holder.video_duration.setTextColor(context.getResources().getColor(R.color.white));
                    holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }

                // On API 21 and later, the ripple replaces the style background, and the click
                // overlay gets its own ripple.
                if(Build.VERSION.SDK_INT>=21){
                    if(holder.item_video_bg!=null){
                        if(isyejian){
                            holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg_nig);}
                        else {
                            holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg);}
                    }
                    holder.rl_video.findViewById(R.id.video_click).setBackgroundResource(R.drawable.ripple_tbs_bg);
                }

        }else if (getItemViewType(position)==TYPE_WAITE){
                NewsListBean.NewsPro  dataEntity ;
                if(headViewSize==1){
                    dataEntity = mdata.get(position-1);
                }else {
                    dataEntity = mdata.get(position);
                }

                if("1".equals(dataEntity.getTop())){
                    MyImageSpan imgSpan = new MyImageSpan(context, R.drawable.topup);
                    SpannableString spanString = new SpannableString("icon ");
                    spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.title.setText(spanString);
                    holder.title.append(dataEntity.getTitle());
                }else {
                    holder.title.setText(dataEntity.getTitle());
                }

                // Video row played by YoukuPlayerView. The duration is shown only when present,
                // and the hot and like views are always hidden.
                if(dataEntity.duration!=null){
                    holder.video_duration.setVisibility(View.VISIBLE);
                    holder.video_duration.setText(dataEntity.duration);
                }else {
                    holder.video_duration.setVisibility(View.GONE);
                }
                holder.iv_hot.setVisibility(View.GONE);
                holder.tv_likes.setVisibility(View.GONE);
                holder.from.setText(dataEntity.getMedia_name());
                holder.time.setText(FormatTimeUtil.getStandardDateTime(dataEntity.getUpdate_time()));
                List<NewsListBean.NewsPro.MainImageEntity> main_image =dataEntity.getMain_image();
                if(isyejian){
                    GlideUtils.getInstance().LoadDefaltFitXY(context,main_image.get(0).getThumb(), holder.img , R.drawable.default_img_np_nig);
                }else {
                    GlideUtils.getInstance().LoadDefaltFitXY(context,main_image.get(0).getThumb(), holder.img , R.drawable.default_img_np);
                }
                holder.video_type.setBackgroundResource(R.drawable.transparent);
                // This colour is temporary. The theme block below sets the title colour again.
                holder.title.setTextColor(context.getResources().getColor(R.color.day_from));

                if(mFrg!=null) {

                    // Mode value 0 and the Youku view go to the same click handler type that the
                    // editor row uses.
                    holder.rl_video.findViewById(R.id.video_click).setOnClickListener(new HandPickFrg.MyClick(position,holder.youkuPlayer,holder.convertView,0,mFrg));
                    // The cover is shown when this item's video id differs from the controller's
                    // current vid, and hidden when they match or the id is null. The position
                    // check below then re-shows the cover for every row that is not current.
                    if(dataEntity.video_content.id!=null&&mFrg.videoControll!=null&&!dataEntity.video_content.id.equals(mFrg.videoControll.vid)){
                        holder.img.setVisibility(View.VISIBLE);
                        holder.video_hint.setVisibility(View.VISIBLE);
                        holder.video_duration.setVisibility(View.VISIBLE);
                    }else {
                        holder.img.setVisibility(View.GONE);
                        holder.video_hint.setVisibility(View.GONE);
                        holder.video_duration.setVisibility(View.GONE);
                    }

                    // For the current row only the click area is hidden. Cover visibility there
                    // comes from the vid comparison above.
                    if (mFrg.currentPosition != position) {
                        holder.img.setVisibility(View.VISIBLE);
                        holder.video_hint.setVisibility(View.VISIBLE);
                        holder.video_type.setVisibility(View.VISIBLE);
                        holder.rl_video.findViewById(R.id.video_click).setVisibility(View.VISIBLE);
                        mFrg.videoFinishView.setVideoFinish(false);
                    } else {
                        holder.rl_video.findViewById(R.id.video_click).setVisibility(View.GONE);
                        if (mFrg.videoFinishView.getVideoFinish()) {
                            mFrg.videoFinishView.setVideoFinish(true);
                        } else {
                            mFrg.videoFinishView.setVideoFinish(false);
                        }
                    }
                }

                holder.video_type.setBackgroundResource(R.drawable.transparent);

                // The seen-state title colour replaces the temporary day colour set earlier in
                // this branch.
                if(isyejian){
                    if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                    }else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                    }

                    if(holder.item_video_bg!=null)
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                    holder.iv_hot.setBackgroundResource(R.drawable.hot_sign_nig);
                    holder.from.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                }else {
                    if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                    }else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                    }

                    if(holder.item_video_bg!=null)
                    holder.item_video_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                    holder.iv_hot.setBackgroundResource(R.drawable.hot_sign);
                    holder.from.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                    holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }

                if(Build.VERSION.SDK_INT>=21) {
                    if (holder.item_video_bg != null) {
                        if (isyejian) {
                            holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg_nig);
                        } else {
                            holder.item_video_bg.setBackgroundResource(R.drawable.ripple_bg);
                        }
                    }
                    holder.rl_video.findViewById(R.id.video_click).setBackgroundResource(R.drawable.ripple_tbs_bg);
                }

        }else if (getItemViewType(position)==TYPE_BANNER){
            // Any IllegalStateException from building the banner is only printed, which can leave
            // the banner partly set up.
            try{
                setBannerVP(holder, bannerBean);
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }else if (getItemViewType(position)==TYPE_NEWS_EVENT){
            // Event row built from a column. Its title and image come from the column's first
            // content entry, and its name, logo and time come from the column.
            NewsListBean.NewsPro dataEntity ;
            Column column ;
            if(headViewSize==1){
                dataEntity = columData.get(position-1).getContent().get(0);
                column = columData.get(position-1);
            }else {
                dataEntity = columData.get(position).getContent().get(0);
                column = columData.get(position);
            }

            holder.title.setText(dataEntity.getTitle());
            holder.from.setText(column.getCate_name());
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            // create_time holds seconds, and appending "000" to the text turns it into
            // milliseconds. Example: "1500000000" becomes 1500000000000 and is formatted in the
            // device's default time zone.
            String dateString = formatter.format(Long.parseLong(column.getCreate_time()+"000"));
            holder.time.setText(dateString);
            holder.time.setVisibility(View.VISIBLE);
            // Image loading errors are caught so that one bad logo or image does not stop the
            // theme colours below from being applied.
            try {
                GlideUtils.getInstance().LoadContextCircleBitmap(context,column.getCate_logo(),holder.media_img);
                GlideUtils.getInstance().loadImg(context,dataEntity.image,holder.img);
            }catch (Exception e){
                e.printStackTrace();
            }


            if(isyejian){
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }
                if(holder.item_cloumn_detail_bg!=null)
                    holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            }else {
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }

                if(holder.item_cloumn_detail_bg!=null)
                    holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }
            if(Build.VERSION.SDK_INT>=21){
                if(holder.item_cloumn_detail_bg!=null){
                    if(isyejian){
                        holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.ripple_bg_nig);}
                    else {
                        holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.ripple_bg);}
                }

            }
        }else if(getItemViewType(position) == TYPE_COLUMN_LIST){
            // Column-list row. It shows the column header and hosts a nested RecyclerView of the
            // column's content.
            Column mColumn;
            if(headViewSize==1){
               mColumn = columData.get(position-1);
            }else {
                mColumn = columData.get(position);
            }
            holder.time.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            // Seconds become milliseconds by appending "000", as in the event row.
            String dateString = formatter.format(Long.parseLong(mColumn.getCreate_time()+"000"));
            holder.time.setText(dateString);
            GlideUtils.getInstance().LoadContextCircleBitmap(context,mColumn.getCate_logo(),holder.icon_img );
            holder.from.setText(mColumn.getCate_name());

            if(isyejian)
                holder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.night_line));
            else
                holder.view_line.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.day_line));

            // The column and each content entry are copied field by field into FirstBean types,
            // because ColumnInAdapter is built from those rather than from Column.
            FirstBean.DataBean dataEntity =  new FirstBean.DataBean();
            dataEntity.setId(mColumn.getId());
            dataEntity.setTitle(mColumn.getTitle());
            dataEntity.setCate_id(mColumn.getCate_id());
            dataEntity.setCate_name(mColumn.getCate_name());
            dataEntity.setCreate_time(mColumn.getCreate_time());
            dataEntity.setCate_logo(mColumn.getCate_logo());
            dataEntity.setCate_slogan(mColumn.getCate_slogan());
            dataEntity.setCate_bg(mColumn.getCate_bg());
            dataEntity.setModule(mColumn.getModule());
            List<FirstBean.DataBean.ContentBean> content = new ArrayList<>();
            FirstBean.DataBean.ContentBean newsPro;
            // Only the fields listed here are copied. Anything else on the source entries does not
            // reach the nested adapter.
            for (int i=0;i<mColumn.getContent().size();i++){
                newsPro = new FirstBean.DataBean.ContentBean();
                newsPro.setId(mColumn.getContent().get(i).getId());
                newsPro.setTitle(mColumn.getContent().get(i).getTitle());
                newsPro.setAppurl(mColumn.getContent().get(i).getAppurl());
                newsPro.setMoburl(mColumn.getContent().get(i).getMoburl());
                newsPro.setColor(mColumn.getContent().get(i).getColor());
                newsPro.setMedia_id(mColumn.getContent().get(i).getMedia_id());
                newsPro.setModel(mColumn.getContent().get(i).getModel());
                newsPro.setImage(mColumn.getContent().get(i).getImage());
                newsPro.media_name = mColumn.getContent().get(i).getMedia_name();
                newsPro.update_time = mColumn.getContent().get(i).getUpdate_time();
                content.add(newsPro);
            }
           dataEntity.setContent(content);
            // Module "3" gets the news-style nested adapter and module "2" the weekly one. Other
            // modules set no adapter, so a recycled row keeps the nested adapter it had before.
            if("3".equals(mColumn.getModule())){
                ColumnInAdapter cInAdapterNews = new ColumnInAdapter(context,content,ColumnInAdapter.TYPE_NEWS,1,dataEntity);
                holder.recyclerView.setAdapter(cInAdapterNews);
            }else if("2".equals(mColumn.getModule())){
                ColumnInAdapter cInAdapterWeekly = new ColumnInAdapter(context,content,ColumnInAdapter.TYPE_WEEKLY,0,dataEntity);
                holder.recyclerView.setAdapter(cInAdapterWeekly);
            }

        }else if (getItemViewType(position) == TYPE_COLUMN){
            // Single column row. It has the same data source as the event row, but the image is
            // hidden when the content's image is empty.
            NewsListBean.NewsPro dataEntity ;
            Column column;
            if(headViewSize==1){
                dataEntity = columData.get(position-1).getContent().get(0);
                column = columData.get(position-1);
            }else {
                dataEntity = columData.get(position).getContent().get(0);
                column = columData.get(position);
            }
            holder.title.setText(dataEntity.getTitle());
            holder.from.setText(column.getCate_name());
            // Date parsing is wrapped here, so a non-numeric create_time only leaves the time view
            // as it was.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
                String dateString = formatter.format(Long.parseLong(column.getCreate_time()+"000"));
                holder.time.setText(dateString);
                holder.time.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                GlideUtils.getInstance().LoadContextCircleBitmap(context,column.getCate_logo(),holder.media_img);
                // Null and the empty string both hide the image, so no empty load is started.
                if(dataEntity.image!=null&&!"".equals(dataEntity.image)){
                    holder.img.setVisibility(View.VISIBLE);
                    GlideUtils.getInstance().loadImg(context, dataEntity.image, holder.img);
                }else {
                    holder.img.setVisibility(View.GONE);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            if(isyejian){
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.night_content));
                }

                if(holder.item_cloumn_detail_bg!=null)
                    holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.style_item_bg_nig);
                holder.time.setTextColor(context.getResources().getColor(R.color.night_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
            }else {
                if(SharedPreferencesUtils.getString(context,dataEntity.getNews_id(),"0").equals(dataEntity.getNews_id())){
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_from));
                }else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.day_content));
                }
                if(holder.item_cloumn_detail_bg!=null)
                    holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.style_item_bg_day);
                holder.time.setTextColor(context.getResources().getColor(R.color.day_from));
                holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
            }
            if(Build.VERSION.SDK_INT>=21){
                if(holder.item_cloumn_detail_bg!=null){
                    if(isyejian){
                        holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.ripple_bg_nig);}
                    else {
                        holder.item_cloumn_detail_bg.setBackgroundResource(R.drawable.ripple_bg);}
                }

            }
        }

        //头部和底部的背景随日间/夜间主题切换
        if(getItemViewType(position) == TYPE_FOOT){
            // The footer background follows the theme on every bind, not only when the holder is
            // created.
            if(isyejian){
                holder.convertView.setBackgroundResource(R.color.night_bg);
            }else {
                holder.convertView.setBackgroundResource(R.color.white);
            }
        }
        // Headers of the fixed types 11 to 14 keep their own background, matching the exclusion in
        // MyViewHolder's constructor.
        if(getItemViewType(position) == TYPE_HEADER&&type!=11&&type!=12&&type!=13&&type!=14){
            if(isyejian){
                holder.convertView.setBackgroundResource(R.color.night_bg);
            }else {
                holder.convertView.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Sets the flag and rebinds every row. onBindViewHolder then reloads the flag from the
     * preference, so the preference must already hold the same value for the change to show.
     */
    public void setTheme(boolean msg){
        isyejian = msg ;
        this.notifyDataSetChanged();
    }

    /**
     * 轮播图
     * **/
    private   ArrayList<ImageView> datas = new ArrayList<>();
    /**
     * One handler per adapter, created once, holding the ViewPager of its first banner bind, and
     * never replaced.
     */
    public MyHandler myHandler;
    /**
     * Index of the dot highlighted last, so onPageSelected can switch it off.
     */
    private int prePosition = 0;
     /**
      * When true, a tick of MyRunnable leaves the pager alone. This breaks the advance chain until
      * startBanner or onresumeBanner clears it.
      */
     public boolean  isStop ;

    /**
     * Rebuilds the banner pages on each bind: one ImageView per entry, plus a copy of the first
     * entry at the end for the loop. It then resets the pager, its listener and the auto-advance
     * chain.
     */
    private void setBannerVP(MyViewHolder holder, BannerBean bannerBean) {
        datas = new ArrayList<>();
        int j;
        ImageView iv;
        View view ;
        // The type badge and title are set on every pass, so after the loop they show the last
        // entry. onPageSelected(0) below puts back the first entry's values.
        for (int i=0;i<bannerBean.getData().size();i++) {
            if("special".equals(bannerBean.getData().get(i).getType())){
                holder.banner_type.setVisibility(View.VISIBLE);
            }else {
                holder.banner_type.setVisibility(View.GONE);
            }
            holder.banner_title.setText(bannerBean.getData().get(i).getTitle());
            iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            j = i;
            if(isyejian)
                GlideUtils.getInstance().LoadDefaltFitXY(context,bannerBean.getData().get(j).getImage(), iv ,R.drawable.default_img_big_nig);
           else
                GlideUtils.getInstance().LoadDefaltFitXY(context,bannerBean.getData().get(j).getImage(), iv ,R.drawable.default_img_big);
            datas.add(iv);


            // Each dot is 8 dp across, and every dot after the first has an 8 dp left gap.
            int px2dp = DimenTool.dip2px(context.getApplicationContext(), 8);
            view = new ImageView(context);
            view.setBackgroundResource(R.drawable.shape_round_wel_off);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px2dp, px2dp);
            if (i != 0) {
                params.leftMargin = px2dp;
            }
            view.setLayoutParams(params);
            // Dots are only added while the row has fewer than the banner count. Example: 3
            // entries add dots at counts 0, 1 and 2 on the first bind. On a rebind the count is 3,
            // which is more than 2, and removing a dot that was never added changes nothing.
            if(holder.ll_points.getChildCount()>(this.bannerBean.getData().size()-1)){
                holder.ll_points.removeView(view);
            }else{
                holder.ll_points.addView(view);
            }

            // Dot 0 is lit on every pass, so the first page starts highlighted before any page
            // selection runs.
            holder.ll_points.getChildAt(0).setBackgroundResource(R.drawable.shape_round_wel_on);

        }
        //末尾再追加第一张图，用于循环轮播
        ImageView iv1 = new ImageView(context);
            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
            if(isyejian)
                GlideUtils.getInstance().LoadDefaltFitXY(context,bannerBean.getData().get(0).getImage(), iv1 ,R.drawable.default_img_big_nig);
            else
                GlideUtils.getInstance().LoadDefaltFitXY(context,bannerBean.getData().get(0).getImage(), iv1 ,R.drawable.default_img_big);
            datas.add(iv1);
        // The handler is created once with the first bound pager. Later binds reuse it, and the
        // advance tick uses the pager given through mRunnable.
        if (myHandler == null) {
            myHandler = new MyHandler(this,holder.vp);
        }
        // Pending ticks are dropped before the pager resets, so an old tick cannot advance the new
        // adapter.
        removeRunnable();
        autoCurrIndex = 0;
        // A new ImageAdapter is built on each bind, over the freshly built page views and the
        // current banner entries.
        holder.vp.setAdapter(new ImageAdapter(this,datas,bannerBean.getData()));
        // The listener is bound to this holder, so its dot and title updates go to this row's
        // views.
        OnPChange onPChange = new OnPChange(holder);
        holder.vp.setOnPageChangeListener(onPChange);
        //初始化第一页的标题和指示点
        onPChange.onPageSelected(0);
        // The manual selection call above has already queued the first auto-advance, 4000 ms from
        // now.
        holder.vp.setCurrentItem(0);
        if(isyejian)
            holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
        else
            holder.xiantiao.setBackgroundColor(context.getResources().getColor(R.color.day_line));
        holder.hot_re.setVisibility(View.GONE);
    }

    /**
     * Processes page messages for the banner pager. It reads the adapter through the weak
     * reference and ignores messages once the adapter has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RecycleNewsAdapter> weakReference;
        private RecycleNewsAdapter context;
        public ViewPager vp;

        public MyHandler(RecycleNewsAdapter context,ViewPager vp) {
            weakReference = new WeakReference<>(context);
            this.context = context;
            this.vp = vp;
        }

        @Override
        public void handleMessage(Message msg) {
            RecycleNewsAdapter c = weakReference.get();
            if (c != null) {
                // The pager adapter is notified before every message, so the page count is re-read
                // first.
                vp.getAdapter().notifyDataSetChanged();
                switch (msg.what) {
                    // With arg1 at 0 the pager jumps to page 0 without animation. Any other arg1
                    // leaves the page as it is.
                    case UPTATE_VIEWPAGER:
                        if(msg.arg1 != 0){
                            vp.getChildCount();
                        }else {
                            vp.setCurrentItem(msg.arg1, false);
                        }

                        break;
                    // Animates to a non-zero page, and jumps to page 0 without animation.
                    case UPTATE_VIEWPAGER2:
                         if(msg.arg1 != 0){
                             vp.setCurrentItem(msg.arg1);
                         }else{
                             vp.setCurrentItem(msg.arg1, false);
                         }
                        break;
                }
            }
        }
    }

    /**
     * Serves the banner pages to the ViewPager. The extra last page reuses the first entry's data,
     * so scrolling past the end looks like a wrap.
     */
    private static class ImageAdapter extends PagerAdapter {
        private BannerBean.BannerList lastItem;
        private ArrayList<ImageView> viewlist;
        private WeakReference<RecycleNewsAdapter> weak;
        private List<BannerBean.BannerList> data;

        public ImageAdapter( RecycleNewsAdapter recy,ArrayList<ImageView> viewlist, List<BannerBean.BannerList> data) {
            this.viewlist = viewlist;
            this.data = data;
            weak = new WeakReference<>(recy);
        }
        /**
         * One more than the entry count, matching the copied first image appended in setBannerVP.
         */
        @Override
        public int getCount() {
            return data.size()+1;
        }
        @Override
        public boolean isViewFromObject(  View view, Object object) {
            return view == object;
        }
        /**
         * Pages are never detached here. instantiateItem instead detaches a reused view from any
         * old parent before adding it.
         */
        @Override
        public void destroyItem(  ViewGroup container,   int position,   Object object) {
        }
        @Override
        public Object instantiateItem(  ViewGroup container,   final int position) {
            final RecycleNewsAdapter recy = weak.get();
            ImageView view = viewlist.get(position);
            int i;
            // The extra last page maps back to entry 0, so a click on it opens the first banner's
            // target.
            if ( (position==data.size())) {
                i = 0;
            }else {
                i = position;
            }

            final int finalPosition = i;

            // Once the outer adapter is gone, the page view is returned without a listener and
            // without being added to the container.
            if(recy!=null){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final BannerBean.BannerList bannerList = data.get(finalPosition);

                        // "news" opens the detail screen with a NewsPro built from the banner
                        // entry, "special" opens the special screen, and any other type opens the
                        // URL in WebShowActivity.
                        if("news".equals(bannerList.getType())){
                            Intent intent = new Intent();
                            intent.setClass(recy.context.getApplicationContext(), NewsDetailActivity.class);
                            List<NewsListBean.NewsPro> newsPro = new ArrayList<>();
                            NewsListBean.NewsPro newsp = new NewsListBean.NewsPro();
                            newsp.id = bannerList.getData().getId()+"";
                            newsp.setNews_id(bannerList.getData().getId()+"");
                            newsp.setTitle(bannerList.getData().getTitle());
                            newsp.setMedia_id(bannerList.getData().getMedia_id());
                            newsp.setColor(bannerList.getData().getColor());
                            newsp.setMoburl(bannerList.getData().getAppurl());
                            newsp.setWeburl(bannerList.getData().getMoburl());
                            newsp.image = bannerList.getData().getImage();
                            newsPro.add(newsp);
                            intent.putExtra("count_detail","banner");
                            intent.putExtra("newsDetail", newsPro.get(0));
                            // If the built NewsPro carries no main image list, the thumb becomes
                            // the default share image. The expression below then sends the
                            // banner's own image instead, as long as that is non-null.
                            String thumb;
                            if(newsPro.get(0).getMain_image() != null && newsPro.get(0).getMain_image().size() > 0) {
                                thumb = newsPro.get(0).getMain_image().get(0).getThumb();
                            }else {
                                thumb = Constants.defaultShareImg;
                            }
                            intent.putExtra("main_image",
                                    Constants.defaultShareImg.equals(thumb)
                                            && newsPro.get(0).image!=null ?
                                            newsPro.get(0).image
                                            : thumb);
                            ((BaseActivity) recy.context).startActivityAnimation(intent);

                        }else if("special".equals(bannerList.getType())){
                            // The recycle adapter's context must be a BaseActivity, because
                            // startActivityAnimation is called through a cast.
                            Intent intent = new Intent();
                            intent.setClass(recy.context.getApplicationContext(), SpecialDetailActivity.class);
                            intent.putExtra("count_detail","banner");
                            SpecialBean.Special special = new SpecialBean.Special();
                            special.special_id =  bannerList.getData().getId() +"";
                            special.title = bannerList.getData().getTitle();
                            special.main_image= bannerList.getData().getImage();
                            special.appurl = bannerList.getData().getAppurl();
                            special.color = bannerList.getData().getColor();
                            intent.putExtra("huodong",special);
                            ((BaseActivity) recy.context).startActivityAnimation(intent);
                        }else {
                            // The new-task flag lets the web screen start from any context,
                            // including the application context.
                            Intent intent = new Intent(  recy.context, WebShowActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("title", bannerList.getData().getTitle());
                            intent.putExtra("url", bannerList.getData().getAppurl());
                            recy.context.startActivity(intent);
                        }
                    }
                });

                // A page view can still sit in an earlier container. Detaching it first prevents
                // the exception ViewGroup throws when a child that already has a parent is added.
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
            }

            return view;
        }
    }


    /**
     * Keeps the title, type badge and dots in step with the visible page, and queues the next
     * auto-advance each time a page is selected.
     */
    private class OnPChange implements ViewPager.OnPageChangeListener{
        private RecycleNewsAdapter.MyViewHolder holder;

        public OnPChange(RecycleNewsAdapter.MyViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    break;

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs for user swipes, for auto-advance, and once by hand from setBannerVP.
         */
        @Override
        public void onPageSelected(int position) {

            // The appended copy counts as entry 0. Example: with 3 entries there are 4 pages, and
            // page 3 becomes 0. After 200 ms the pager jumps to the real page 0 without animation,
            // and that jump selects 0 again.
            if(position == datas.size()-1){
                position = 0;
                holder.vp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.vp.setCurrentItem(0,false);
                    }
                }, 200);
            }

            // The auto index follows the selected page, so the next tick moves to the page after
            // whichever one the user left showing.
            autoCurrIndex = position;
            // Removing before posting keeps exactly one tick pending. Each selection pushes the
            // next advance 4000 ms away from the last change.
            if(myHandler!=null){
                removeRunnable();
                mRunnable.setViewPager(holder.vp);
                myHandler.postDelayed(mRunnable, 4000);// 继续开始轮播
            }

            try {
                if("special".equals(bannerBean.getData().get(position).getType())){
                    holder.banner_type.setVisibility(View.VISIBLE);
                }else {
                    holder.banner_type.setVisibility(View.GONE);
                }
                holder.banner_title.setText(bannerBean.getData().get(position).getTitle());
                // The new dot is lit, then the previous one is cleared. The final call lights it
                // again, because when prePosition equals position the clear would have switched
                // off the dot just lit.
                holder.ll_points.getChildAt(position).setBackgroundResource(R.drawable.shape_round_wel_on);
                holder.ll_points.getChildAt(prePosition).setBackgroundResource(R.drawable.shape_round_wel_off);

                    // setBannerVP lights dot 0 by default, so it has to be cleared whenever
                    // another page is selected.
                    if(position !=0){
                        holder.ll_points.getChildAt(0).setBackgroundResource(R.drawable.shape_round_wel_off);
                    }

                holder.ll_points.getChildAt(position).setBackgroundResource(R.drawable.shape_round_wel_on);
            }catch (Exception e){
                e.printStackTrace();
            }

            // Remembered so the next selection can switch off this dot.
            prePosition = position;

        }
    }

    /**
     * Static and shared by every adapter instance. It is read only by the TYPE_EXCLUSIVE_LONG
     * bind, to skip resizing in landscape.
     */
    public static boolean isLandscape;
    /**
     * Page index the next tick moves to after incrementing. Page selections overwrite it so ticks
     * continue from the visible page.
     */
    private int autoCurrIndex = 0;



    /**
     * Leaves any queued tick in place. That tick sees the flag and does nothing, which ends the
     * chain.
     */
    public void stopRunnable(){
        // 停止轮播
        isStop = true;
    }

    /**
     * Works only because a single mRunnable instance is both posted and removed.
     */
    public void removeRunnable(){
        // 移除待执行的轮播任务
        if(myHandler!=null){
            myHandler.removeCallbacks(mRunnable);
        }

    }
    /**
     * One instance for the adapter's lifetime, so removeCallbacks always matches whatever was
     * posted.
     */
    private MyRunnable mRunnable = new MyRunnable();
    /**
     * One auto-advance tick. It moves the pager it was last given by one page, and the pager's
     * selection callback queues the following tick.
     */
    public  class MyRunnable implements Runnable {
        ViewPager viewPager;

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void run() {
            // Does nothing while stopped or before any page has been selected. Otherwise it
            // increments the shared index and animates to it.
            if(!isStop&&viewPager!=null){
                autoCurrIndex++;
                viewPager.setCurrentItem(autoCurrIndex);
            }
        }
    }

    /**
     * Holds the views of whichever layout the view type selects. Fields a layout lacks stay null,
     * which is why several binds null-check backgrounds.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        TextView video_duration;
        TextView title,from,time,myTitle;
        LinearLayout item0_bg,item1_bg,item3_bg,item_video_bg,item_cloumn_detail_bg;
        RelativeLayout rl_video;
        ImageView offline_sign,media_img,logo;
        TextView time2,tv_likes,description;
        ImageView img,iv_hot,xiantiao,xiantiao1,colum_list_sub;
        ImageView img1,img2,video_type,video_hint;
        View ll_title,view_line ,view_vertical,convertView;
        RecyclerView recyclerView;
        YoukuPlayerView youkuPlayer;
        VideoView new_video;
        V4PlaySkin v4Skin;
        ViewPager vp;
        LinearLayout ll_points;
        TextView banner_title,banner_type;
        ImageView icon_img;
        RelativeLayout hot_re;
        ImageView hot_img;
        TextView hot_title, hot_time;
        
        /**
         * Reads type, isyejian and isShowHot from the adapter, so these must be set before holders
         * are created.
         */
        public MyViewHolder(View view, int viewType) {
            super(view);
            convertView = view;
            // Header and footer get a theme background here, except for types 11 to 14. They never
            // get a click listener.
            if(viewType == TYPE_HEADER||viewType==TYPE_FOOT){
                if(type == 11||type == 12||type == 13||type == 14){

                }else {
                    if(isyejian){
                        convertView.setBackgroundResource(R.color.night_bg);
                    }else {
                        convertView.setBackgroundColor(Color.WHITE);
                    }
                }
            }else {
                // Every data row, the banner row included, reports clicks through the adapter's
                // listener.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter position is read at click time, so the reported index
                        // follows inserts and removals made after binding.
                        int position=getAdapterPosition();
                        // With a header, one row is subtracted, or two on the "recomfrg" screen
                        // with a banner. Example: header and banner, position 2 reports 0. No
                        // offset is applied without a header.
                        if(headViewSize==1){
                            if ("recomfrg".equals(recomfrg) && isBanner) {
                                position = position -2;
                            }else position = position -1;
                        }
                        if(listener!=null){
                            listener.onItemClick(v,position);
                        }
                    }
                });

            }


            if(viewType==0){
                title = (TextView) view.findViewById(R.id.title);
                item0_bg = (LinearLayout) view.findViewById(R.id.item0_bg);
                from = (TextView) view.findViewById(R.id.from);
                time = (TextView) view.findViewById(R.id.time);
                time2 = (TextView) view.findViewById(R.id.time2);
                offline_sign = (ImageView) view.findViewById(R.id.offline_sign);
                iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
                tv_likes = (TextView) view.findViewById(R.id.tv_likes);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                view_vertical = (View) view.findViewById(R.id.view_vertical);
                // On the recommended and handpick screens, the hot icon, likes and second time
                // view are shown. The offline marker becomes the offline_sign2 view in that
                // layout.
                if(isShowHot){
                    tv_likes.setVisibility(View.VISIBLE);
                    iv_hot.setVisibility(View.VISIBLE);
                    time2.setVisibility(View.VISIBLE);
                    time.setVisibility(View.GONE);
                    view_vertical.setVisibility(View.VISIBLE);
                    offline_sign = (ImageView) view.findViewById(R.id.offline_sign2);
                }
            }else if(viewType==1){
                title = (TextView) view.findViewById(R.id.title);
                from = (TextView) view.findViewById(R.id.from);
                item1_bg = (LinearLayout) view.findViewById(R.id.item1_bg);
                time = (TextView) view.findViewById(R.id.time);
                time2 = (TextView) view.findViewById(R.id.time2);
                img = (ImageView) view.findViewById(R.id.img);
                iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
                tv_likes = (TextView) view.findViewById(R.id.tv_likes);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                view_vertical = (View) view.findViewById(R.id.view_vertical);
                offline_sign = (ImageView) view.findViewById(R.id.offline_sign);
                if(isShowHot){
                    tv_likes.setVisibility(View.VISIBLE);
                    iv_hot.setVisibility(View.VISIBLE);
                    time2.setVisibility(View.VISIBLE);
                    time.setVisibility(View.GONE);
                    view_vertical.setVisibility(View.VISIBLE);
                    offline_sign = (ImageView) view.findViewById(R.id.offline_sign2);
                }
            }else if(viewType==2){
                offline_sign = (ImageView) view.findViewById(R.id.offline_sign);
                title = (TextView) view.findViewById(R.id.title);
                from = (TextView) view.findViewById(R.id.from);
                item3_bg = (LinearLayout) view.findViewById(R.id.item3_bg);
                time = (TextView) view.findViewById(R.id.time);
                img = (ImageView) view.findViewById(R.id.img);
                img1 = (ImageView) view.findViewById(R.id.img1);
                img2 = (ImageView) view.findViewById(R.id.img2);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
            }else if(viewType==TYPE_EXCLUSIVE_LONG||viewType==TYPE_EDITOR||viewType==TYPE_WAITE){
                img = (ImageView) view.findViewById(R.id.video_img);
                item_video_bg = (LinearLayout) view.findViewById(R.id.item_video_bg);
                from = (TextView) view.findViewById(R.id.from);
                title = (TextView) view.findViewById(R.id.content);
                time = (TextView) view.findViewById(R.id.time);
                time2 = (TextView) view.findViewById(R.id.time2);
                rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                video_duration =  (TextView) view.findViewById(R.id.video_duration);
                video_hint = (ImageView) view.findViewById(R.id.video_hint);
                video_type = (ImageView) view.findViewById(R.id.video_type);
                iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
                tv_likes = (TextView) view.findViewById(R.id.tv_likes);
                view_vertical = (View) view.findViewById(R.id.view_vertical);
                offline_sign = (ImageView) view.findViewById(R.id.offline_sign);
                if(isShowHot){
                    tv_likes.setVisibility(View.VISIBLE);
                    iv_hot.setVisibility(View.VISIBLE);
                    time2.setVisibility(View.VISIBLE);
                    time.setVisibility(View.GONE);
                    view_vertical.setVisibility(View.VISIBLE);
                    offline_sign = (ImageView) view.findViewById(R.id.offline_sign2);
                }
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
            }else if(viewType==TYPE_BANNER){
                vp = (ViewPager)view.findViewById(R.id.banner);
                ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
                banner_title = (TextView) view.findViewById(R.id.banner_title);
                banner_type = (TextView) view.findViewById(R.id.banner_type);
                xiantiao = (ImageView) view.findViewById(R.id.xiantiao);
                hot_re = (RelativeLayout) view.findViewById(R.id.hot_re);
                hot_img = (ImageView) view.findViewById(R.id.hot_img);
                hot_title = (TextView) view.findViewById(R.id.hot_title);
                hot_time = (TextView) view.findViewById(R.id.hot_time);
            }else if(viewType==TYPE_NEWS_EVENT){
                item_cloumn_detail_bg  = (LinearLayout) convertView.findViewById(R.id.item_cloumn_detail_bg);
                title = (TextView) convertView.findViewById(R.id.title);
                from = (TextView) convertView.findViewById(R.id.from);
                time = (TextView) convertView.findViewById(R.id.time);
                img = (ImageView) convertView.findViewById(R.id.img);
                media_img = (ImageView) convertView.findViewById(R.id.media_img);
                xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
            }else if (viewType==TYPE_COLUMN_LIST){
                from = (TextView) convertView.findViewById(R.id.from);
                recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                // A staggered grid with one vertical span lays the nested column items out as a
                // single column.
                StaggeredGridLayoutManager slManager = new StaggeredGridLayoutManager(1,  StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(slManager);
                time = (TextView) convertView.findViewById(R.id.time);
                ll_title = (View) convertView.findViewById(R.id.ll_title);
                icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
                view_line =  (View) convertView.findViewById(R.id.view_line);
            }else if (viewType==TYPE_COLUMN){
                item_cloumn_detail_bg  = (LinearLayout) convertView.findViewById(R.id.item_cloumn_detail_bg);
                ll_title = (View) convertView.findViewById(R.id.view_top);
                title = (TextView) convertView.findViewById(R.id.title);
                from = (TextView) convertView.findViewById(R.id.from);
                time = (TextView) convertView.findViewById(R.id.time);
                img = (ImageView) convertView.findViewById(R.id.img);
                media_img = (ImageView) convertView.findViewById(R.id.media_img);
                xiantiao = (ImageView) convertView.findViewById(R.id.xiantiao);
                xiantiao1 = (ImageView) convertView.findViewById(R.id.xiantiao1);
                colum_list_sub = (ImageView) convertView.findViewById(R.id.colum_list_sub);
            }
        }
    }


   /**
    * Sorts newest first. Each entry's time is its update_time, or its create_time when update_time
    * is missing. Both values are parsed as longs, so non-numeric text throws out of
    * Collections.sort.
    */
   public   class ComparatorListSort implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            int i=0;
            // Example: update times "200" and "100" give -1, so the "200" entry comes first.
            if(((NewsListBean.NewsPro)o1).getUpdate_time()!=null&&((NewsListBean.NewsPro)o2).getUpdate_time()!=null){
                long t1 = Long.parseLong(((NewsListBean.NewsPro)o1).getUpdate_time()) ;
                long t2 = Long.parseLong(((NewsListBean.NewsPro)o2).getUpdate_time());
                if(t1>t2){
                    i = -1;
                }else if(t1<t2){
                    i = 1;
                }else {
                    i = 0;
                }
            }else if(((NewsListBean.NewsPro)o1).getUpdate_time()==null&&((NewsListBean.NewsPro)o2).getUpdate_time()==null){
               // Two entries without update_time are ordered by create_time; an entry with neither
               // time sorts first, matching the mixed cases below.
               String c1 = ((NewsListBean.NewsPro)o1).create_time;
               String c2 = ((NewsListBean.NewsPro)o2).create_time;
               long t1 = c1!=null ? Long.parseLong(c1) : Long.MAX_VALUE;
               long t2 = c2!=null ? Long.parseLong(c2) : Long.MAX_VALUE;
               if(t1>t2){
                   i = -1;
               }else if(t1<t2){
                   i = 1;
               }else {
                   i = 0;
               }
            }else if(((NewsListBean.NewsPro)o1).getUpdate_time()==null&&((NewsListBean.NewsPro)o2).getUpdate_time()!=null){
                // o1 has no update_time, so its create_time is compared with o2's update_time.
                // With neither time, o1 sorts ahead.
                if(((NewsListBean.NewsPro)o1).create_time!=null){
                    long t1 = Long.parseLong(((NewsListBean.NewsPro)o1).create_time) ;
                    long t2 = Long.parseLong(((NewsListBean.NewsPro)o2).getUpdate_time());
                    if(t1>t2){
                      i = -1;
                     }else if(t1<t2){
                      i = 1;
                    }else {
                      i = 0;
                   }
                 }else {
                    i = -1;
                 }
            }else if(((NewsListBean.NewsPro)o1).getUpdate_time()!=null&&((NewsListBean.NewsPro)o2).getUpdate_time()==null){
                // The mirror of the case above: o2's create_time is compared with o1's
                // update_time, and an o2 with neither time sorts ahead.
                if(((NewsListBean.NewsPro)o2).create_time!=null){
                    long t1 = Long.parseLong(((NewsListBean.NewsPro)o1).getUpdate_time()) ;
                    long t2 = Long.parseLong(((NewsListBean.NewsPro)o2).create_time);
                    if(t1>t2){
                        i = -1;
                    }else if(t1<t2){
                        i = 1;
                    }else {
                        i = 0;
                    }
                }else {
                    i = 1;
                }
            }
            // Stays 0 only when both times are equal.
            return i;
        }
    }

}
