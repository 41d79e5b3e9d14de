/*
 * Stand-in for the Youku player SDK, written for this project. Nothing is decoded or drawn: once
 * a YoukuPlayerView is initialized with it, the manager has a delegate holding the play state and
 * tells onInitializationSuccess at once. The end of a video has no clock here: complete() ends it
 * as the stream's end would (the completion listener is told) and fail() as a failed load would
 * (PluginSimplePlayer's retry listener is told). Pause and stop pause the delegate, destroy
 * releases it.
 */
package com.youku.player.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;

import com.youku.player.plugin.PluginSimplePlayer;
import com.youku.player.ui.interf.IMediaPlayerDelegate;
import com.youku.player.util.DeviceOrientationHelper;

public abstract class YoukuBasePlayerManager {
    public IMediaPlayerDelegate mediaPlayerDelegate;
    public YoukuPlayerView mYoukuPlayerView;
    public PluginSimplePlayer mPluginSmallScreenPlay;
    public DeviceOrientationHelper orientationHelper;
    private MediaPlayer.OnCompletionListener completionListener;

    public YoukuBasePlayerManager(Activity activity) {
    }

    public abstract void onInitializationSuccess(YoukuPlayer player);

    public abstract void setPadHorizontalLayout();

    public abstract void onFullscreenListener();

    public abstract void onSmallscreenListener();

    void attach(YoukuPlayerView view) {
        mYoukuPlayerView = view;
        mediaPlayerDelegate = new IMediaPlayerDelegate();
        onInitializationSuccess(new YoukuPlayer(mediaPlayerDelegate));
    }

    public void addPlugins() {
        mPluginSmallScreenPlay = new PluginSimplePlayer(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void complete() {
        mediaPlayerDelegate.pause();
        if (completionListener != null) {
            completionListener.onCompletion(null);
        }
    }

    public void fail() {
        mediaPlayerDelegate.pause();
        if (PluginSimplePlayer.retryListener != null) {
            PluginSimplePlayer.retryListener.onRetry();
        }
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
        if (mediaPlayerDelegate != null) {
            mediaPlayerDelegate.pause();
        }
    }

    public void onStop() {
        onPause();
    }

    public void onDestroy() {
        if (mediaPlayerDelegate != null) {
            mediaPlayerDelegate.release();
        }
    }

    public void onLowMemory() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
