/*
 * A three-column GridLayout shows one TextView per subscription title, followed by a trailing
 * image button, and lets the user reorder titles by drag and drop. setItems builds the children
 * from a list of entities and restores the highlighted title from the saved "position" preference.
 * A long press records the dragged view and its matching entity. The drag listener then moves both
 * the view and that entity in data to the slot under the finger. On drag end, a background thread
 * rewrites MainTabDB and MyOrderDB from a snapshot of data. Child indices and data indices must
 * stay aligned, because clicks and drags map one onto the other.
 */
package wan.ke.ji.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.activity.MainActivity;
import wan.ke.ji.activity.SubscribeActivity;
import wan.ke.ji.base.BaseActivity;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.db.MainTabDB;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.util.SharedPreferencesUtils;

@SuppressLint("NewApi")
public class DragSortGridLayout extends GridLayout {

    /**
     * Set on long press to the TextView being dragged; it is not cleared when the drag ends.
     */
    private View dragedView;
    /**
     * Gates the long-press handler; setAllowDrag sets it together with attaching or removing the
     * drag listener.
     */
    private boolean allow;

    /**
     * Static and public, and never assigned in this class, so every instance shares whatever value
     * is set from outside.
     */
    public static Context context;
    /**
     * The entity whose title matched the dragged view; it is moved within data in step with the
     * view.
     */
    private SubscribeMainBean.SubDataEntity baseEntity;
    /**
     * Entity of the highlighted title, used to recompute the saved "position" after a reorder.
     */
    private SubscribeMainBean.SubDataEntity oldEntity;
    /**
     * Set to true by the drag-end worker when any subscribe id changed position; nothing in this
     * class resets it.
     */
    public static boolean isChange = false;

    /**
     * Lookup from DragEvent action codes to readable names, used only by getDragEventAction.
     */
    static SparseArray<String> dragEventType = new SparseArray<>();

    static {
        dragEventType.put(DragEvent.ACTION_DRAG_STARTED, "STARTED");
        dragEventType.put(DragEvent.ACTION_DRAG_ENDED, "ENDED");
        dragEventType.put(DragEvent.ACTION_DRAG_ENTERED, "ENTERED");
        dragEventType.put(DragEvent.ACTION_DRAG_EXITED, "EXITED");
        dragEventType.put(DragEvent.ACTION_DRAG_LOCATION, "LOCATION");
        dragEventType.put(DragEvent.ACTION_DROP, "DROP");
    }

    /**
     * Receives the clicked view, its title and its child index.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, String s, int pos);
    }

    OnItemClickListener dsglOicl;

    public void setOnItemClickListener(OnItemClickListener l) {
        dsglOicl = l;
    }

    public DragSortGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DragSortGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSortGridLayout(Context context) {
        this(context, null);
    }

    /**
     * The 200 ms LayoutTransition animates the removeView/addView pairs that drag reordering
     * performs.
     */
    private void init() {
        setColumnCount(3);
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        setLayoutTransition(layoutTransition);
    }

    /**
     * data holds the caller's own list, so drags reorder that list in place; orders is the last
     * persisted order, compared against data at drag end.
     */
    List<SubscribeMainBean.SubDataEntity> data;
    List<SubscribeMainBean.SubDataEntity> orders;

