// Plain stand-in of the Umeng share service (not served): the share platforms, each with the name
// the share board shows and the package of the platform's app (null when none is needed).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("新浪微博", "com.sina.weibo"),
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq"),
    DINGTALK("钉钉", "com.alibaba.android.rimet"),
    SMS("短信", null);

    private final String showWord;
    private final String appPackage;

    SHARE_MEDIA(String showWord, String appPackage) {
        this.showWord = showWord;
        this.appPackage = appPackage;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
