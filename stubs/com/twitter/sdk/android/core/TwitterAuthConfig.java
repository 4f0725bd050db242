// Stand-in for Twitter Kit (core): the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        // Null becomes an empty string here, unlike Twitter Kit, which throws
        // IllegalArgumentException.
        this.consumerKey = consumerKey == null ? "" : consumerKey;
        this.consumerSecret = consumerSecret == null ? "" : consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
