/*
 * Stand-in for the Umeng share SDK, written for this project. No platform is signed in or
 * reached: share() logs what would be shared (platform, title, text, URL, image), keeps this
 * action in lastShared and tells the callback onResult. open() shows the share board as a plain
 * list dialog (the platforms, then the added buttons, labelled by their string resource where
 * there is one); a pick goes to the board callback with the picked entry and its platform (null
 * for an added button), or, without a callback, shares to the picked platform.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    /** The last action shared through share() (null before the first). */
    public static ShareAction lastShared;

    public SHARE_MEDIA platform;
    public String text;
    public String title;
    public String targetUrl;
    public UMImage media;
    private final Activity activity;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA[] displayList = {};
    private final List<String> buttons = new ArrayList<String>();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        buttons.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public void share() {
        Log.i("ShareAction", "share to " + platform + ": title=" + title + ", text=" + text
                + ", url=" + targetUrl + ", image=" + (media == null ? null : media.url));
        lastShared = this;
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    public void open() {
        final int n = displayList.length;
        String[] items = new String[n + buttons.size()];
        for (int i = 0; i < items.length; i++) {
            String word = i < n ? displayList[i].name() : buttons.get(i - n);
            int id = activity.getResources().getIdentifier(word, "string", activity.getPackageName());
            items[i] = id != 0 ? activity.getString(id) : word;
        }
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPlatform entry = new SnsPlatform();
                SHARE_MEDIA picked = which < n ? displayList[which] : null;
                entry.mShowWord = which < n ? picked.name() : buttons.get(which - n);
                if (boardListener != null) {
                    boardListener.onclick(entry, picked);
                } else if (picked != null) {
                    setPlatform(picked).share();
                }
            }
        }).show();
    }
}
