package com.belvilio.sdk.thirdparty.wechat;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for WeChat share requests.
 */
public class WechatUtils {

    /** WeChat refuses thumbnails larger than 32 KB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * A unique transaction that still contains the type, so the response can be routed by it.
     */
    public static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * JPEG bytes of the thumbnail, at the best quality that fits WeChat's limit. A recycled bitmap
     * is not recycled again.
     */
    public static byte[] bitmapToThumb(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            // Without the reset, each attempt would append to the bytes of the one before.
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Quality steps 90, 80, … 10. After the attempt at 10 the loop ends, so the result can
            // still exceed the limit.
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 0);
        // Recycling comes only after the last compress, because every attempt reads the bitmap.
        if (needRecycle && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
