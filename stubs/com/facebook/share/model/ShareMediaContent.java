// Stand-in for the Facebook SDK (share): shared photos and videos together.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public class ShareMediaContent extends ShareContent {

    private final List<ShareMedia> media = new ArrayList<>();

    @Override
    public String toString() {
        return super.toString() + " " + media;
    }

    public static class Builder {
        private final ShareMediaContent content = new ShareMediaContent();

        public Builder setMedia(List<ShareMedia> media) {
            content.media.clear();
            if (media != null) content.media.addAll(media);
            return this;
        }

        public Builder setShareHashtag(ShareHashtag hashtag) {
            content.shareHashtag = hashtag;
            return this;
        }

        /**
         * Returns the same object each time; the real builder makes a new one.
         */
        public ShareMediaContent build() {
            return content;
        }
    }
}
