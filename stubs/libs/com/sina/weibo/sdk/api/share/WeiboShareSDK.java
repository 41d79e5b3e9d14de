/*
 * Stand-in for the Weibo SDK, written for this project. Nothing is signed in and no Weibo client
 * is reached: this stand-in acts as an installed client that takes multi-message shares, so
 * registerApp only logs the key, and sendRequest logs the share, keeps it in lastShared and
 * returns as if sent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    /** The message of the last share sent through any IWeiboShareAPI (null before the first). */
    public static WeiboMultiMessage lastShared;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return 10351;
            }

            @Override
            public boolean registerApp() {
                Log.i("WeiboShareSDK", "registerApp " + appKey);
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                WeiboMultiMessage m = request.multiMessage;
                Log.i("WeiboShareSDK", "share " + request.transaction
                        + ": text=" + (m.textObject == null ? null : m.textObject.text)
                        + ", title=" + (m.mediaObject == null ? null : m.mediaObject.title)
                        + ", url=" + (m.mediaObject == null ? null : m.mediaObject.actionUrl)
                        + ", image=" + (m.imageObject != null && m.imageObject.bitmap != null));
                lastShared = m;
                return true;
            }
        };
    }
}
