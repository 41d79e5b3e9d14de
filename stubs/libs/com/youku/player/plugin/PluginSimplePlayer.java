/*
 * Stand-in for the Youku player SDK, written for this project: the small-screen controls, which
 * draw nothing. It keeps the views and flags the app hands it, and the two listeners the players
 * report to; replayVideo starts the manager's video again.
 */
package com.youku.player.plugin;

import android.view.View;
import android.widget.ImageView;

import com.youku.player.base.YoukuBasePlayerManager;

public class PluginSimplePlayer {
    public static ImageView iv_collect;
    public static ImageView iv_lock;
    public static View top_title;
    public static boolean isLock;
    public static boolean isLandscape;
    public static OnVideoRetryListener retryListener;
    public static OnLoadInfoLayoutShowListener loadInfoListener;
    private final YoukuBasePlayerManager manager;

    public interface OnVideoRetryListener {
        void onRetry();
    }

    public interface OnLoadInfoLayoutShowListener {
        void onShow();
    }

    public PluginSimplePlayer(YoukuBasePlayerManager manager) {
        this.manager = manager;
    }

    public static void setOnVideoRetryListener(OnVideoRetryListener listener) {
        retryListener = listener;
    }

    public static void setOnLoadInfoLayoutShowListener(OnLoadInfoLayoutShowListener listener) {
        loadInfoListener = listener;
    }

    public void replayVideo() {
        manager.mediaPlayerDelegate.start();
    }
}
