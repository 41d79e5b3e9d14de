/* Stand-in for the Weibo SDK, written for this project: the text of a share (see WeiboShareSDK). */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
