/*
 * Drives twComposeTweets under Robolectric. composerIntent drains the main looper so that sign-in
 * goes through, then asserts that the SDK started ComposerActivity. The tests then either run the
 * composer or send the cancel and failure broadcasts themselves, and read the answers from an
 * Answers callback.
 */
package com.belvilio.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.belvilio.SdkTestCase;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

/**
 * A tweet composed through the kit; its result comes back by broadcast to the manifest's
 * ComposeTweetsBroadcastReceiver.
 */
public class TwitterComposeTest extends SdkTestCase {

    /**
     * The action of a finished upload, sent again by hand to check that the game is answered only
     * once.
     */
    private static final String UPLOAD_SUCCESS = "com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS";

    /** The composer the SDK started, once sign-in (answered on the main thread) is through. */
    private Intent composerIntent() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void tweetIdComesBackThroughTheReceiverOnce() {
        Answers<String> answers = new Answers<>();
        sdk.twComposeTweets(activity, "New season https://game.example/season", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888),
                new String[]{"#belvilio"}, false, answers);
        Intent intent = composerIntent();
        // Before handing the text to the composer, the SDK adds utm_source=twitter to the link in
        // it.
        assertTrue(intent.getStringExtra("text").contains("https://game.example/season?utm_source=twitter"));

        // Running the composer and draining the main looper is what delivers the success answer
        // with a tweet id.
        Robolectric.buildActivity(ComposerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("success"), answers.log);
        assertFalse(answers.value.isEmpty());

        // The answer is given once: a repeated broadcast finds no waiting callback.
        app.sendBroadcast(new Intent(UPLOAD_SUCCESS).setPackage(app.getPackageName()).putExtra("EXTRA_TWEET_ID", 7L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.log.size());
    }

    @Test
    public void cancelledOrFailedUploadIsAnswered() {
        Answers<String> answers = new Answers<>();
        // Each compose is answered by the broadcast sent after its composer starts, so the cancel
        // and the failure are sent in turn.
        sdk.twComposeTweets(activity, "Hello", null, null, true, answers);
        composerIntent();
        app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        sdk.twComposeTweets(activity, "Hello", null, null, true, answers);
        composerIntent();
        app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled compose answers cancel and a failed upload answers fail -5204, one answer
        // each.
        assertEquals(Arrays.asList("cancel", "fail -5204"), answers.log);
    }
}
