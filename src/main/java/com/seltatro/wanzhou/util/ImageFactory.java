/*
 * Turns a local image file into a Base64 JPEG string for upload. It first reads only the image
 * bounds and picks a power-of-two sample size, so the longest side ends up at most MAX_SIDE. It
 * then decodes the image at that size, compresses it and encodes the bytes. An unreadable file
 * gives an empty string.
 */
package com.seltatro.wanzhou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理：本地图片压缩后转成Base64字符串上传
 */
public class ImageFactory {

    /** 上传图片的最长边 */
    private static final int MAX_SIDE = 1280;

    public static String bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels. If the
        // file cannot be read, both stay at -1, the loop never runs, and the later decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Keeps doubling the sample size until the longest side fits. For a 4000 by 3000 image:
        // 4000/1 and 4000/2=2000 are both over 1280, then 4000/4=1000 fits, so the sample size is
        // 4 and the image decodes to about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 80. The bitmap is recycled right after, because only the
        // compressed bytes are needed from here on.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        // NO_WRAP keeps the result on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
