/* Stand-in for the Umeng share SDK, written for this project: the platforms the app offers (see ShareAction). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
