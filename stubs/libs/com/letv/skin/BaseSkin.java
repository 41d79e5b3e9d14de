/* Stand-in for the LeCloud player skin, written for this project: an empty FrameLayout where the controls would be drawn. */
package com.letv.skin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BaseSkin extends FrameLayout {
    public static View top_title;

    public BaseSkin(Context context) {
        super(context);
    }
}
