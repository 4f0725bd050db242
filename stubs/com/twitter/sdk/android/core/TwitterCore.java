// Stand-in for Twitter Kit (core): the kit after Twitter.initialize, with the consumer key and
// secret and the user sessions. Like the kit, it refuses to work before initialize.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static TwitterCore instance;
    private final TwitterAuthConfig authConfig;
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public static synchronized TwitterCore getInstance() {
        if (Twitter.config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        if (instance == null) {
            TwitterAuthConfig auth = Twitter.config.authConfig;
            instance = new TwitterCore(auth == null ? new TwitterAuthConfig("", "") : auth);
        }
        return instance;
    }

    public TwitterAuthConfig getAuthConfig() {
        return authConfig;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}
