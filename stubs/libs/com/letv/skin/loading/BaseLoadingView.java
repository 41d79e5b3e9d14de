/*
 * Stand-in for the LeCloud player skin, written for this project: the loading view draws
 * nothing; it keeps the app's flags and the listener that V4PlaySkin's player tells when a video
 * starts.
 */
package com.letv.skin.loading;

public class BaseLoadingView {
    public static boolean firstloading;
    public static boolean isResume;
    public static OnLetvVisibleListener visibleListener;

    public interface OnLetvVisibleListener {
        void onVisible();
    }

    public static void setOnLetvVisibleListener(OnLetvVisibleListener listener) {
        visibleListener = listener;
    }
}
