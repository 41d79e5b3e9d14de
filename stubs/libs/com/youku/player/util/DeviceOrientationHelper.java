/*
 * Stand-in for the Youku player SDK, written for this project: no sensor is watched, so the
 * callback is never called and there is nothing to disable.
 */
package com.youku.player.util;

import android.app.Activity;

public class DeviceOrientationHelper {

    public interface OrientationChangeCallback {
        void land2Port();

        void port2Land();

        void reverseLand();

        void reversePort();

        void onFullScreenPlayComplete();
    }

    public DeviceOrientationHelper(Activity activity, OrientationChangeCallback callback) {
    }

    public void disableListener() {
    }

    public void setCallback(OrientationChangeCallback callback) {
    }
}
