// Stand-in for Twitter Kit (tweet composer): the composer screen. Builder.createIntent() gives the
// intent that starts it (null without a session); when created, it posts the tweet at once:
// it broadcasts UPLOAD_SUCCESS to its own package with EXTRA_TWEET_ID derived from the tweet's
// text, hashtags and image, and finishes. Nothing is sent over the network.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.twitter.sdk.android.core.TwitterSession;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ComposerActivity extends Activity {

    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_HASHTAGS = "hashtags";
    private static final String EXTRA_IMAGE = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String tweet = intent.getLongExtra(EXTRA_USER_ID, 0) + " " + intent.getStringExtra(EXTRA_TEXT)
                + " " + intent.getStringExtra(EXTRA_HASHTAGS) + " " + intent.getStringExtra(EXTRA_IMAGE);
        long tweetId = UUID.nameUUIDFromBytes(tweet.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE;
        sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS")
                .putExtra("EXTRA_TWEET_ID", tweetId)
                .setPackage(getPackageName()));
        finish();
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private String hashtags;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder hashtags(String... hashtags) {
            this.hashtags = hashtags == null ? null : String.join(" ", hashtags);
            return this;
        }

        /** The stand-in composer has no screen to theme. */
        public Builder darkTheme() {
            return this;
        }

        public Intent createIntent() {
            // Without a session this stub returns null, unlike Twitter Kit, whose createIntent
            // throws IllegalStateException.
            if (session == null) return null;
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_USER_ID, session.getUserId())
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_HASHTAGS, hashtags)
                    .putExtra(EXTRA_IMAGE, image == null ? null : image.toString());
        }
    }
}
