/*
 * Reads my subscriptions from MyOrderDB into the adapter, and reads them again when its tab is
 * tapped or when a subscription changes on another page, but never while editing, so a rearranged
 * order is not lost. A drag only moves rows in memory. Leaving edit mode, by the icon or by any
 * event other than "2", writes the new order back to the database, and only if a row was moved.
 */
package wan.ke.ji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import wan.ke.ji.R;
import wan.ke.ji.activity.SubscribeActivity;
import wan.ke.ji.adapter.MyOrderAdapter;
import wan.ke.ji.base.BaseFragment;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.bean.UpDataOrder;
import wan.ke.ji.bean.UpDataOrderNet;
import wan.ke.ji.db.MyOrderDB;
import wan.ke.ji.util.SharedPreferencesUtils;

/**
 * SubscribeActivity's "我的订阅" page: my subscriptions as kept on the device (MyOrderDB), each with
 * its switch; one cancelled here stays listed, off, until the page is read again. The title's edit
 * icon (tag "1" while editing) lets the rows be dragged into another order, kept when editing ends.
 */
public class MySubscribeFragment extends BaseFragment {
    public List<SubDataEntity> myOrderList = new ArrayList<SubDataEntity>();
    private MyOrderAdapter adapter;
    private ImageView edit;
    /**
     * The row the finger is on during a drag, or INVALID_POSITION when the touch began off any
     * row.
     */
    private int from = ListView.INVALID_POSITION;
    /**
     * Set by any move, so ending edit mode rewrites the database only when the order really
     * changed.
     */
    private boolean moved;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView listView = (ListView) inflater.inflate(R.layout.frg_sub_list, container, false);
        adapter = new MyOrderAdapter(getActivity());
        initDB();
        listView.setAdapter(adapter);
        View editButton = ((SubscribeActivity) getActivity()).getImageView();
        edit = (ImageView) editButton.findViewById(R.id.subscribe);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's tag holds the state, so the click simply flips it.
                setEditing(!"1".equals(edit.getTag()));
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside edit mode the touch is not consumed, so the list scrolls and clicks as
                // usual.
                if (!"1".equals(edit.getTag())) {
                    return false;
                }
                int at = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    from = at;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && at != ListView.INVALID_POSITION
                        && from != ListView.INVALID_POSITION && at != from) {
                    SubDataEntity entity = myOrderList.get(from);
                    adapter.remove(from);
                    adapter.insert(entity, at);
                    from = at;
                    moved = true;
                }
                // While editing every touch is consumed, so the list does not scroll under the
                // finger.
                return true;
            }
        });
        EventBus.getDefault().register(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** Reads my subscriptions from the device again. */
    public void initDB() {
        myOrderList = MyOrderDB.getDB(getActivity()).getAllMyOrder();
        adapter.setSource(myOrderList, getActivity());
    }

    /** "2": this page's tab was tapped; "0": another tab was; "-1": back while editing. */
    public void onEventMainThread(UpDataOrderNet event) {
        if (!"2".equals(event.getMsg())) {
            setEditing(false);
        } else if (!"1".equals(edit.getTag())) {
            initDB();
        }
    }

    /** A subscription changed on another page (one from this page is already in the list). */
    public void onEventMainThread(UpDataOrder event) {
        // contains compares the same objects, so an entity already shown here does not cause a
        // reload.
        if (!myOrderList.contains(event.getEntity()) && !"1".equals(edit.getTag())) {
            initDB();
        }
    }

    private void setEditing(boolean on) {
        // Asking for the state already in place does nothing, so a repeated event neither redraws
        // nor writes.
        if (on == "1".equals(edit.getTag())) {
            return;
        }
        // The icon follows the night-mode setting, both for editing and for not editing.
        boolean night = SharedPreferencesUtils.getBoolean(getActivity(), "yejian", false);
        edit.setTag(on ? "1" : "0");
        edit.setImageResource(on ? (night ? R.drawable.edit_finish_nig : R.drawable.edit_finish)
                : (night ? R.drawable.edit_nig : R.drawable.edit));
        adapter.updateUI(on);
        // The database is emptied and refilled in list order, leaving out rows whose issub is 2,
        // and "isChange" is saved as true in the preferences.
        if (!on && moved) {
            List<SubDataEntity> kept = new ArrayList<SubDataEntity>();
            for (SubDataEntity entity : myOrderList) {
                if (entity.getIssub() != 2) {
                    kept.add(entity);
                }
            }
            MyOrderDB.getDB(getActivity()).deleteAllMyOrder();
            MyOrderDB.getDB(getActivity()).addAllOrder(kept);
            SharedPreferencesUtils.saveBoolean(getActivity().getApplicationContext(), "isChange", true);
            moved = false;
        }
    }
}
