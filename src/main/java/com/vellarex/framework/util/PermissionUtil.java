/*
 * Thin wrappers over the AndroidX permission APIs for checking whether a permission is granted and
 * for requesting one or several. Results arrive in the activity's onRequestPermissionsResult under
 * the request code passed in.
 */
package com.vellarex.framework.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * @tag 运行时权限工具类
 */
public class PermissionUtil {

    /**
     * 是否需要运行时权限(6.0及以上)
     */
    public static boolean isOverMarshmallow() {
        // Below API 23, permissions are granted at install time, so runtime checks only matter
        // when this is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 权限是否已授予
     */
    public static boolean isPermissionValid(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, int requestCode, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        // The list is copied into an array because the API takes a String array.
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
}
