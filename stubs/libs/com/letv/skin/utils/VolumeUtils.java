/* Stand-in for the LeCloud player skin, written for this project: reads the media volume from Android's AudioManager. */
package com.letv.skin.utils;

import android.content.Context;
import android.media.AudioManager;

public class VolumeUtils {
    private final AudioManager audioManager;

    private VolumeUtils(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeUtils getInstance(Context context) {
        return new VolumeUtils(context);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
