/*
 * Gives text views that show clickable links one shared instance of this LinkMovementMethod
 * subclass.
 */
package com.vellarex.voicesystem.auto.utils;

import android.text.method.LinkMovementMethod;

/**
 * 链接点击: VitaminUtils.getClickableHtml 把每个 URLSpan 换成一个 ClickableSpan,
 * 点击时交给它, 而不是直接用系统浏览器打开.
 */
public class LocalLinkMovementMethod extends LinkMovementMethod {

    private static LocalLinkMovementMethod instance;

    public static LocalLinkMovementMethod getInstance() {
        // Created on the first request; every later call returns the same object.
        if (instance == null) {
            instance = new LocalLinkMovementMethod();
        }
        return instance;
    }
}
