/*
 * Embeds inline video playback into a list item, using either a Youku player view (type 0) or a
 * Letv V4PlaySkin (type 1) inside the item's rl_video container. playVideo tears down whichever
 * player was active and removes its view from the previous container. It then builds the new view
 * at child index 0, wires completion and retry callbacks that reveal the VideoFinishView overlay,
 * and adds that overlay on top. old_rlVideo, mYoukuPlayerView, basePlayerManager, playBoard and
 * currentPosition record what is playing, so the next playVideo or videoPause can undo it. The
 * activity forwards its lifecycle and configuration events through the methods below, passing the
 * same type value used to start playback.
 */
package wan.ke.ji.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.letv.skin.BaseSkin;
import com.letv.skin.base.BasePlayBtn;
import com.letv.skin.base.BasePlayBtn.onPlayPauseListener;
import com.letv.skin.loading.BaseLoadingView;
import com.letv.skin.loading.BaseLoadingView.OnLetvVisibleListener;
import com.letv.skin.utils.VolumeUtils;
import com.letv.skin.v4.V4PlaySkin;
import com.letv.universal.iplay.ISplayer;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.base.YoukuPlayer;
import com.youku.player.base.YoukuPlayerView;
import com.youku.player.plugin.PluginSimplePlayer;
import com.youku.player.plugin.PluginSimplePlayer.OnLoadInfoLayoutShowListener;
import com.youku.player.plugin.PluginSimplePlayer.OnVideoRetryListener;
import com.youku.player.ui.interf.IMediaPlayerDelegate;
import com.youku.player.util.DeviceOrientationHelper;

import java.util.HashMap;

import wan.ke.ji.R;
import wan.ke.ji.letv.LetvParamsUtils;
import wan.ke.ji.letv.LetvSimplePlayBoard;
import wan.ke.ji.letv.LetvSimplePlayBoard.OnVideoPlayCompleteListener;
import wan.ke.ji.view.VideoFinishView;

