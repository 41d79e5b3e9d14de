/*
 * Stand-in for the Xiaomi push SDK, written for this project. No push service is reached:
 * registerPush answers at once with a registration id made and kept on this device, delivered to
 * the app's receiver as a "register" result (see PushMessageReceiver).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString("regId", regId).apply();
        }
        Log.i("MiPushClient", "registerPush " + appId + " -> " + regId);
        context.sendBroadcast(PushMessageReceiver.intent(context, PushMessageReceiver.KIND_REGISTER,
                new MiPushCommandMessage("register", Collections.singletonList(regId), 0L, null)));
    }
}
