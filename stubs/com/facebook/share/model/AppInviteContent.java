// Stand-in for the Facebook SDK (share): an app invite.
package com.facebook.share.model;

public class AppInviteContent {

    private String applinkUrl;
    private String previewImageUrl;
    private String promotionText;
    private String promotionCode;

    @Override
    public String toString() {
        return "invite " + applinkUrl + " " + previewImageUrl + " " + promotionText + " " + promotionCode;
    }

    public static class Builder {
        private final AppInviteContent content = new AppInviteContent();

        public Builder setApplinkUrl(String applinkUrl) {
            content.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            content.previewImageUrl = previewImageUrl;
            return this;
        }

        /**
         * No checks here; the real builder rejects invalid promotion text or code with an
         * exception.
         */
        public Builder setPromotionDetails(String promotionText, String promotionCode) {
            content.promotionText = promotionText;
            content.promotionCode = promotionCode;
            return this;
        }

        public AppInviteContent build() {
            return content;
        }
    }
}
