/*
 * Shows the overlay that appears when a video ends, with a replay button and share buttons in a
 * large set for landscape and a small set for portrait. The host wires in the player objects with
 * setBasePlayerManagerOrPlayBoard, setOldrlVideo and setPlayView, and supplies share data through
 * one of the setShareData variants before the user taps anything. Replay takes the Youku or the
 * LeTV path depending on the static type. The platform share icons go through MyShareOnclick into
 * setShare, which builds a Umeng ShareAction; the "more" icon opens the system chooser instead,
 * and onDestroy drops every held reference.
 */
package wan.ke.ji.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.letv.skin.v4.V4PlaySkin;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.youku.player.base.YoukuBasePlayerManager;
import com.youku.player.plugin.PluginSimplePlayer;

import java.util.ArrayList;
import java.util.List;

import wan.ke.ji.R;
import wan.ke.ji.app.Constants;
import wan.ke.ji.app.MyApp;
import wan.ke.ji.bean.NewsListBean;
import wan.ke.ji.bean.VideoBean;
import wan.ke.ji.dialog.EditDialog;
import wan.ke.ji.letv.LetvSimplePlayBoard;

public class VideoFinishView extends LinearLayout {

	private View ll_replay;
	private View ll_replay_small;
	private ImageView share_wx;
	private ImageView share_wx_small;
	private ImageView share_wxcircle;
	private ImageView share_wxcircle_small;
	private ImageView share_qq;
	private ImageView share_qq_small;
	private ImageView share_qqzone;
	private ImageView share_qqzone_small;
	private ImageView share_sina;
	private ImageView share_sina_small;
	private ImageView share_more;
	private ImageView share_more_small;

	private View ll_share;
	private View share_small;
	/**
	 * Static, so one value is shared by every instance; RetryOnClick treats 0 as the Youku path
	 * and any other value as the LeTV path.
	 */
	public static int type = 0;// 0 代表优酷 1代表 乐视

	private View play_complete;
	/**
	 * A second finish view, if one was given, that setVideoFinish shows and hides together with
	 * this one.
	 */
	private View anotherView;
	private View playView;//保存小屏播放 的视图
	
	/**
	 * Must be set through setOldrlVideo before a LeTV replay, because RetryOnClick dereferences it
	 * without a null check.
	 */
	public RelativeLayout old_rlVideo;
	String share_content;
	String share_url;
	String share_image;
	boolean videoFinish;
	/**
	 * Set to true once the system share chooser has been launched; this class never resets it.
	 */
	public boolean isStartShared;
	
	private List<ResolveInfo> mApps;

	YoukuBasePlayerManager basePlayerManager;
	LetvSimplePlayBoard playBoard;
	public VideoFinishView(Context context) {
		super(context);
		 // The cast is applied only when the context is an Activity; otherwise the context field
		 // stays null and setShare returns without sharing.
		 if (context instanceof Activity) {
			 this.context = (Activity) context;
	        }
		init(context);
	}

