/*
 * Stand-in for the Xiaomi push SDK, written for this project: a push message as the app reads it.
 * No push service is reached; a run or a test fills in its content and title and hands it to the
 * app's receiver (see PushMessageReceiver.intent). No topic, alias or account is set here, so those
 * read null.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;
    private String title;
    private String topic;
    private String alias;
    private String userAccount;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
