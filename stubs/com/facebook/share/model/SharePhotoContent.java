// Stand-in for the Facebook SDK (share): shared photos.
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos = new ArrayList<>();
    private Uri contentUrl;

    @Override
    public String toString() {
        return super.toString() + " " + photos + " " + contentUrl;
    }

    public static class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder setPhotos(List<SharePhoto> photos) {
            content.photos.clear();
            if (photos != null) content.photos.addAll(photos);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.shareHashtag = hashtag;
            return this;
        }

        /**
         * Returns the same object each time; the real builder makes a new one.
         */
        public SharePhotoContent build() {
            return content;
        }
    }
}
