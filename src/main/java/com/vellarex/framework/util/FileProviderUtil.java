/*
 * Builds a URI that another app can use to open a file. The kind of URI depends on the API level.
 */
package com.vellarex.framework.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * @tag 获取跨进程文件分享uri工具类
 */
public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        Uri fileUri;
        // From Android N onward a content URI from FileProvider is used. Older versions get a
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, getFileProviderName(context), file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static Uri getUriForFile(Context context, String path){
        return getUriForFile(context, new File(path));
    }

    public static String getFileProviderName(Context context) {
        // This authority must match the FileProvider declared in the app manifest, or
        // getUriForFile fails.
        return context.getPackageName() + ".fileProvider";
    }
}
