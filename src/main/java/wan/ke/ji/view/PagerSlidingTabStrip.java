/*
 * Extends the library tab strip with per-tab styling: the tab at index selected gets
 * selectedTextColor and selectedTextSize, and the others get textColor and textSize. The strip
 * keeps the library's page-change hook for itself, tracks the selected page there and forwards
 * every callback to the listener given to setOnPageChangeListener. notifyDataSetChanged replaces
 * each tab's click handler, so a tap moves the pager and reports the position to
 * OnItemSelectedListener. styleTabs runs again after every change of style, selection or tabs.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's tab strip: the library one, plus the selected tab's own text colour and size, and a
 * listener for tab taps.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    public interface OnItemSelectedListener {
        /**
         * Receives the index of a tab the user tapped.
         */
        void onSelected(int position);
    }

    private ViewPager pager;
    /**
     * The caller's page listener, which gets every page callback after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener delegate;
    private OnItemSelectedListener itemListener;
    private int textColor, selectedTextColor, textSize, selectedTextSize;
    private int selected;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The normal and selected values both start as the library's current colour and size, so
        // selected tabs look like the rest until the setters are called.
        textColor = selectedTextColor = getTextColor();
        textSize = selectedTextSize = getTextSize();
        // Installed through super so that this internal listener stays attached. The override of
        // setOnPageChangeListener only stores the delegate.
        super.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // selected has to be updated before styleTabs, which reads it.
                selected = position;
                styleTabs();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager's current page is taken before super sets up the tabs, so any styling during
        // setup highlights that page.
        selected = pager.getCurrentItem();
        super.setViewPager(pager);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Child 0 is used as the library's tab container, and each of its children gets a new
        // click handler.
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the page actually changes, onPageSelected restyles the tabs. The item
                    // listener then gets the same index.
                    pager.setCurrentItem(position);
                    if (itemListener != null) itemListener.onSelected(position);
                }
            });
        }
        styleTabs();
    }

    @Override
    public void setTextColor(int color) {
        // The colour is stored for styleTabs and also passed to the library, then every tab is
        // restyled.
        textColor = color;
        super.setTextColor(color);
        styleTabs();
    }

    @Override
    public void setTextSize(int px) {
        textSize = px;
        super.setTextSize(px);
        styleTabs();
    }

    @Override
    public void setTabPaddingLeftRight(int px) {
        super.setTabPaddingLeftRight(px);
        styleTabs();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        styleTabs();
    }

    public void setSelectedTextSize(int px) {
        selectedTextSize = px;
        styleTabs();
    }

    private void styleTabs() {
        LinearLayout tabs = (LinearLayout) getChildAt(0);
        // The null check lets styleTabs run before any tab container exists. Tabs that are not
        // TextViews are skipped.
        for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView) {
                TextView tab = (TextView) tabs.getChildAt(i);
                tab.setTextColor(i == selected ? selectedTextColor : textColor);
                // Sizes are raw pixels, matching the px values given to setTextSize and
                // setSelectedTextSize.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, i == selected ? selectedTextSize : textSize);
            }
        }
    }
}
