// Stand-in for the Facebook SDK (share): a shared video.
package com.facebook.share.model;

public class ShareVideoContent extends ShareContent {

    private String title;
    private String description;
    private SharePhoto previewPhoto;
    private ShareVideo video;

    @Override
    public String toString() {
        return super.toString() + " " + title + " " + description + " " + previewPhoto + " " + video;
    }

    public static class Builder {
        private final ShareVideoContent content = new ShareVideoContent();

        public Builder setContentTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            content.description = description;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            content.previewPhoto = previewPhoto;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            content.video = video;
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
        public ShareVideoContent build() {
            return content;
        }
    }
}
