/*
 * Stand-in for the LeCloud player skin, written for this project: the play button draws nothing;
 * it keeps the view the app gives it and the listener that V4PlaySkin's player tells of each
 * start and pause.
 */
package com.letv.skin.base;

import android.view.View;

public class BasePlayBtn {
    public static View iv_play;
    public static onPlayPauseListener playPauseListener;

    public interface onPlayPauseListener {
        void onStart();

        void onPause();
    }

    public static void setOnPlayPauseListener(onPlayPauseListener listener) {
        playPauseListener = listener;
    }
}