    /**
     * Null or empty input returns early and leaves the old children in place. Otherwise the
     * children become one TextView per entity plus the button, so the child count is data.size() +
     * 1.
     */
    public void setItems(List<SubscribeMainBean.SubDataEntity> data, final Activity activity) {

        if (data == null || data.size() == 0) {
            return;
        }
        this.data = data;
        orders = new ArrayList<>();
        orders.addAll(data);
        final List<String> items = new ArrayList<>();
        for (SubscribeMainBean.SubDataEntity str : data) {
            items.add(str.getTitle());
        }

        removeAllViews();
        for (String str : items) {
            addItem(str);
        }

        ImageView iv = new ImageView(getContext());
        if (SharedPreferencesUtils.getBoolean(context, "yejian", false)) {
            iv.setImageResource(R.drawable.switch_subscribe);
            iv.setBackgroundResource(R.drawable.ripple_bg_nig);
        } else {
            iv.setImageResource(R.drawable.switch_subscribe);
            iv.setBackgroundResource(R.drawable.ripple_bg);
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Converts dp to px with rounding; at density 2.0, margin = (int) 24.5 = 24, and on a 1080
        // px screen width = 360 - 48 = 312.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int margin = (int) (12 * scale + 0.5f);
        int width = getResources().getDisplayMetrics().widthPixels / 3 - margin * 2;
        GridLayout.LayoutParams lp = new LayoutParams();
        lp.width = width;
        lp.height = (int) (34 * scale + 0.5f);
        lp.setMargins(margin, margin, margin, margin);
        iv.setLayoutParams(lp);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MainTabDB.getDB(getContext()).getAllMainTab();
                Intent i = new Intent(getContext(), SubscribeActivity.class);
                // Launches the subscribe screen with request code 10; the caller handles the
                // result.
                activity.startActivityForResult(i, 10);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The worker thread only posts back to the UI thread to dismiss the main
                        // fragment's popup; the cast requires the activity to be a BaseActivity.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (((BaseActivity) activity).mainFragment.popupWindow != null) {
                                    if (((BaseActivity) activity).mainFragment.popupWindow.isShowing()) {
                                        ((BaseActivity) activity).mainFragment.popupWindow.dismiss();
                                    }
                                }

                            }
                        });

                    }
                }).start();

            }
        });
        addView(iv);

        // Restores the highlighted index; a saved value past the end falls back to 0, so saving 7
        // with 5 items gives 0.
        int position = SharedPreferencesUtils.getInt(getContext(), "position", 0);
        if (position >= data.size()) {
            position = 0;
        }
        if (position >= 0) {
            oldEntity = data.get(position);
        } else {
            oldEntity = null;
        }
        ((TextView) getChildAt(position)).setTextColor(0xff039be5);

    }

    /**
     * Reads titles back from the child views, so the result follows the on-screen order after
     * drags.
     */
    public List<String> getItems() {
        List<String> result = new ArrayList<String>();
        for (int i = 0, n = getChildCount(); i < n; i++) {
            result.add(((TextView) getChildAt(i)).getText().toString());
        }
        return result;
    }

    /**
     * The two titles compared here get no long-press listener, so they can never start a drag;
     * every title still gets click and touch listeners.
     */
    public void addItem(String str) {
        TextView tv = newTv(str);

        if (!"\u63a8\u8350".equals(tv.getText()) && !"\u7cbe\u9009".equals(tv.getText())) {
            tv.setOnLongClickListener(olcl);
        }
        tv.setOnClickListener(ocl);
        // Redraws the view 500 ms after the finger lifts; returning false lets click and
        // long-click handling proceed.
        tv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        v.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                tv.postInvalidate();
                            }
                        }, 500);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        addView(tv);
    }

    /**
     * The loop stops before the last child (the button), resets each title's color and finds the
     * index whose text equals the clicked title. If titles repeat, the last match wins; with no
     * match, position stays 0.
     */
    OnClickListener ocl = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = 0;
            for (int i = 0; i < getChildCount() - 1; i++) {
                View view = getChildAt(i);
                ((TextView) view).setTextColor(0xff404040);
                if (((TextView) view).getText().toString().equals(((TextView) v).getText().toString())) {
                    position = i;
                }

            }

            ((TextView) getChildAt(position)).setTextColor(0xff039be5);
            if (dsglOicl != null) {
                dsglOicl.onItemClick(v, ((TextView) v).getText().toString(), position);
                // oldEntity is updated only when a listener is set, and it relies on the child
                // index equalling the data index.
                oldEntity = data.get(position);
            }
        }
    };
    /**
     * Finds the entity by its first title match and starts a drag with the view's own shadow. It
     * then hides the original, so only the shadow appears to move.
     */
    private OnLongClickListener olcl = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            if (allow) {
                dragedView = v;

                for (SubscribeMainBean.SubDataEntity str : data) {
                    if (((TextView) dragedView).getText().toString().equals(str.getTitle())) {
                        baseEntity = str;
                        break;
                    }

                }
                if (SharedPreferencesUtils.getBoolean(getContext(), "yejian", false)) {
                    v.setBackgroundResource(R.drawable.background_sort_item_press_nig);
                } else {
                    v.setBackgroundResource(R.drawable.background_sort_item);
                }
                v.startDrag(null, new View.DragShadowBuilder(v), null, 0);
                dragedView.setVisibility(View.INVISIBLE);
            }
            return false;
        }
    };

    /**
     * Turning drag off also detaches the listener, so a drag started elsewhere is not handled
     * here.
     */
    public void setAllowDrag(boolean b) {
        allow = b;
        if (b) {
            setOnDragListener(odl);
        } else {
            setOnDragListener(null);
        }
    }

    /**
     * Handles drag events for the grid as a whole; rects caches the slot bounds of the movable
     * titles.
     */
    private OnDragListener odl = new OnDragListener() {
        Rect[] rects;

        public boolean onDrag(View v, DragEvent event) {
            int index = -1;
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Bounds are captured once per drag from the current layout. Grid slots stay
                    // in place while children shift, so a slot's index remains valid for the whole
                    // drag.
                    initRects();
                    if (dragedView != null) {
                        dragedView.setEnabled(false);
                    }

                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    try {
                        // Example: a finger inside rects[1] yields index 3; the dragged view and
                        // baseEntity both move to index 3, keeping children and data aligned.
                        index = findTouchIndex((int) event.getX(), (int) event.getY());
                        if (index >= 0 && dragedView != null && getChildAt(index) != dragedView) {
                            removeView(dragedView);
                            addView(dragedView, index);
                            if (SharedPreferencesUtils.getBoolean(getContext(), "yejian", false)) {
                                dragedView.setBackgroundResource(R.drawable.ripple_bg_nig);
                            } else {
                                dragedView.setBackgroundResource(R.drawable.ripple_bg);
                            }
                            data.remove(baseEntity);
                            data.add(index, baseEntity);
                            // The view becomes visible once it sits in its new slot.
                            dragedView.setVisibility(View.VISIBLE);

                            // After every move, the highlighted entity's new index is saved, so
                            // the highlight survives a reorder that shifts it.
                            int position = 0;
                            if (oldEntity != null) {
                                position = data.lastIndexOf(oldEntity);
                                SharedPreferencesUtils.saveInt(getContext(), "position", position);
                            } else {
                                SharedPreferencesUtils.saveInt(getContext(), "position", position);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DragEvent.ACTION_DROP:
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    if (dragedView != null) {
                        dragedView.setVisibility(View.VISIBLE);
                        dragedView.setEnabled(true);
                        if (SharedPreferencesUtils.getBoolean(getContext(), "yejian", false)) {
                            dragedView.setBackgroundResource(R.drawable.ripple_bg_nig);
                        } else {
                            dragedView.setBackgroundResource(R.drawable.ripple_bg);
                        }

                    }
                    // Copies taken on the UI thread, so the worker only reads its own lists.
                    final List<SubscribeMainBean.SubDataEntity> current = new ArrayList<>(data);
                    // previous is the order from the last setItems or drag end.
                    final List<SubscribeMainBean.SubDataEntity> previous = orders;
                    // orders is replaced on the UI thread before the worker starts, so the next
                    // drag compares against this result.
                    orders = new ArrayList<>(current);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The class-level lock serializes workers from overlapping drags
                            // across all instances.
                            synchronized (DragSortGridLayout.class) {
                                // The tab table is cleared and refilled with the full current
                                // order.
                                MainTabDB.getDB(getContext()).deleteAll();
                                MainTabDB.getDB(getContext()).addMainTab(current);
                                MyOrderDB.getDB(getContext()).deleteAllMyOrder();

                                if (previous != null) {
                                    for (int i = 0; i < previous.size(); i++) {
                                        // Compares ids index by index; for example, swapping items
                                        // 2 and 3 makes both positions differ and sets isChange.
                                        if (!previous.get(i).getSubscribe_id().equals(current.get(i).getSubscribe_id())) {
                                            isChange = true;
                                        }
                                        // Stores the plain index of the selected title. This replaces
                                        // the index written during LOCATION events.
                                        if (oldEntity.getTitle().equals(current.get(i).getTitle())) {
                                            SharedPreferencesUtils.saveInt(getContext().getApplicationContext(), "position", i);
                                        }
                                    }
                                }
                                // The order table receives only the entries after the first two;
                                // with 6 entries, that is indices 2 to 5.
                                MyOrderDB.getDB(getContext()).addAllOrder(new ArrayList<>(current.subList(2, current.size())));
                            }
                            // After the database writes, popup dismissal is posted to the static
                            // context's UI thread.
                            if ((MainActivity) context != null) {
                                ((MainActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((MainActivity) context).mainFragment.setPopDismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                default:
                    break;
            }
            // Returning true for every action, including STARTED, keeps the grid receiving the
            // remaining events of the drag.
            return true;
        }

        // Drop targets skip the first two fixed items and the trailing subscribe button.
        protected void initRects() {
            // With 8 children (7 titles plus the button), rects gets 5 entries covering children 2
            // to 6.
            int count = getChildCount();
            rects = new Rect[count - 3];
            for (int i = 0; i < count - 3; i++) {
                View view = getChildAt(i + 2);
                rects[i] = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }
        }

        // Returns the child index by adding back the 2 skipped items; it returns -1 when the point
        // lies outside every title rect, which leaves the order unchanged.
        private int findTouchIndex(int x, int y) {
            for (int i = 0; i < rects.length; i++) {
                if (rects[i].contains(x, y)) {
                    return i + 2;
                }
            }
            return -1;
        }
    };

    /**
     * Builds a title cell sized like the button but 33 dp tall instead of 34; the text color and
     * background follow the "yejian" preference.
     */
    private TextView newTv(String s) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        if (SharedPreferencesUtils.getBoolean(context, "yejian", false)) {
            tv.setTextColor(0xff8f999e);
        } else {
            tv.setTextColor(0xff404040);
        }

        final float scale = getContext().getResources().getDisplayMetrics().density;
        int margin = (int) (12 * scale + 0.5f);
        int width = getResources().getDisplayMetrics().widthPixels / 3 - margin * 2;
        GridLayout.LayoutParams lp = new LayoutParams();
        lp.width = width;
        lp.height = (int) (33 * scale + 0.5f);
        lp.setMargins(margin, margin, margin, margin);
        tv.setLayoutParams(lp);
        tv.setText(s);
        if (SharedPreferencesUtils.getBoolean(getContext(), "yejian", false)) {
            tv.setBackgroundResource(R.drawable.ripple_bg_nig);
        } else {
            tv.setBackgroundResource(R.drawable.ripple_bg);
        }
        return tv;
    }

    /**
     * Returns the action's name, or null for actions missing from the table.
     */
    public static String getDragEventAction(DragEvent de) {
        return dragEventType.get(de.getAction());
    }

    /**
     * Logs each touch action, then dispatches it unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        Log.i("dragtouch", "ada" + ev.getAction());
        return super.dispatchTouchEvent(ev);

    }

}
