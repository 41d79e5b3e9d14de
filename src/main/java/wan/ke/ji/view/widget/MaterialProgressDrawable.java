package wan.ke.ji.view.widget;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The spinning arc of a loading footer: the support library's CircularProgressDrawable, sized as
 * the pull-to-refresh circle (40dp) so that a wrap_content ImageView shows it.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {
    private final int size;

    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        setStyle(DEFAULT);
        size = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
