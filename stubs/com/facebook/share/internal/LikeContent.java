// Stand-in for the Facebook SDK (share): the object to like.
package com.facebook.share.internal;

public class LikeContent {

    private String objectId;
    private String objectType;

    @Override
    public String toString() {
        return objectType + " " + objectId;
    }

    public static class Builder {
        private final LikeContent content = new LikeContent();

        public Builder setObjectId(String objectId) {
            content.objectId = objectId;
            return this;
        }

        public Builder setObjectType(String objectType) {
            content.objectType = objectType;
            return this;
        }

        /**
         * Returns the same object every time; real builders create new ones.
         */
        public LikeContent build() {
            return content;
        }
    }
}
