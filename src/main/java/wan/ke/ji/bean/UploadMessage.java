/*
 * Wraps one MiPushMessage from the Xiaomi push SDK, so it can be passed on as a single object.
 */
package wan.ke.ji.bean;

import com.xiaomi.mipush.sdk.MiPushMessage;

public class UploadMessage {
    private MiPushMessage msg;

    public UploadMessage(MiPushMessage msg) {
        this.msg = msg;
    }

    public MiPushMessage getMsg() {
        return msg;
    }
}
