/* Stand-in for the Weibo SDK, written for this project: one share, text + image + web page (see WeiboShareSDK). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
