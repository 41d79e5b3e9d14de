/*
 * Binds a RecyclerView of search results that holds either column categories or media entries,
 * depending on which constructor filled its list. Each row shows a name, a logo (column logos with
 * a placeholder, media logos as a circle), a divider and a subscribe icon, with colours from the
 * "yejian" night flag. Tapping the row opens a detail screen built from the item. Tapping the icon
 * flips the item's issub between 1 and 2, updates the icon and sends the change through
 * SubscribeUtil without an adapter. On tap, mode decides which list is read: 1 means columns.
 */
package wan.ke.ji.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.activity.ColumnDetailActivity;
import wan.ke.ji.activity.SubDetailActivity;
import wan.ke.ji.bean.Column;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.SearchBean;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.util.GlideUtils;
import wan.ke.ji.util.SharedPreferencesUtils;
import wan.ke.ji.util.SubscribeUtil;

public class SearchColumMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SearchBean.DataBean.ColumnCateBean> columnCateBeen;
    private List<SearchBean.DataBean.MediaBean> media;
    private Context context;
    /**
     * 1 makes the tap handlers read columnCateBeen; the media constructor leaves it at 0, so taps
     * read the media list.
     */
    private int mode;
    /**
     * Night-mode flag, re-read from preferences at the start of each bind.
     */
    private boolean isyejian;

    /**
     * Column mode: callers pass mode 1 so the tap handlers read columnCateBeen; media stays null.
     */
    public SearchColumMediaAdapter(Context context, int mode, List<SearchBean.DataBean.ColumnCateBean> columnCateBeen) {
        this.context = context;
        this.columnCateBeen = columnCateBeen;
        this.mode = mode;
    }

    /**
     * Media mode: columnCateBeen stays null and mode stays 0.
     */
    public SearchColumMediaAdapter(Context context, List<SearchBean.DataBean.MediaBean> media) {
        this.context = context;
        this.media = media;
    }

    //每个位置使用单独的视图类型
    @Override
    public int getItemViewType(int position) {
        // Since the type equals the position, RecyclerView reuses a holder only for the same
        // position, and onCreateViewHolder receives that position as viewType.
        return position;
    }

    @Override
    public int getItemCount() {
        // Columns take precedence when present; a null column list falls through to media, and
        // with neither list the count is 0.
        return null != columnCateBeen ? columnCateBeen.size() : (null != media ? media.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Column and media rows both inflate the same item_search_colum layout.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_search_colum, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder mholder = (MyViewHolder) holder;
        isyejian = SharedPreferencesUtils.getBoolean(context, "yejian", false);
        // Only one of the two lists is set for a given adapter, so at most one of the two blocks
        // below binds the row; an empty list skips binding.
        if (null != columnCateBeen && columnCateBeen.size() > 0) {

            try {
                SearchBean.DataBean.ColumnCateBean newsPro = columnCateBeen.get(position);
                mholder.search_item_name.setText(newsPro.getCate_name());
                if (isyejian) {
                    // The name gets night_from when the string stored under the id's text equals
                    // the id, otherwise night_content; when nothing is stored, the default "0" is
                    // compared.
                    if (SharedPreferencesUtils.getString(context, String.valueOf(newsPro.getId()), "0").equals(newsPro.getId())) {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.night_from));
                    } else {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.night_content));
                    }
                    // Column logos fall back to the night placeholder here and to the day
                    // placeholder in day mode.
                    GlideUtils.getInstance().LoadDefaltFitXY(context, newsPro.getCate_logo(), mholder.search_item_img, R.drawable.default_img_np_nig);
                    mholder.line1.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                } else {
                    if (SharedPreferencesUtils.getString(context, String.valueOf(newsPro.getId()), "0").equals(newsPro.getId())) {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.day_from));
                    } else {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.day_content));
                    }
                    GlideUtils.getInstance().LoadDefaltFitXY(context, newsPro.getCate_logo(), mholder.search_item_img, R.drawable.default_img_np);
                    mholder.line1.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }


                //判断是否订阅
                if (newsPro.getIssub() != 1) {
                    mholder.search_item_sub.setImageResource(R.drawable.first_sub_off);
                } else {
                    mholder.search_item_sub.setImageResource(R.drawable.first_sub_on);
                }

            } catch (Exception e) {
                // Binding errors are printed, and the row keeps whatever it showed before.
                e.printStackTrace();
            }
        }

        if (null != media && media.size() > 0) {

            try {
                SearchBean.DataBean.MediaBean newsPro = media.get(position);
                mholder.search_item_name.setText(newsPro.getTitle());
                if (isyejian) {
                    // Same colour rule as for columns, keyed by subscribe_id instead of id.
                    if (SharedPreferencesUtils.getString(context, String.valueOf(newsPro.getSubscribe_id()), "0").equals(newsPro.getSubscribe_id())) {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.night_from));
                    } else {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.night_content));
                    }
                    // Media logos load as circles in both modes; only the name and divider colours
                    // change with night mode.
                    GlideUtils.getInstance().LoadContextCircleBitmap(context, newsPro.getLogo(), mholder.search_item_img);
                    mholder.line1.setBackgroundColor(context.getResources().getColor(R.color.night_them_color));
                } else {
                    if (SharedPreferencesUtils.getString(context, String.valueOf(newsPro.getSubscribe_id()), "0").equals(newsPro.getSubscribe_id())) {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.day_from));
                    } else {
                        mholder.search_item_name.setTextColor(context.getResources().getColor(R.color.day_content));
                    }
                    GlideUtils.getInstance().LoadContextCircleBitmap(context, newsPro.getLogo(), mholder.search_item_img);
                    mholder.line1.setBackgroundColor(context.getResources().getColor(R.color.day_line));
                }


                //判断是否订阅

                if (newsPro.getIssub() != 1) {
                    mholder.search_item_sub.setImageResource(R.drawable.first_sub_off);
                } else {
                    mholder.search_item_sub.setImageResource(R.drawable.first_sub_on);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one row's views and wires both click listeners once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView search_item_name;
        View convertView;
        ImageView search_item_img;
        ImageView search_item_sub;
        ImageView line1;

        public MyViewHolder(View view, int viewType) {
            super(view);
            convertView = view;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than when the holder is
                    // created, so it follows whatever item the holder is bound to now.
                    int pos = getAdapterPosition();
                    setItemClick(pos);
                }
            });

            search_item_name = (TextView) view.findViewById(R.id.search_item_name);
            search_item_img = (ImageView) view.findViewById(R.id.search_item_img);
            search_item_sub = (ImageView) view.findViewById(R.id.search_item_sub);
            line1 = (ImageView) view.findViewById(R.id.line1);
            search_item_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    setSubClick(pos, (ImageView) search_item_sub);
                }
            });
        }

        /**
         * mode 1 copies the category into a Column parcel, with id, cate_id and module turned into
         * strings and an empty content list, and starts ColumnDetailActivity with it under
         * "column". Any other mode copies the media item into a SubDataEntity and sends it to
         * SubDetailActivity as a serializable under "MyOrder".
         */
        private void setItemClick(int pos) {
            if (mode == 1) {
                //跳转栏目详情
                SearchBean.DataBean.ColumnCateBean columnBean = columnCateBeen.get(pos);
                Column pro = new Column();
                try {
                    pro.setId(String.valueOf(columnBean.getId()));
                    pro.setCate_id(String.valueOf(columnBean.getCate_id()));
                    pro.setCate_bg(columnBean.getCate_bg());
                    pro.setCate_name(columnBean.getCate_name());
                    pro.setCate_logo(columnBean.getCate_logo());
                    pro.setModule(String.valueOf(columnBean.getModule()));
                    pro.setCate_slogan(columnBean.getCate_slogan());
                    List<NewsListBean.NewsPro> content = new ArrayList<>();
                    pro.setContnet(content);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }
                Intent intent = new Intent(context, ColumnDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("column", pro);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                //跳转媒体Detail
                SearchBean.DataBean.MediaBean mediaBean = media.get(pos);
                SubscribeMainBean.SubDataEntity subDataEntity = new SubscribeMainBean.SubDataEntity();
                subDataEntity.setType(mediaBean.getType());
                subDataEntity.setSubscribe_id(mediaBean.getSubscribe_id());
                subDataEntity.setTitle(mediaBean.getTitle());
                subDataEntity.setLogo(mediaBean.getLogo());
                subDataEntity.setSlogan(mediaBean.getSlogan());
                subDataEntity.setIssub(mediaBean.getIssub());
                Intent intent = new Intent(context, SubDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("MyOrder", subDataEntity);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Toggles the item at position: issub 1 becomes 2 and is sent as a cancel, and any other value
     * becomes 1 and is sent as a subscribe. The icon is swapped before the request, and
     * SubscribeUtil gets null in place of an adapter.
     */
    private void setSubClick(int position, ImageView search_item_sub) {
        if (mode == 1) {
            //订阅栏目
            SearchBean.DataBean.ColumnCateBean columnBean = columnCateBeen.get(position);
            if (columnCateBeen.get(position).getIssub() == 1) {
                columnCateBeen.get(position).setIssub(2);
                columnBean.setIssub(2);
                search_item_sub.setImageResource(R.drawable.first_sub_off);
                // cancelSubColumn carries the new state in its last argument: 2 to unsubscribe, 1
                // to subscribe.
                SubscribeUtil.cancelSubColumn(context, columnBean, null, 2);
                SharedPreferencesUtils.saveBoolean(context, "isSubscribe", false);
            } else {
                columnCateBeen.get(position).setIssub(1);
                columnBean.setIssub(1);
                search_item_sub.setImageResource(R.drawable.first_sub_on);
                SubscribeUtil.cancelSubColumn(context, columnBean, null, 1);
                SharedPreferencesUtils.saveBoolean(context, "isSubscribe", true);
            }
        } else {
            //订阅主题或媒体
            SearchBean.DataBean.MediaBean mediaBean = media.get(position);
            // A fresh SubDataEntity copy is sent instead of the MediaBean, so the list element's
            // issub has to be set separately on the media item.
            SubscribeMainBean.SubDataEntity sub = new SubscribeMainBean.SubDataEntity();
            sub.setType(mediaBean.getType());
            sub.setSubscribe_id(mediaBean.getSubscribe_id());
            sub.setTitle(mediaBean.getTitle());
            sub.setLogo(mediaBean.getLogo());
            sub.setSlogan(mediaBean.getSlogan());
            sub.setIssub(mediaBean.getIssub());
            if (media.get(position).getIssub() == 1) {
                media.get(position).setIssub(2);
                sub.setIssub(2);
                search_item_sub.setImageResource(R.drawable.first_sub_off);
                SubscribeUtil.cancelSub(context, sub, null);
                SharedPreferencesUtils.saveBoolean(context, "isSubscribe", false);
            } else {
                media.get(position).setIssub(1);
                sub.setIssub(1);
                search_item_sub.setImageResource(R.drawable.first_sub_on);
                // Only type 1 (media) and type 2 (theme) send a request; other types only flip the
                // local state and the icon.
                if (media.get(position).getType() == 1) {
                    SubscribeUtil.mediaSub(context, sub, null);
                } else if (media.get(position).getType() == 2) {
                    SubscribeUtil.themeSub(context, sub, null);
                }
                // Only isSubscribe is written here; this adapter touches no other preference flag.
                SharedPreferencesUtils.saveBoolean(context, "isSubscribe", true);
            }
        }
    }

    /**
     * Callback shape for row taps, receiving the tapped view and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
