// Stand-in for the Facebook SDK (share): a shared video file.
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo extends ShareMedia {

    private Uri localUrl;

    @Override
    public String toString() {
        return "video " + localUrl;
    }

    public static class Builder {
        private final ShareVideo video = new ShareVideo();

        public Builder setLocalUrl(Uri localUrl) {
            video.localUrl = localUrl;
            return this;
        }

        /**
         * Reuses one object; real builders make new ones.
         */
        public ShareVideo build() {
            return video;
        }
    }
}
