package wan.ke.ji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The small spinning bar an offline row shows while its subscription downloads.
 */
public class WaitingBar extends ProgressBar {

    public WaitingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
