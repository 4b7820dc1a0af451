// Plain stand-in of the JPush push service (not served): its logger, writing to android.util.Log.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
