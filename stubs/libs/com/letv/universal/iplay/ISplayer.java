/*
 * Stand-in for the LeCloud player SDK, written for this project: a player that decodes and draws
 * nothing and keeps only its play state; V4PlaySkin.player is the one instance a skin holds. The
 * end of a video has no clock here: complete() ends it as the stream's end would.
 */
package com.letv.universal.iplay;

import android.media.MediaPlayer;

public interface ISplayer {
    void start();

    void pause();

    void stop();

    void reset();

    void release();

    /** Starts the current video again from its beginning. */
    void resetPlay();

    boolean isPlaying();

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    /** Ends the current video: playing stops and the completion listener is told. */
    void complete();
}
