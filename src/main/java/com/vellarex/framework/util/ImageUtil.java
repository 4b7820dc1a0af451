package com.vellarex.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @tag 网页选择图片: 相册/拍照
 */
public class ImageUtil {

    /**
     * The camera intent carries the path of its output file under this extra.
     */
    private static final String EXTRA_OUTPUT_PATH = "image_util_output_path";

    /**
     * 图片存放目录
     */
    public static String getDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/vellarex/images";
    }

    /**
     * 从相册选择
     */
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 拍照, the picture is written to a new file under getDirPath().
     */
    public static Intent takeBigPicture(Context context) {
        File dir = new File(getDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + TimeUtil.millisToStringFilename(System.currentTimeMillis()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtil.getUriForFile(context, file));
        intent.putExtra(EXTRA_OUTPUT_PATH, file.getPath());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The file path of the picture chosen or taken: for the camera the file its intent named, for
     * the album the picked item (a file Uri as is, a content Uri copied under getDirPath()).
     */
    public static String retrievePath(Context context, Intent source, Intent data) {
        if (source != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(source.getAction())) {
            return source.getStringExtra(EXTRA_OUTPUT_PATH);
        }
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryDataColumn(context, uri);
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToDir(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // no _data column (e.g. documents providers): fall back to a copy
        }
        return null;
    }

    private static String copyToDir(Context context, Uri uri) {
        File dir = new File(getDirPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "PICK_" + TimeUtil.millisToStringFilename(System.currentTimeMillis()) + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
