/*
 * Checks the SDK's Facebook invite, like page and share calls under Robolectric; each answer is
 * logged by an Answers callback as success, fail with its code or cancel. Calls that run through
 * the UnlockActivity host need runHost, which builds the Activity the SDK started and drains the
 * main looper until the host finishes. The dialog shares answer on the main looper alone, so idle
 * is enough for them. install is also used by LinksTest to mark the Facebook app as installed.
 */
package com.belvilio.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.belvilio.SdkTestCase;
import com.belvilio.UnlockConstant.FBShareSceneType;
import com.belvilio.sdk.UnlockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/**
 * Facebook invite, like page and shares, answered to the game's callback.
 */
public class FacebookSharesTest extends SdkTestCase {

    /**
     * Registers a package with the shadow package manager, so the SDK's checks for an app with
     * that name find it installed.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static File imageFile(File dir) throws Exception {
        File file = new File(dir, "share.png");
        // try-with-resources closes the stream before the file is shared, so the whole PNG is on
        // disk.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void idle() {
        // Runs every task posted to the main looper, where the SDK delivers its answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the job the SDK started on its host Activity, as the system would start it. */
    private UnlockActivity runHost() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), intent.getComponent().getClassName());
        UnlockActivity host = Robolectric.buildActivity(UnlockActivity.class, intent).setup().get();
        // The host does its work and answers on the main looper; once that is drained, the host
        // must have finished itself.
        idle();
        assertTrue(host.isFinishing());
        return host;
    }

    @Test
    public void inviteAndLikePageAnswerFromTheHostActivity() {
        Answers<Bundle> invite = new Answers<>();
        sdk.fbAppInvite(activity, "https://fb.me/31005", "https://game.example/preview.png", "Join me", "CODE7", invite);
        runHost();
        assertEquals(Collections.singletonList("success"), invite.log);
        // invite.value holds the Bundle that the SDK passed to onSuccess.
        assertTrue(invite.value.getBoolean("didComplete"));

        Answers<Bundle> like = new Answers<>();
        sdk.fbLikePage(activity, "https://www.facebook.com/belvilio", like);
        runHost();
        assertEquals(Collections.singletonList("success"), like.log);
        assertEquals("like", like.value.getString("completionGesture"));
    }

    @Test
    public void legacyLinkAndPhotoSharesAnswerWithThePostId() {
        Answers<String> link = new Answers<>();
        sdk.fbShareLink(activity, "Title", "https://game.example/event", "Description", "https://game.example/cover.png", link);
        runHost();
        assertEquals(Collections.singletonList("success"), link.log);
        assertFalse(link.value.isEmpty());

        // The Facebook app is installed only before the photo share; the link share above ran
        // without it.
        install("com.facebook.katana");
        Answers<String> photo = new Answers<>();
        sdk.fbSharePhoto(activity, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), "https://game.example/photo", photo);
        runHost();
        assertEquals(Collections.singletonList("success"), photo.log);
    }

    @Test
    public void dialogSharesAnswerWithThePostId() throws Exception {
        install("com.facebook.katana");
        File video = new File(app.getCacheDir(), "clip.mp4");
        // createNewFile returns false when the file is left over from an earlier test, so an
        // existing file is accepted too.
        assertTrue(video.createNewFile() || video.exists());
        File image = imageFile(app.getCacheDir());
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

        Answers<String> answers = new Answers<>();
        // All five shares use one Answers, so after a single idle the log must hold five successes
        // in call order.
        sdk.fbShareLink(activity, FBShareSceneType.FACEBOOK_POSTS, "https://game.example/event", "#belvilio", answers);
        sdk.fbShareMedia(activity, FBShareSceneType.FACEBOOK_POSTS, Collections.singletonList(bitmap),
                Collections.singletonList(video), "#belvilio", answers);
        sdk.fbSharePhoto(activity, FBShareSceneType.FACEBOOK_POSTS, "#belvilio", Collections.singletonList(bitmap), answers);
        sdk.fbSharePhoto(activity, FBShareSceneType.FACEBOOK_POSTS, Collections.singletonList(image), "#belvilio", answers);
        sdk.fbShareVideo(activity, FBShareSceneType.FACEBOOK_POSTS, "Title", "Description", bitmap, video, "#belvilio", answers);
        idle();
        assertEquals(Arrays.asList("success", "success", "success", "success", "success"), answers.log);
    }

    @Test
    public void sharesNeedTheirAppInstalled() {
        Answers<String> answers = new Answers<>();
        // Nothing is installed in this test: the Messenger link share answers fail -5111 and the
        // Facebook video share fail -5110, in call order.
        sdk.fbShareLink(activity, FBShareSceneType.MESSENGER_FRIENDS, "https://game.example/event", null, answers);
        sdk.fbShareVideo(activity, FBShareSceneType.FACEBOOK_POSTS, "Title", null, null, null, null, answers);
        idle();
        assertEquals(Arrays.asList("fail -5111", "fail -5110"), answers.log);
    }
}