public class VideoControll implements
        DeviceOrientationHelper.OrientationChangeCallback {
    /**
     * Reset to false at the start of playVideo and set to true on the UI thread by the completion
     * and retry callbacks.
     */
    public boolean videoFinish;
    private YoukuPlayer youkuPlayer;
    /**
     * Youku video id for the current item; goPlay reads it once the Youku player finishes
     * initializing, and videoPause clears it.
     */
    public String vid;
    public YoukuBasePlayerManager basePlayerManager;
    public LetvSimplePlayBoard playBoard;
    /**
     * Item width and height captured when entering landscape, written back onto lp when returning
     * to portrait.
     */
    public int oldW, oldH;
    private View mYoukuPlayerView;
    /**
     * Container that currently holds the player view at child index 0 plus the finish overlay;
     * replaced on every playVideo call and emptied by videoPause.
     */
    private ViewGroup old_rlVideo;
    /**
     * goPlay starts Youku playback only while this is false.
     */
    private boolean isFromLocal = false;
    public static ISplayer letvPlayer;
    private Activity context;
    /**
     * The item view's own layout params object, captured in landscape so the portrait branch can
     * restore oldW and oldH on that same object.
     */
    public ViewGroup.LayoutParams lp;
    /**
     * List position of the item being played, or -1 when nothing is playing.
     */
    public int currentPosition = -1;
    /**
     * Youku managers keyed by list position. Entries are added in initYouku and cleared before
     * each new Youku manager is created.
     */
    private HashMap<Integer, YoukuBasePlayerManager> mYouku =
            new HashMap<Integer, YoukuBasePlayerManager>();
    /**
     * Set by onConfigurationChanged. Letv completion tears the player down only while this is
     * false, and onResume and onPause disable the orientation listener only while it is false.
     */
    public boolean isLandscape;
    /**
     * Lets the first landscape change skip restarting the Youku delegate; cleared after that first
     * change.
     */
    private boolean isFirstChange = true;
    private DeviceOrientationHelper orientationHelper;

    /**
     * Registers this object as the orientation callback; those callbacks have empty bodies, so the
     * helper's only effect here is being disabled in onResume and onPause.
     */
    public VideoControll(Activity c) {
        orientationHelper = new DeviceOrientationHelper(c, this);
        context = c;
    }

    public ViewGroup getOld_rlVideo() {
        return old_rlVideo;
    }

    public YoukuBasePlayerManager getBasePlayerManager() {
        return basePlayerManager;
    }

    public LetvSimplePlayBoard getPlayBoard() {
        return playBoard;
    }

    public View getmYoukuPlayerView() {
        return mYoukuPlayerView;
    }

    public void setmYoukuPlayerView(View mYoukuPlayerView) {
        this.mYoukuPlayerView = mYoukuPlayerView;
    }

    /**
     * BaseCount is the minimum child count of the previous container that means a player view was
     * added; below it, nothing is removed from that container. A mType other than 0 or 1 leaves
     * both players untouched but still runs the common tail that re-adds the overlay and keeps the
     * screen on.
     */
    public void playVideo(int position, int mType, String vid, String uu,
                          String vu, final int BaseCount,
                          final View convertView, final VideoFinishView videoFinishView) {
        MyUtils.muteAudioFocus(context, true);
        currentPosition = position;
        videoFinish = false;
        videoFinishView.setVideoFinish(false);
        videoFinishView.type = mType;
        VideoFinishView.type = mType;
        letvPlayer = null;
        switch (mType) {
            case 0: {// 优酷
                this.vid = vid;
                // Before a Youku player is embedded, any live Letv player is stopped, reset and
                // released. The finally block destroys the board even when release throws a
                // NullPointerException.
                if (playBoard != null && playBoard.getPlayer() != null) {
                    ISplayer player = playBoard.getPlayer();
                    player.stop();
                    player.reset();
                    try {
                        player.release();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        playBoard.destroy();
                    }
                }
                final RelativeLayout rl_video = (RelativeLayout) convertView
                        .findViewById(R.id.rl_video);

                // Only index 0 is removed, and only when it is a player view, so the item's own
                // children survive. The overlay is detached from its old parent because a view can
                // have one parent only, and it is re-added to the new container at the end of this
                // method.
                if (old_rlVideo != null
                        && old_rlVideo.getChildCount() >= BaseCount) {
                    if (old_rlVideo.getChildAt(0) instanceof YoukuPlayerView
                            || old_rlVideo.getChildAt(0) instanceof V4PlaySkin) {
                        old_rlVideo.removeViewAt(0);
                    }
                    if (videoFinishView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) videoFinishView.getParent();
                        viewGroup.removeView(videoFinishView);
                    }
                }
                videoFinishView.setOldrlVideo(rl_video);
                final YoukuPlayerView youkuPlayer = new YoukuPlayerView(context);
                youkuPlayer.setBackgroundResource(R.color.white);
                // Height is computed with integer division before multiplying. For example, 1920
                // px gives 1920/592 = 3, then 3*200 = 600 px; 1280 px gives 2*200 = 400 px.
                LayoutParams rl_Lp = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimenTool.getHeightPx(context) / 592 * 200);
                youkuPlayer
                        .setSmallScreenLayoutParams(rl_Lp);
                LayoutParams rl_lp2 = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                youkuPlayer.setFullScreenLayoutParams(rl_lp2);
                mYoukuPlayerView = youkuPlayer;
                // Inserted at index 0 so the overlay added later sits above it; videoPause and
                // onConfigurationChanged look for the player at that index.
                rl_video.addView(youkuPlayer, 0);
                old_rlVideo = rl_video;
                // The previous Youku manager is released, hidden, stopped and destroyed before a
                // fresh one is created, so two managers never play at once.
                if (basePlayerManager != null
                        && basePlayerManager.mediaPlayerDelegate != null) {
                    basePlayerManager.mediaPlayerDelegate.release();
                    basePlayerManager.mYoukuPlayerView
                            .setVisibility(View.GONE);
                    basePlayerManager.onStop();
                    basePlayerManager.onDestroy();
                }
                // Clearing first means mYouku holds only the manager created by the next call,
                // which is then fetched back by the same position.
                mYouku.clear();
                initYouku(context, position);
                basePlayerManager = mYouku.get(position);
                videoFinishView.setBasePlayerManagerOrPlayBoard(
                        basePlayerManager, null);
                // A retry is treated like completion: the overlay and the play_complete view are
                // shown. The listener is set through a static setter, so it replaces the one
                // registered for any earlier item.
                PluginSimplePlayer
                        .setOnVideoRetryListener(new OnVideoRetryListener() {
                            @Override
                            public void onRetry() {
                                // Posting to the overlay runs the view changes on the UI thread,
                                // whichever thread the player calls back on.
                                videoFinishView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoFinishView.setVideoFinish(true);
                                        View view = convertView
                                                .findViewById(R.id.play_complete);
                                        if (view != null) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                        videoFinish = true;
                                    }
                                });
                            }
                        });
                // Hides the item's waiting_bar once the player shows its own loading info, so two
                // progress indicators never show together.
                PluginSimplePlayer
                        .setOnLoadInfoLayoutShowListener(new OnLoadInfoLayoutShowListener() {
                            @Override
                            public void onShow() {
                                if (convertView
                                        .findViewById(R.id.waiting_bar) != null) {
                                    convertView
                                            .findViewById(R.id.waiting_bar)
                                            .setVisibility(View.GONE);
                                }
                            }
                        });
                basePlayerManager
                        .setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                videoFinishView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoFinishView.setVideoFinish(true);
                                        View view = convertView
                                                .findViewById(R.id.play_complete);
                                        if (view != null) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                        videoFinish = true;
                                    }
                                });
                            }
                        });
                // When the new view is not yet the manager's view, initialize attaches it, and
                // playback starts later from onInitializationSuccess through goPlay; otherwise
                // playback starts at once.
                if (youkuPlayer != basePlayerManager.mYoukuPlayerView) {
                    youkuPlayer.initialize(basePlayerManager);
                } else {
                    goPlay(vid);
                }
                break;
            }
            case 1: {// 乐视
                // The Letv branch performs the same cleanup of the previous container as the Youku
                // branch before adding its skin.
                final RelativeLayout rl_video = (RelativeLayout) convertView
                        .findViewById(R.id.rl_video);
                if (old_rlVideo != null
                        && old_rlVideo.getChildCount() >= BaseCount) {
                    if (old_rlVideo.getChildAt(0) instanceof YoukuPlayerView
                            || old_rlVideo.getChildAt(0) instanceof V4PlaySkin) {
                        old_rlVideo.removeViewAt(0);
                    }
                    if (videoFinishView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) videoFinishView.getParent();
                        viewGroup.removeView(videoFinishView);
                    }
                }
                videoFinishView.setOldrlVideo(rl_video);
                final V4PlaySkin v4Skin = new V4PlaySkin(context);
                v4Skin.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                rl_video.addView(v4Skin, 0);
                mYoukuPlayerView = v4Skin;
                videoFinishView.setPlayView(mYoukuPlayerView);
                old_rlVideo = rl_video;
                // The Youku manager is released and stopped so its audio does not overlap the Letv
                // playback; a NullPointerException from a half-built manager is printed and
                // ignored.
                if (basePlayerManager != null
                        && basePlayerManager.mediaPlayerDelegate != null) {
                    try {
                        basePlayerManager.mediaPlayerDelegate.release();
                        basePlayerManager.mYoukuPlayerView
                                .setVisibility(View.GONE);
                        basePlayerManager.onStop();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // An existing board is reused after its player is stopped and reset; a new board
                // is created only when none exists.
                if (playBoard != null) {
                    if (playBoard.getPlayer() != null) {
                        ISplayer player = playBoard.getPlayer();
                        player.stop();
                        player.reset();
                    }
                } else
                    playBoard = new LetvSimplePlayBoard();
                // The static BasePlayBtn.iv_play and the board both point at the item's hint view.
                // The thumbnail, hint and duration are hidden; this assumes video_img and
                // video_duration exist whenever video_hint does.
                if (convertView.findViewById(R.id.video_hint) != null) {
                    BasePlayBtn.iv_play = convertView
                            .findViewById(R.id.video_hint);
                    playBoard.video_hint = convertView
                            .findViewById(R.id.video_hint);
                    convertView.findViewById(R.id.video_img).setVisibility(
                            View.GONE);
                    convertView.findViewById(R.id.video_hint).setVisibility(
                            View.GONE);
                    convertView.findViewById(R.id.video_duration)
                            .setVisibility(View.GONE);
                }
                // Builds the VOD parameter bundle from the uu and vu identifiers passed to
                // playVideo.
                Bundle bundle = LetvParamsUtils.setVodParams(
                        uu,
                        vu,
                        "",
                        "LETV_USER_ID",
                        "",
                        false);
                playBoard
                        .setOnVideoPlayCompleteListener(new OnVideoPlayCompleteListener() {
                            @Override
                            public void onComplete() {
                                videoFinishView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoFinishView.setVideoFinish(true);
                                        View view = convertView
                                                .findViewById(R.id.play_complete);
                                        if (view != null) {
                                            view.setVisibility(View.VISIBLE);
                                        }
                                        videoFinish = true;
                                    }
                                });
                                // In portrait, completion also releases the player, destroys the
                                // board and removes the skin from the container. In landscape the
                                // player stays in place until the orientation changes.
                                if (!isLandscape) {
                                    if (playBoard != null) {
                                        ISplayer player = playBoard
                                                .getPlayer();
                                        // 释放播放器
                                        if (player != null) {
                                            player.stop();
                                            player.reset();
                                            try {
                                                player.release();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } finally {
                                                playBoard
                                                        .destroy();
                                            }
                                        }
                                    }
                                    // removeViewInLayout drops the skin without requesting a new
                                    // layout pass.
                                    rl_video.removeViewInLayout(mYoukuPlayerView);
                                }
                            }
                        });
                BaseLoadingView
                        .setOnLetvVisibleListener(new OnLetvVisibleListener() {
                            @Override
                            public void onVisible() {
                                if (convertView
                                        .findViewById(R.id.waiting_bar) != null) {
                                    convertView
                                            .findViewById(R.id.waiting_bar)
                                            .setVisibility(View.GONE);
                                }
                            }
                        });
                videoFinishView.setBasePlayerManagerOrPlayBoard(null,
                        playBoard);
                // Installs empty play and pause handlers, replacing any static listener left by an
                // earlier item.
                BasePlayBtn
                        .setOnPlayPauseListener(new onPlayPauseListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onPause() {
                            }
                        });
                // init binds the bundle to the skin and starts loading; a NullPointerException is
                // printed rather than crashing the list.
                try {
                    playBoard.init(context, bundle
                            , v4Skin);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Static flag that BaseLoadingView reads; onResume sets it again for type 1.
                BaseLoadingView.firstloading = true;
                break;
            }
            default:
                break;
        }
        // Added last and sized to match the parent, so the overlay covers the player view inserted
        // at index 0.
        if (this.old_rlVideo != null) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            old_rlVideo.addView(videoFinishView, lp);
        }
        // Screen stays on until onPause or onStop clears this flag.
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * youkuPlayer is set only in onInitializationSuccess. Until then this call throws a
     * NullPointerException, which is caught and printed.
     */
    private void goPlay(String vid) {
        if (!isFromLocal) {
            try {
                youkuPlayer.playVideo(vid);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public void initYouku(final Activity activity, int position) {
        YoukuBasePlayerManager player = new YoukuBasePlayerManager(activity) {

            @Override
            public void onInitializationSuccess(YoukuPlayer player) {
                // Plugins are added before the player is stored and playback starts, so the first
                // frame already has the plugin UI.
                addPlugins();
                VideoControll.this.youkuPlayer = player;
                VideoControll.this.goPlay(VideoControll.this.vid);
                if (activity != null)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 切换为竖屏
            }

            @Override
            public void setPadHorizontalLayout() {

            }

            @Override
            public void onFullscreenListener() {
                // Disables the player's automatic orientation handling on entering fullscreen;
                // this assumes getmMediaPlayerDelegate returns non-null.
                if (VideoControll.this.youkuPlayer != null) {
                    IMediaPlayerDelegate delegate = VideoControll.this.youkuPlayer.getmMediaPlayerDelegate();
                    delegate.setOrientionDisable();
                }
            }

            @Override
            public void onSmallscreenListener() {
                // After 500 ms the activity is forced back to portrait and automatic orientation
                // is disabled again. The Handler binds to the calling thread's Looper, so this
                // must be called on a Looper thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null)
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 切换为竖屏
                        if (VideoControll.this.youkuPlayer != null) {
                            IMediaPlayerDelegate delegate = VideoControll.this.youkuPlayer.getmMediaPlayerDelegate();
                            delegate.setOrientionDisable();
                        }
                    }
                }, 500);
            }
        };
        player.onCreate();
        mYouku.put(position, player);
    }


    /**
     * type selects which player to update (0 Youku, 1 Letv). A null currentItemView makes the
     * whole call a no-op.
     */
    public void onConfigurationChanged(Configuration newConfig, int type,
                                       final View currentItemView,
                                       final ImageView video_collect, boolean exist_collect) {
        if (currentItemView != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 全屏
                isLandscape = true;
                final ViewGroup rl_video = (ViewGroup) currentItemView
                        .findViewById(R.id.rl_video);
                // Captures the item's params object and its current size so the portrait branch
                // can restore them; each landscape event overwrites these saved values.
                lp = currentItemView.getLayoutParams();
                oldW = lp.width;
                oldH = lp.height;
                // Only the Youku item is stretched to the display size. Both types resize rl_video
                // to the display height; LinearLayout params imply rl_video's parent is a
                // LinearLayout.
                if (type == 0) {
                    if (PluginSimplePlayer.iv_lock != null) {
                        PluginSimplePlayer.iv_lock.setVisibility(View.VISIBLE);
                    }
                    lp.width = context.getWindowManager()
                            .getDefaultDisplay().getWidth();
                    lp.height = context.getWindowManager()
                            .getDefaultDisplay().getHeight();
                    currentItemView.setLayoutParams(lp);
                    currentItemView.requestLayout();
                }
                rl_video.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, context
                        .getWindowManager().getDefaultDisplay()
                        .getHeight()));
                rl_video.requestLayout();
                // When index 0 holds a player view, every other child except the finish overlay is
                // hidden, so only the video and overlay show fullscreen.
                View view = rl_video.getChildAt(0);
                if (view != null
                        && (view instanceof YoukuPlayerView
                        || view instanceof V4PlaySkin)) {
                    view.setVisibility(View.VISIBLE);
                    int count = rl_video.getChildCount();
                    for (int i = 1; i < count; i++) {
                        if (!(rl_video.getChildAt(i) instanceof VideoFinishView))
                            rl_video.getChildAt(i).setVisibility(View.GONE);
                    }
                }
                // The collect icon reflects exist_collect and is handed either to the Letv skin or
                // to the static PluginSimplePlayer field, so the fullscreen controls can update
                // it.
                if (video_collect != null) {
                    if (exist_collect) {
                        video_collect
                                .setImageResource(R.drawable.video_collect_yes);
                    } else {
                        video_collect
                                .setImageResource(R.drawable.video_collect_no);
                    }
                    if (type == 1) {
                        if (view != null && view instanceof V4PlaySkin) {
                            ((V4PlaySkin) view).iv_collect = video_collect;
                        }
                    } else
                        PluginSimplePlayer.iv_collect = video_collect;
                }
                // From the second landscape change onward, the Youku delegate is restarted and the
                // manager resumed; the first change skips this because playVideo has just started
                // playback.
                if (!isFirstChange) {
                    if (type == 0 && basePlayerManager != null) {// 横屏
                        basePlayerManager.mediaPlayerDelegate
                                .start();
                        basePlayerManager.onResume();
                    }
                }
                if (isFirstChange)
                    isFirstChange = false;
                Log.i("XX", "横屏");
                PluginSimplePlayer.isLandscape = true;
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                if (video_collect != null)
                    video_collect.setVisibility(View.GONE);
                if (type == 0) {
                    if (PluginSimplePlayer.iv_lock != null)
                        PluginSimplePlayer.iv_lock.setVisibility(View.GONE);
                }
                if (currentItemView == null)
                    return;
                final RelativeLayout rl_video = (RelativeLayout) currentItemView
                        .findViewById(R.id.rl_video);
                if (type == 1) {
                    View view = rl_video.getChildAt(0);
                    if (view != null && view instanceof V4PlaySkin) {
                        ((V4PlaySkin) view).iv_collect = null;
                    }
                } else
                    PluginSimplePlayer.iv_collect = null;
                // Portrait height uses the same integer formula as playVideo, for example 1280 px
                // gives 400 px. For Youku, a positive YoukuPlayerView.back_height overrides it. 8
                // dp margins are applied on the left and right.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        DimenTool.getHeightPx(context) / 592 * 200);
                if (type == 0) {
                    if (YoukuPlayerView.back_height > 0)
                        lp = new LinearLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, YoukuPlayerView.back_height);
                }
                lp.setMargins(DimenTool.dip2px(context.getApplicationContext(), 8),
                        0, DimenTool.dip2px(context.getApplicationContext(), 8),
                        0);
                rl_video.setLayoutParams(lp);
                // Restores the item's saved size on the params object captured in landscape;
                // nothing is restored if no landscape change has happened yet.
                if (this.lp != null) {
                    this.lp.width = oldW;
                    this.lp.height = oldH;
                    currentItemView.setLayoutParams(this.lp);
                }
                // Leaving fullscreen always clears the Youku lock state and resets its icon and
                // tag to unlocked.
                if (type == 0) {
                    PluginSimplePlayer.isLock = false;
                    if (PluginSimplePlayer.iv_lock != null) {
                        PluginSimplePlayer.iv_lock
                                .setImageResource(R.drawable.unlocked);
                        PluginSimplePlayer.iv_lock.setTag(false);
                    }
                }
                PluginSimplePlayer.isLandscape = false;
            } else
                isLandscape = false;
            // Each player receives the configuration change only when it matches type.
            if (type == 0 && basePlayerManager != null) {
                basePlayerManager.onConfigurationChanged(newConfig);
            }
            if (type == 1) {
                if (playBoard != null)
                    playBoard.onConfigurationChanged(newConfig);
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (video_collect != null)
                        video_collect.setVisibility(View.GONE);
                    if (currentItemView.findViewById(R.id.video_hint) != null) {
                        // In portrait the hint and duration stay hidden while either player
                        // instance exists, so the thumbnail overlay does not reappear over a live
                        // video.
                        if (basePlayerManager != null
                                && basePlayerManager.mediaPlayerDelegate != null) {
                            currentItemView.findViewById(R.id.video_hint)
                                    .setVisibility(View.GONE);
                            currentItemView.findViewById(R.id.video_duration)
                                    .setVisibility(View.GONE);
                        }
                        if (playBoard != null && playBoard.getPlayer() != null) {
                            currentItemView.findViewById(R.id.video_hint)
                                    .setVisibility(View.GONE);
                            currentItemView.findViewById(R.id.video_duration)
                                    .setVisibility(View.GONE);
                        }
                    }
                }
            }
            // After 100 ms the requested orientation is pinned to the new one, and the manager's
            // orientation helper is disabled and set to null, so later runs skip this block.
            currentItemView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (context != null) {
                            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (context != null)
                            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }

                    if (basePlayerManager != null && basePlayerManager.orientationHelper != null) {
                        basePlayerManager.orientationHelper.disableListener();
                        basePlayerManager.orientationHelper.setCallback(null);
                        basePlayerManager.orientationHelper = null;
                    }
                }
            }, 100);
        }
    }

    /**
     * Stops the active player for type, then destroys both managers and clears playback state if
     * the remembered container still holds a player view at index 0. It finally restores the
     * item's thumbnail, hint, duration and click views, which must all exist when currentItemView
     * is non-null.
     */
    public void videoPause(int type, final View currentItemView) {
        if (type == 0) {
            if (basePlayerManager != null
                    && basePlayerManager.mediaPlayerDelegate != null) {
                try {
                    basePlayerManager.mediaPlayerDelegate
                            .pause();
                    basePlayerManager.mediaPlayerDelegate
                            .release();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        if (type == 1) {
            if (playBoard != null && playBoard.getPlayer() != null) {
                try {
                    ISplayer player = playBoard.getPlayer();
                    player.stop();
                    player.reset();
                    player.release();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        // Destruction is tied to the container still holding a player view. If it does not,
        // basePlayerManager, playBoard, vid and currentPosition keep their values.
        if (old_rlVideo != null
                && (old_rlVideo.getChildAt(0) instanceof YoukuPlayerView 
                		|| old_rlVideo.getChildAt(0) instanceof V4PlaySkin)) {
            if (basePlayerManager != null) {
                basePlayerManager.onDestroy();
                basePlayerManager = null;
            }
            if (playBoard != null) {
                playBoard.onDestroy();
                letvPlayer = null;
                playBoard = null;
            }
            // Removing the player view and resetting currentPosition to -1 lets the list treat no
            // item as playing.
            old_rlVideo.removeViewInLayout(mYoukuPlayerView);
            mYoukuPlayerView = null;
            vid = null;
            currentPosition = -1;
        }
        if (currentItemView != null) {
            currentItemView.findViewById(R.id.video_img).setVisibility(
                    View.VISIBLE);
            currentItemView.findViewById(R.id.video_hint).setVisibility(
                    View.VISIBLE);
            currentItemView.findViewById(R.id.video_duration).setVisibility(
                    View.VISIBLE);
            currentItemView.findViewById(R.id.video_click).setVisibility(
                    View.VISIBLE);
        }
    }

    public void videoResume() {
    }

    public void setVideoViewState(boolean isResume) {
        if (old_rlVideo != null) {
        }
    }

    /**
     * For Letv, the static loading flags are set before the board resumes. Youku resumes only when
     * a vid has been set.
     */
    public void onResume(int type) {
        if (type == 1) {
            BaseLoadingView.firstloading = true;
            BaseLoadingView.isResume = true;
        }
        if (type == 0 && vid != null && basePlayerManager != null) {
            if (basePlayerManager.mediaPlayerDelegate != null) {
            }
            basePlayerManager.onResume();
        }
        if (type == 1) {
            if (playBoard != null) {
                playBoard.onResume();
                // In portrait the board's UI context receives a screen resolution value of 2000.
                if (playBoard.uicontext != null && !isLandscape) {
                    playBoard.uicontext.setScreenResolution(2000);
                }
            }
        }
        // In portrait the device orientation listener is turned off and its callback detached, so
        // rotation does not trigger this object.
        if (!isLandscape && orientationHelper != null) {
            orientationHelper.disableListener();
            orientationHelper.setCallback(null);
        }
    }

    /**
     * Clears keep-screen-on, saves the current volume under the "volume" key, and pauses only the
     * player matching type.
     */
    public void onPause(int type) {
        if (context != null) {
            context.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        SharedPreferencesUtils.saveInt(context, "volume",
                VolumeUtils.getInstance(context).getVolume());

        if (type == 0) {// 优酷
            if (basePlayerManager != null) {
                basePlayerManager.onPause();
            }
        } else if (type == 1) {
            if (playBoard != null) {
                playBoard.onPause();
            }
        }

        if (!isLandscape && orientationHelper != null) {
            orientationHelper.disableListener();
            orientationHelper.setCallback(null);
        }
    }

    /**
     * Only the Youku manager takes a start event; type 1 does nothing here.
     */
    public void onStart(int type) {
        if (type == 0) {// 优酷
            if (basePlayerManager != null)
                basePlayerManager.onStart();
        }
    }

    /**
     * Stops the Youku manager for type 0 and always clears keep-screen-on, whatever the type.
     */
    public void onStop(int type) {
        if (type == 0) {// 优酷
            if (basePlayerManager != null) {
                basePlayerManager.onStop();
            }
        }
        context.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pauses without releasing, unlike videoPause, so playback can continue from the same player
     * later.
     */
    public void pause(int type) {
        if (type == 0) {// 优酷
            if (basePlayerManager != null
                    && basePlayerManager.mediaPlayerDelegate != null) {
                try {
                    basePlayerManager.mediaPlayerDelegate
                            .pause();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        if (type == 1) {
            if (playBoard != null && playBoard.getPlayer() != null) {
                try {
                    playBoard.pause();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears static views and listeners held on the player library classes, so they no longer
     * reference this activity's views, then destroys both managers. The fields themselves are left
     * non-null.
     */
    public void onDestory() {
        PluginSimplePlayer.iv_collect = null;
        PluginSimplePlayer.top_title = null;
        BaseSkin.top_title = null;
        PluginSimplePlayer.setOnVideoRetryListener(null);
        PluginSimplePlayer.setOnLoadInfoLayoutShowListener(null);
        BaseLoadingView.setOnLetvVisibleListener(null);
        BasePlayBtn.setOnPlayPauseListener(null);
        BasePlayBtn.iv_play = null;
        letvPlayer = null;
        if (basePlayerManager != null) {
            basePlayerManager.onDestroy();
        }
        if (playBoard != null) {
            playBoard.onDestroy();
        }
    }

    /**
     * Only the Youku manager receives low-memory events.
     */
    public void onLowMemory(int type) {
        if (type == 0 && basePlayerManager != null) {
            basePlayerManager.onLowMemory();
        }
    }

    /**
     * The device orientation callbacks do nothing here; rotation is handled through
     * onConfigurationChanged.
     */
    @Override
    public void land2Port() {
    }

    @Override
    public void port2Land() {
    }

    @Override
    public void reverseLand() {
    }

    @Override
    public void reversePort() {
    }

    @Override
    public void onFullScreenPlayComplete() {
    }

}
