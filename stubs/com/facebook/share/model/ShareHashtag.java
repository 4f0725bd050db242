// Stand-in for the Facebook SDK (share): a hashtag attached to shared content.
package com.facebook.share.model;

public class ShareHashtag {

    private String hashtag;

    @Override
    public String toString() {
        return String.valueOf(hashtag);
    }

    public static class Builder {
        private final ShareHashtag tag = new ShareHashtag();

        public Builder setHashtag(String hashtag) {
            tag.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return tag;
        }
    }
}
