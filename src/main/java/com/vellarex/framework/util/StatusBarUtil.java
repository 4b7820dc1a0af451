package com.vellarex.framework.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * @tag 状态栏工具类
 */
public class StatusBarUtil {

    /**
     * dark true gives dark status bar icons (light status bar), false light icons.
     */
    public static void darkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
