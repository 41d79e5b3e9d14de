/* Stand-in for the LeCloud SDK's copy of Volley, written for this project: a bitmap memory cache keyed by string. */
package com.lecloud.volley.toolbox;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
