/*
 * Chooses the push channel code for this device: an EMUI version property marks a Huawei device
 * (1), and any other device gets 0. The property is read through the hidden SystemProperties class
 * by reflection.
 */
package com.vellarex.framework.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * @tag 系统ROM判断(华为EMUI走HMS推送,其它走极光推送)
 */
public class RomUtil {

    /**
     * deviceType sent to the server: 0 = JPush device, 1 = Huawei HMS device.
     */
    private static final int DEVICE_TYPE_JPUSH = 0;
    private static final int DEVICE_TYPE_HMS = 1;

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"));
    }

    public static int getDeviceType() {
        return isEmui() ? DEVICE_TYPE_HMS : DEVICE_TYPE_JPUSH;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure returns null, which isEmui treats as empty, so the device
            // counts as non-EMUI.
            return null;
        }
    }
}
