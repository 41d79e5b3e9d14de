/*
 * Stand-in for the LeCloud player skin, written for this project: an empty view that holds one
 * player (see ISplayer), drawing nothing. Its player tells BaseLoadingView's listener and
 * BasePlayBtn's listener when it starts, and BasePlayBtn's when it pauses.
 */
package com.letv.skin.v4;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.letv.skin.BaseSkin;
import com.letv.skin.base.BasePlayBtn;
import com.letv.skin.loading.BaseLoadingView;
import com.letv.universal.iplay.ISplayer;

public class V4PlaySkin extends BaseSkin {
    public ImageView iv_collect;
    public final ISplayer player = new ISplayer() {
        private boolean playing;
        private MediaPlayer.OnCompletionListener completionListener;

        @Override
        public void start() {
            playing = true;
            if (BaseLoadingView.visibleListener != null) {
                BaseLoadingView.visibleListener.onVisible();
            }
            if (BasePlayBtn.playPauseListener != null) {
                BasePlayBtn.playPauseListener.onStart();
            }
        }

        @Override
        public void pause() {
            if (playing) {
                playing = false;
                if (BasePlayBtn.playPauseListener != null) {
                    BasePlayBtn.playPauseListener.onPause();
                }
            }
        }

        @Override
        public void stop() {
            playing = false;
        }

        @Override
        public void reset() {
            playing = false;
        }

        @Override
        public void release() {
            playing = false;
        }

        @Override
        public void resetPlay() {
            start();
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void complete() {
            playing = false;
            if (completionListener != null) {
                completionListener.onCompletion(null);
            }
        }
    };

    public V4PlaySkin(Context context) {
        super(context);
    }
}
