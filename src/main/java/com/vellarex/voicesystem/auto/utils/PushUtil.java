/*
 * Starts or stops push delivery, using HMS token deletion where RomUtil.isEmui() is true and JPush
 * elsewhere. initPush stops first and initialises JPush only on the non-EMUI path. On EMUI
 * devices, therefore, it does nothing beyond deleting the HMS token.
 */
package com.vellarex.voicesystem.auto.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.vellarex.framework.util.RomUtil;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.umeng.socialize.utils.ContextUtil;

import java.util.List;

public class PushUtil {
    private static final String TAG = "PushUtil";

    public static void initPush(Application application, boolean isDebugMode) {
        stopPush(application);
        if (!RomUtil.isEmui()) {
            JPushInterface.setDebugMode(isDebugMode);
            JPushInterface.init(application);
        }
    }

    public static void stopPush(Context context) {
        if (RomUtil.isEmui()) {
            // Token deletion runs on a new thread, so stopPush returns before it finishes. An
            // ApiException is only logged, and the caller is never told about it.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The app id is read from the AGConnect config under client/app_id and is
                        // passed together with the HCM scope.
                        String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                        HmsInstanceId.getInstance(context).deleteToken(appId, "HCM");
                        Log.i(TAG, "token deleted successfully");
                    } catch (ApiException e) {
                        Log.e(TAG, "deleteToken failed." + e);
                    }
                }
            }.start();
        } else {
            // On the JPush path, stopping is a direct call on the caller's thread.
            JPushInterface.stopPush(context);
        }
    }

    /**
     * 判断是否是主进程调用
     */
    private static boolean shouldInit(Context context) {
        ActivityManager manager = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        String mainProcessName = ContextUtil.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
