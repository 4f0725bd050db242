package com.belvilio.sdk.util.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belvilio.sdk.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads images from files and writes bitmaps to files for sharing.
 */
public class BitmapFileLoader {

    /**
     * @return the decoded image, or null for a null, missing or undecodable file
     */
    public static Bitmap load(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // The file is decoded at full size. decodeFile gives null for data it cannot decode.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Saves the bitmap as a PNG in the app's cache and returns its Uri; null for a null bitmap or a
     * failed write.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        // Each call writes a new file, and nothing here deletes them. Two calls in the same
        // millisecond write the same file.
        File file = new File(context.getCacheDir(), "unlock_share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect. The boolean result of compress is not
            // checked.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Logger.error("BitmapFileLoader", "saveBitmapToUri -> " + e.getMessage());
            return null;
        }
    }
}
