/*
 * Stand-in for the Youku player SDK, written for this project: an empty FrameLayout where the
 * video would be drawn. It takes the small-screen layout (and keeps its height as back_height);
 * initialize binds it to a manager, which then reports onInitializationSuccess at once.
 */
package com.youku.player.base;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YoukuPlayerView extends FrameLayout {
    public static int back_height;
    private ViewGroup.LayoutParams fullScreenParams;

    public YoukuPlayerView(Context context) {
        super(context);
    }

    public void setSmallScreenLayoutParams(ViewGroup.LayoutParams params) {
        back_height = params.height;
        setLayoutParams(params);
    }

    public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
        fullScreenParams = params;
    }

    public void initialize(YoukuBasePlayerManager manager) {
        manager.attach(this);
    }
}
