/*
 * Stand-in for the Youku player SDK, written for this project: the play state of one player,
 * which renders nothing. start() reports the loaded video through
 * PluginSimplePlayer's load-info listener.
 */
package com.youku.player.ui.interf;

import com.youku.player.plugin.PluginSimplePlayer;

public class IMediaPlayerDelegate {
    private boolean playing;

    public void start() {
        playing = true;
        if (PluginSimplePlayer.loadInfoListener != null) {
            PluginSimplePlayer.loadInfoListener.onShow();
        }
    }

    public void pause() {
        playing = false;
    }

    public void release() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** No sensor is watched here, so there is nothing to switch off. */
    public void setOrientionDisable() {
    }
}
