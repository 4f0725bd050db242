// Stand-in for the Facebook SDK (share): a shared photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto extends ShareMedia {

    private Bitmap bitmap;

    @Override
    public String toString() {
        return bitmap == null ? "photo" : "photo " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        /**
         * Returns the same object; real builders make new ones.
         */
        public SharePhoto build() {
            return photo;
        }
    }
}
