// Stand-in for the Facebook SDK (share): a shared link.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {

    private Uri contentUrl;
    private String title;
    private String description;
    private Uri imageUrl;

    @Override
    public String toString() {
        return super.toString() + " " + contentUrl + " " + title + " " + description + " " + imageUrl;
    }

    public static class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.shareHashtag = hashtag;
            return this;
        }

        /**
         * Returns the same object each time, so later setters alter built content; the real
         * builder makes a new one.
         */
        public ShareLinkContent build() {
            return content;
        }
    }
}
