package wan.ke.ji.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that tells, like a ListView, which adapter row is shown first.
 */
public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter position of the first child shown; 0 while none is shown. */
    public int getFirstVisiblePosition() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildLayoutPosition(getChildAt(0)));
    }
}
