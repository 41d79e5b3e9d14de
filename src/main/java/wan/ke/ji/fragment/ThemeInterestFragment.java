/*
 * Extends MediaFragment with type 2 and a click handler that opens one theme at a time. The list
 * holds the themes, plus the media of the open theme placed right after it, and media remembers
 * those inserted rows so they can be taken out again.
 */
package wan.ke.ji.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.bean.SubscribeMainBean.SubDataEntity;

/**
 * SubscribeActivity's "所有主题" page: the themes (subscribe/index, type 2). A theme with media of
 * its own (topic 1) shows them below it when tapped (topic/media), and hides them on a second tap.
 */
public class ThemeInterestFragment extends MediaFragment {
    private final List<SubDataEntity> media = new ArrayList<SubDataEntity>();
    /**
     * The expanded theme, or null; it is compared by reference.
     */
    private SubDataEntity open;

    @Override
    protected int type() {
        return 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                final SubDataEntity theme = list.get(position);
                // Taps on inserted media rows (type 1) and on themes without media of their own
                // are ignored.
                if (theme.getType() != 2 || theme.topic != 1) {
                    return;
                }
                // Any open theme is closed first, whichever row was tapped; removeAll matches
                // these exact objects, as SubDataEntity keeps Object's equals.
                list.removeAll(media);
                media.clear();
                adapter.notifyDataSetChanged();
                // Tapping the open theme again leaves no theme open.
                open = theme == open ? null : theme;
                if (open != null) {
                    fetch("topic/media", "topic_id", theme.getSubscribe_id(), new Response.Listener<List<SubDataEntity>>() {
                        @Override
                        public void onResponse(List<SubDataEntity> entries) {
                            // An answer is dropped if its theme has since been closed or replaced,
                            // or if media are already shown, so rows are never inserted twice.
                            if (open == theme && media.isEmpty()) {
                                media.addAll(entries);
                                // indexOf is taken now, not at the time of the tap, since the list
                                // may have changed in between.
                                list.addAll(list.indexOf(theme) + 1, entries);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    @Override
    protected void load() {
        // A reload replaces the whole list, so any open theme is forgotten before the request goes
        // out.
        open = null;
        media.clear();
        super.load();
    }
}
