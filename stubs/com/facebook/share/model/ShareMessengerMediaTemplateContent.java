// Stand-in for the Facebook SDK (share): a Messenger media template.
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerMediaTemplateContent extends ShareContent {

    private Uri mediaUrl;
    private MediaType mediaType;
    private String pageId;

    @Override
    public String toString() {
        return super.toString() + " " + mediaType + " " + mediaUrl + " " + pageId;
    }

    public enum MediaType {
        VIDEO
    }

    public static class Builder {
        private final ShareMessengerMediaTemplateContent content = new ShareMessengerMediaTemplateContent();

        public Builder setMediaUrl(Uri mediaUrl) {
            content.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            content.mediaType = mediaType;
            return this;
        }

        public Builder setPageId(String pageId) {
            content.pageId = pageId;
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
        public ShareMessengerMediaTemplateContent build() {
            return content;
        }
    }
}
