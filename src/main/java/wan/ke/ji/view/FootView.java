/*
 * A loading footer that inflates R.layout.footview into itself and centres an ImageView showing a
 * MaterialProgressDrawable spinner. Only the constructor taking the swipe-refresh view builds the
 * spinner, so setColorSchemeResources and setloadAnima are meant for instances made that way.
 * setloadAnima either shows the spinner and runs it, or hides it and stops it.
 */
package wan.ke.ji.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import wan.ke.ji.R;
import wan.ke.ji.view.widget.MaterialProgressDrawable;

public class FootView extends RelativeLayout {

    private int width;
    private int height;
    private ImageView mCircleView;
    private MaterialProgressDrawable mProgress;
    private static final int CIRCLE_BG_LIGHT = 0xFFFAFAFA;
    private static final int MAX_ALPHA = 255;
    private static final int CIRCLE_DIAMETER = 40;

    @SuppressLint("NewApi")
    public FootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootView(Context context) {
        super(context);
    }

    public FootView(Context context, View swipeRefreshLayout) {
        super(context);
        // Inflating with this as the root attaches the layout and returns the root, so view is
        // this FootView and the spinner is added alongside the inflated content.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.footview, this);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mCircleView = new ImageView(context);
        mProgress = new MaterialProgressDrawable(context, swipeRefreshLayout);
        // A transparent background with full alpha (255) leaves only the spinner arcs visible.
        mProgress.setBackgroundColor(0);
        mProgress.setAlpha(MAX_ALPHA);
        // The spinner cycles through these colours in the order given.
        setColorSchemeResources(R.color.holo_green_light, R.color.holo_red_light, R.color.holo_blue_bright, R.color.holo_orange_light);
        mCircleView.setImageDrawable(mProgress);
        mCircleView.setLayoutParams(params);
        view.addView(mCircleView);
    }

    public void setColorSchemeResources(@ColorRes int... colorResIds) {
        final Resources res = getResources();
        int[] colorRes = new int[colorResIds.length];
        // Each resource id is resolved to an ARGB value in the same position; an empty list passes
        // an empty array on.
        for (int i = 0; i < colorResIds.length; i++) {
            colorRes[i] = res.getColor(colorResIds[i]);
        }
        mProgress.setColorSchemeColors(colorRes);
    }

    public void setloadAnima(boolean isLoad) {
        if (isLoad) {
            this.setVisibility(View.VISIBLE);
            mProgress.start();
        } else {
            // GONE also removes the footer from layout, and stop ends the spinner animation while
            // the footer is hidden.
            this.setVisibility(View.GONE);
            mProgress.stop();
        }
    }

}
