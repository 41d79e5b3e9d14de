/*
 * Opens the social share board for a piece of content and handles the user's choice. initShare
 * builds the board with five platforms plus copy-link and more buttons. Its click callback copies
 * the link, hands off to the system chooser through setShareApps, or shares to the chosen
 * platform. The last board built stays in the static mShareAction until a lifecycle callback
 * clears it when the activity that opened it is destroyed.
 */
package wan.ke.ji.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtil {

    /**
     * Board from the latest initShare call; null once its activity is destroyed, unless a later
     * call has replaced it.
     */
    public static ShareAction mShareAction;
    /**
     * 初始化分享
     * @param activity 上下文
     * @param content 分享内容
     * @param title 分享title
     * @param img_url 分享图片路径
     * @param share_url 分享路径
     */
    public static void initShare(final Activity activity, final String content, final String title, final String img_url,
                                 final String share_url, final UMShareListener umShareListener) {
        // The custom buttons are told apart in onclick by their show words, umeng_copy_name and
        // umeng_more_name.
        mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.SINA
                        , SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                        , SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_copy_name", "umeng_copy_name", "copy_link", "copy_link")
                .addButton("umeng_more_name", "umeng_more_name", "share_more", "share_more")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
    					// A null title falls back to content, and then to a fixed app name.
    					String mTitle;
    					if(title == null) {
    						if(content == null) {
    							mTitle = "趣读";
    						}else {
    							mTitle = content;
    						}
    					}else {
    						mTitle = title;
    					}
                        if (snsPlatform.mShowWord.equals("umeng_copy_name")) {
                            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies share_url itself, not the title or the content.
                            clipboardManager.setText(share_url);
                            MyUtils.showShort(activity, "复制链接成功");
                        } else if (snsPlatform.mShowWord.equals("umeng_more_name")) {
                            setShareApps(activity, share_url, "分享", mTitle);
                        } else {
                            // Any other button shares content, the image at img_url, share_url and
                            // the title to the picked platform. Without a listener from the
                            // caller, result, error and cancel each show a short toast.
                            UMImage image = new UMImage(activity, img_url);//网络图片
                            new ShareAction(activity)
                                    .withText(content)
                                    .withMedia(image)
                                    .setPlatform(share_media)
                                    .withTargetUrl(share_url)
                                    .withTitle(mTitle)
                                    .setCallback(umShareListener == null ? new UMShareListener() {
                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            Toast.makeText(activity, " 分享取消啦", Toast.LENGTH_SHORT).show();
                                        }
                                    } : umShareListener).share();
                        }
                    }
                });
        mShareAction.open();
        // Captured so that the callback clears mShareAction only while it still holds this call's
        // board, not one from a later call.
        final ShareAction shareAction = mShareAction;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every activity in the application, so only this activity's
                // destruction acts. Unregistering then keeps the callback and its reference to the
                // activity from outliving it.
                if (a == activity) {
                    if (mShareAction == shareAction) {
                        mShareAction = null;
                    }
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });

    }

    @SuppressLint("NewApi")
    public static void setShareApps(Context context,String content,String title,String mTitle){
        Uri uri = Uri.parse(content);
        Intent share_intent = new Intent(Intent.ACTION_SEND, null);
        share_intent.addCategory(Intent.CATEGORY_DEFAULT);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, title);
        share_intent.putExtra(Intent.EXTRA_TEXT, mTitle + "\t" + uri);
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().queryIntentActivities(share_intent, 0) != null) {
            context.startActivity(Intent.createChooser(share_intent, title));
        }
    }
}
