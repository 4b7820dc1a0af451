/*
 * Static helpers for common device tasks: converting dp to pixels, hiding the soft keyboard,
 * starting share and browser activities, and reading the version name, user agent and network
 * state. None of them keep state; each works from the Context or values passed in.
 */
package com.vellarex.framework.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @tag 常用工具类
 */
public class AppUtil {

    /**
     * dp转px
     */
    public static int dpToPixel(Context context, double dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28 px rather than 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input service or a null view does nothing instead of throwing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 系统自带分享(文本)
     */
    public static void defaultSystemShare(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, "分享到");
        // NEW_TASK lets a non-Activity context, such as the application, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * 获取版本名
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the result is an empty version name rather than an
            // exception.
            return "";
        }
    }

    /**
     * 请求头User-Agent; the system's http agent, which a header value must not lack.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "Android" : agent;
    }

    /**
     * 是否联网
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, makes the result false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 用系统浏览器打开
     */
    public static void openSystemWebView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
