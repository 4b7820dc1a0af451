package com.vellarex.framework.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

/**
 * @tag 透明背景转白色(分享缩略图)
 */
public class BitmapToWhiteUtils {

    /**
     * Returns a copy in which every transparent pixel is white; partly transparent pixels are
     * blended over white.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        // Glide may hand over a hardware bitmap, whose pixels cannot be read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            if (alpha == 255) {
                continue;
            }
            int r = (Color.red(pixels[i]) * alpha + 255 * (255 - alpha)) / 255;
            int g = (Color.green(pixels[i]) * alpha + 255 * (255 - alpha)) / 255;
            int b = (Color.blue(pixels[i]) * alpha + 255 * (255 - alpha)) / 255;
            pixels[i] = Color.rgb(r, g, b);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
