/*
 * Builds the list once in onCreateView and loads it, then keeps it current through two EventBus
 * events: a tap on its tab loads again from the server, and a subscription change marks the
 * switches again from MyOrderDB without any request. Every server answer goes through fetch, which
 * posts the path with the common parameters plus one key, parses the JSON into SubscribeMainBean
 * and hands the marked entries to the caller's listener. ThemeInterestFragment reuses all of this
 * by overriding type and load.
 */
package wan.ke.ji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.MyStringRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.greenrobot.event.EventBus;
import wan.ke.ji.R;
import wan.ke.ji.adapter.RightAdapter;
import wan.ke.ji.app.MyErrorListener;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.base.BaseFragment;
import wan.ke.ji.bean.ClientInfo;
import wan.ke.ji.bean.SubscribeMainBean;
import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;
import wan.ke.ji.bean.UpDataOrder;
import wan.ke.ji.bean.UpdateThemeNet;
import wan.ke.ji.db.MyOrderDB;

/**
 * SubscribeActivity's "所有媒体" page: the media the server offers (subscribe/index, type 1), each
 * with its subscribe switch; a row is on when the medium is among my subscriptions (MyOrderDB).
 */
public class MediaFragment extends BaseFragment {
    /**
     * The adapter is given this same list, so it is only ever changed in place; subclasses edit it
     * too.
     */
    protected final List<SubDataEntity> list = new ArrayList<SubDataEntity>();
    protected RightAdapter adapter;
    protected ListView listView;

    /** The subscribe/index type of this page: 1 media, 2 themes (its tab is 2 - type). */
    protected int type() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.frg_sub_list, container, false);
        adapter = new RightAdapter(getActivity(), list, null);
        listView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so events reach the page only while
        // it has a view.
        EventBus.getDefault().register(this);
        load();
        return listView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** This page's tab was tapped: the list again from the server. */
    public void onEventMainThread(UpdateThemeNet event) {
        // Type 1 answers tab "1" and type 2 answers tab "0"; any other message is ignored.
        if (String.valueOf(2 - type()).equals(event.getMsg())) {
            load();
        }
    }

    /** A subscription changed somewhere: the switches follow it. */
    public void onEventMainThread(UpDataOrder event) {
        // Only the issub flags change here, so the rows stay where they are.
        mark(list);
        adapter.notifyDataSetChanged();
    }

    protected void load() {
        fetch("subscribe/index", "type", type() + "", new Response.Listener<List<SubDataEntity>>() {
            @Override
            public void onResponse(List<SubDataEntity> entries) {
                // The answer replaces the whole list rather than adding to it.
                list.clear();
                list.addAll(entries);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Asks the server for a list of entries and hands it on, each marked on (1) or off (0). */
    protected void fetch(String path, final String key, final String value, final Response.Listener<List<SubDataEntity>> done) {
        MyStringRequest request = new MyStringRequest(Request.Method.POST, path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SubscribeMainBean bean = new Gson().fromJson(response, SubscribeMainBean.class);
                // An answer that comes after the fragment has left its activity is dropped, since
                // mark needs getActivity; an empty or unreadable answer is dropped too.
                if (bean != null && bean.data != null && isAdded()) {
                    done.onResponse(mark(bean.data));
                }
            }
        }, new MyErrorListener(getActivity()), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() {
                // The one key is added to the common parameters, for example type=1 here or
                // topic_id from ThemeInterestFragment.
                Map<String, String> params = MyVolley.getParams();
                params.put(key, value);
                return params;
            }
        };
        MyVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * Keys join the type and the id, for example "2:17", so a medium and a theme with the same id
     * stay apart. The entries are changed in place and the same list is returned.
     */
    private List<SubDataEntity> mark(List<SubDataEntity> entries) {
        Set<String> mine = new HashSet<String>();
        for (SubDataEntity entity : MyOrderDB.getDB(getActivity()).getAllMyOrder()) {
            mine.add(entity.getType() + ":" + entity.getSubscribe_id());
        }
        for (SubDataEntity entity : entries) {
            entity.setIssub(mine.contains(entity.getType() + ":" + entity.getSubscribe_id()) ? 1 : 0);
        }
        return entries;
    }
}
