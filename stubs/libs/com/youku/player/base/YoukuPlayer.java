/* Stand-in for the Youku player SDK, written for this project: plays a video id through its delegate (see YoukuBasePlayerManager). */
package com.youku.player.base;

import android.util.Log;

import com.youku.player.ui.interf.IMediaPlayerDelegate;

public class YoukuPlayer {
    private final IMediaPlayerDelegate delegate;

    YoukuPlayer(IMediaPlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void playVideo(String vid) {
        Log.i("YoukuPlayer", "play " + vid);
        delegate.start();
    }

    public IMediaPlayerDelegate getmMediaPlayerDelegate() {
        return delegate;
    }
}
