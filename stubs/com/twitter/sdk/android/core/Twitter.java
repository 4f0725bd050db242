// Stand-in for Twitter Kit (core): keeps the configuration that TwitterCore works from.
package com.twitter.sdk.android.core;

public class Twitter {

    static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
