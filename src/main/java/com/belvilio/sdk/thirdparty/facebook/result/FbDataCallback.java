package com.belvilio.sdk.thirdparty.facebook.result;

/**
 * Result of a legacy link or photo share: the post id.
 */
public class FbDataCallback {

    private final String data;

    public FbDataCallback(String data) {
        // ShareLinkTask builds it from the post id of a non-null share result.
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
