/* Stand-in for the Umeng share SDK, written for this project: the image of a share, by its URL (see ShareAction). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