	public VideoFinishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof Activity) {
			 this.context = (Activity) context;
	        }
		init(context);
	}

	public VideoFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (context instanceof Activity) {
			 this.context = (Activity) context;
	        }
		init(context);
	}
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.video_finish,
				this);
		// Both the large and the small controls are looked up here, and onConfigurationChanged
		// later decides which set is visible.
		play_complete = view.findViewById(R.id.play_complete);
		ll_replay_small = view.findViewById(R.id.ll_replay_small);
		ll_replay = view.findViewById(R.id.ll_replay);
		share_small = view.findViewById(R.id.share_small);
		ll_share = view.findViewById(R.id.ll_share);

		ll_replay.setOnClickListener(new RetryOnClick());
		ll_replay_small.setOnClickListener(new RetryOnClick());

		initShare(view);
		initSmallShare(view);
	}

	public void initSmallShare(View view) {
		share_wx_small = (ImageView) view.findViewById(R.id.share_wx_small);
		share_wxcircle_small = (ImageView) view
				.findViewById(R.id.share_wxcircle_small);
		share_qqzone_small = (ImageView) view
				.findViewById(R.id.share_qqzone_small);
		share_qq_small = (ImageView) view.findViewById(R.id.share_qq_small);
		share_sina_small = (ImageView) view.findViewById(R.id.share_sina_small);
		share_more_small = (ImageView) view.findViewById(R.id.share_more_small);

		// The second argument selects the platform inside MyShareOnclick (1 WeChat, 2 WeChat
		// moments, 3 QQ, 4 Qzone, 5 Sina), and both icon sets use the same numbering.
		share_wx_small.setOnClickListener(new MyShareOnclick(context, 1));
		share_wxcircle_small.setOnClickListener(new MyShareOnclick(context, 2));
		share_qq_small.setOnClickListener(new MyShareOnclick(context, 3));
		share_qqzone_small.setOnClickListener(new MyShareOnclick(context, 4));
		share_sina_small.setOnClickListener(new MyShareOnclick(context, 5));
		share_more_small.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setShareApps(context);
			}
		});
	}

	public void initShare(View view) {
		share_wx = (ImageView) view.findViewById(R.id.share_wx);
		share_wxcircle = (ImageView) view.findViewById(R.id.share_wxcircle);
		share_qq = (ImageView) view.findViewById(R.id.share_qq);
		share_qqzone = (ImageView) view.findViewById(R.id.share_qqzone);
		share_sina = (ImageView) view.findViewById(R.id.share_sina);
		share_more = (ImageView) view.findViewById(R.id.share_more);

		share_wx.setOnClickListener(new MyShareOnclick(context, 1));
		share_wxcircle.setOnClickListener(new MyShareOnclick(context, 2));
		share_qq.setOnClickListener(new MyShareOnclick(context, 3));
		share_qqzone.setOnClickListener(new MyShareOnclick(context, 4));
		share_sina.setOnClickListener(new MyShareOnclick(context, 5));
		share_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setShareApps(context);
			}
		});
	}

	private class RetryOnClick implements OnClickListener {
		public RetryOnClick() {
		}
		@Override
		public void onClick(View v) {
			// On the Youku path the overlay is hidden only if the small-screen plugin exists and
			// replayVideo was called; otherwise the finish state stays unchanged.
			if(type==0){
				if (basePlayerManager != null
						&& basePlayerManager.mPluginSmallScreenPlay != null) {
					((PluginSimplePlayer) basePlayerManager.mPluginSmallScreenPlay)
							.replayVideo();
					videoFinish = false;
					play_complete.setVisibility(View.GONE);
				}
			}else{
				if(playBoard!=null && playBoard.getPlayer()!=null){
					// The LeTV skin may have been detached when playback ended. It is put back at
					// index 0 only when it has no parent and the container does not already start
					// with a skin, so it is never added twice.
					if(playView!=null && playView instanceof V4PlaySkin
							&&playView.getParent()==null && !(old_rlVideo.getChildAt(0) instanceof V4PlaySkin) ){
						old_rlVideo.addView(playView,0);
					}
					// The replay always acts on child 0 of the container, which is either the skin
					// that was just re-added or one that was already there.
					if(old_rlVideo.getChildAt(0) instanceof V4PlaySkin){
						((V4PlaySkin)old_rlVideo.getChildAt(0)).player.resetPlay();
						videoFinish = false;
						play_complete.setVisibility(View.GONE);
					}
				}
			}
			
		}
	}

	public void setBasePlayerManagerOrPlayBoard(YoukuBasePlayerManager b,LetvSimplePlayBoard playBoard){
		this.basePlayerManager=b;
		this.playBoard = playBoard;
	}
	public boolean getVideoFinish() {
		return videoFinish;
	}

	public void setAnothFinishView(View anotherView) {
		this.anotherView = anotherView;
	}

	/**
	 * Sets the finish flag and shows or hides both this overlay and anotherView. For example,
	 * passing false hides both views and makes a later replay click meaningful again.
	 */
	public void setVideoFinish(boolean finish) {
		this.videoFinish = finish;
		if (finish) {
			if (anotherView != null) {
				anotherView.setVisibility(View.VISIBLE);
			}
			play_complete.setVisibility(View.VISIBLE);
		} else {
			if (anotherView != null) {
				anotherView.setVisibility(View.GONE);
			}
			play_complete.setVisibility(View.GONE);
		}
	}
	/**
	 * The argument works the opposite way to setVideoFinish: true hides the overlay and false
	 * shows it. It changes neither the videoFinish flag nor anotherView.
	 */
	public void hiddenFinishView(boolean videoFinish) {
		if (videoFinish) {
			play_complete.setVisibility(View.GONE);
		} else {
			play_complete.setVisibility(View.VISIBLE);
		}
	}
	public void setOldrlVideo(RelativeLayout old_rlVideo) {
		this.old_rlVideo = old_rlVideo;
	}

	public void setShareData(String share_image, String share_content,
			String share_url) {
		this.share_image = share_image;
		this.share_content = share_content;
		this.share_url = share_url;
	}
	public void setShareDataFromVideo(VideoBean.MVideo mvideo ) {
		this.share_image = mvideo.main_image;
		this.share_content = mvideo.title;
		this.share_url = mvideo.share;
	}
	public void setShareDataFromMain(NewsListBean.NewsPro news) {
		// The first image's thumbnail is used only when the list is present and not empty;
		// otherwise any image set earlier is kept.
		if (news.getMain_image() != null && !news.getMain_image().isEmpty()) {
			this.share_image = news.getMain_image().get(0).getThumb();
		}
		this.share_content = news.getTitle();
		this.share_url = news.getWeburl();
	}

	public void setPlayView(View playView) {
		this.playView = playView;
	}
	/**
	 * 
	 * @param title 键盘输入的标题
	 */
	private void setShare(String title, SHARE_MEDIA media) {
		// context is null when the view was built from a non-Activity context or after onDestroy,
		// and nothing is shared in either case.
		if(context==null){
			return;
		}
		String mTitle;
		// Title precedence is the title typed by the user, then share_content, then a fixed app
		// default; share_content is still sent as the body text even when a typed title replaces
		// it.
		if(title==null){
			if(share_content==null){
				mTitle="玩科技";
			}else{
				mTitle=share_content;
			}
		}else{
			mTitle=title;
		}
		UMImage image;
		String imgUrl;
		// When no image has been supplied, the default share image from Constants is used, so the
		// UMImage always gets a URL.
		if(share_image!=null){
			imgUrl=share_image;
		}else{
			imgUrl= Constants.defaultShareImg;
		}
		image = new UMImage(context,imgUrl );

		// The cast is safe because context is declared as an Activity and null has already been
		// ruled out above.
		new ShareAction((Activity) context)
				.setPlatform(media)
		        .withText(share_content)  //分享内容
		        .withTargetUrl(share_url)//分享URL
		        .withTitle(mTitle)
		        .withMedia(image)
		        .setCallback(umShareListener==null?new UMShareListener() {

					@Override
					public void onResult(SHARE_MEDIA share_media) {
					}
					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
					}
					@Override
					public void onCancel(SHARE_MEDIA share_media) {
					}}:umShareListener)
		        .share();
	}

	private class MyShareOnclick implements OnClickListener {

		private final int WX = 1;
		private final int WXCIRCLE = 2;
		private final int QQ = 3;
		private final int QQZONE = 4;
		private final int SINA = 5;
		private final int MORE = 6;
		/**
		 * Each instance is built with a single type from initShare or initSmallShare, so every
		 * click maps to the same platform.
		 */
		private int mType;
		Context context;
		/**
		 * Kept as a field so the dialog callback below can read it after onClick returns.
		 */
		SHARE_MEDIA media;

		public MyShareOnclick(Context context, int type) {
			this.context = context;
			this.mType = type;
		}

		@Override
		public void onClick(View v) {
			switch (mType) {
			case WX:
				media = SHARE_MEDIA.WEIXIN;
				break;
			case WXCIRCLE:
				media = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case QQ:
				media = SHARE_MEDIA.QQ;
				break;
			case QQZONE:
				media = SHARE_MEDIA.QZONE;
				break;
			case SINA:
				media = SHARE_MEDIA.SINA;
				break;

			default:
				break;
			}

			if (media != null) {
				// When the app source is "editor", the user is asked to type a title first; an
				// empty entry cancels the share instead of falling back to the default title.
				if("editor".equals(MyApp.getInstance().source)){
					EditDialog dialog=new EditDialog(context);
					dialog.setOKBtnLisenner(new EditDialog.OnBtnClickLisenner() {
						
						@Override
						public void OnBtnClick(DialogInterface dialog, String text) {
							if(!TextUtils.isEmpty(text)){
								setShare(text, media);
							}
						}
					});
					dialog.show();
				}else{
					setShare(null,media);
				}
			}
		}
	}


	/**
	 * Declared here but assigned in the constructors, which run before init, so the listeners
	 * created in init receive the Activity.
	 */
	Activity context;
	/**
	 * A field initializer, so it is already non-null by the time any click can reach setShare.
	 */
	private UMShareListener umShareListener=new UMShareListener() {
		
		@Override
		public void onResult(SHARE_MEDIA share_media) {
		}
		
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
		}
		
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
	};
	
	@SuppressLint("NewApi")
	public void setShareApps(Context context) {
		mApps = new ArrayList<>();
		// Builds a plain-text ACTION_SEND intent whose text is the content and the URL separated
		// by a tab; a null field appears as the text "null".
		Intent it = new Intent(Intent.ACTION_SEND, null);
		it.addCategory(Intent.CATEGORY_DEFAULT);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT,"分享");
		it.putExtra(Intent.EXTRA_TEXT,share_content+"\t"+share_url);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PackageManager pm=context.getPackageManager();
		// The result only decides whether the chooser is launched; the list of apps is stored in
		// mApps but not read anywhere else.
		mApps = pm.queryIntentActivities (it, 0);
		if(mApps!=null){
			isStartShared=true;
			context.startActivity(Intent.createChooser (it,"分享"));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape shows the large replay and share rows, and portrait shows the small ones; any
		// other orientation leaves the visibility as it was.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ll_replay_small.setVisibility(View.GONE);
			share_small.setVisibility(View.GONE);
			ll_replay.setVisibility(View.VISIBLE);
			ll_share.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			ll_replay.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			ll_replay_small.setVisibility(View.VISIBLE);
			share_small.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Clears every reference to the player, the container and the Activity. After this call, share
	 * clicks return early in setShare and replay clicks do nothing.
	 */
	public void onDestroy(){
		anotherView = null;
		playView = null;
		old_rlVideo=null;
		basePlayerManager=null;
		playBoard=null;
		context=null;
	}
}
