/*
 * Checks that WeChat shares of an image, a web page and text reach the game's callback only once
 * WeChat's answer is delivered to WXEntryActivity. Each test calls an sdk share method with its
 * own Answers. wechatAnswer then takes the next Activity the app started, and deliver runs that
 * Activity from the Intent. The tests then compare the outcomes recorded in the Answers' log, and
 * sometimes its last value.
 */
package com.belvilio.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.belvilio.SdkTestCase;
import com.belvilio.UnlockConstant.WXShareSceneType;
import com.belvilio.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * WeChat shares; WeChat answers through the app's WXEntryActivity, whose WXAPIEvent* hooks
 * reach the game's callback.
 */
public class WechatShareTest extends SdkTestCase {

    /** WeChat's answer to the request the SDK sent: the entry Activity it starts. */
    private Intent wechatAnswer() {
        // Pops the oldest Activity start recorded on the application's shadow. If the share
        // started none, this is null and the next line throws a NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The share's request must come back as a start of the app's WXEntryActivity. An Intent
        // naming any other component fails the test here.
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static WXEntryActivity deliver(Intent answer) {
        // setup() takes the Activity through create, start and resume with the answer as its
        // Intent, so the entry Activity handles the answer as it would on a device.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // Runs the tasks still queued on the main looper, so that anything the entry Activity
        // posted has reached the Answers before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The entry Activity is expected to finish itself once it has passed the answer on.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void sharesAreAnsweredThroughTheEntryActivity() {
        // An image share is expected to log one "success" and to report a value that begins with
        // "img".
        Answers<String> image = new Answers<>();
        sdk.wxShareImage(activity, WXShareSceneType.WECHAT_FRIENDS, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), image);
        deliver(wechatAnswer());
        assertEquals(Arrays.asList("success"), image.log);
        assertTrue(image.value.startsWith("img"));

        Answers<String> page = new Answers<>();
        // The web page goes to the Moments scene, and its reported value is expected to begin with
        // "webpage" rather than "img".
        sdk.wxShareWebpage(activity, WXShareSceneType.WECHAT_MOMENTS, "https://game.example/event", "ext", "Title", "Description",
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), page);
        deliver(wechatAnswer());
        assertEquals(Arrays.asList("success"), page.log);
        assertTrue(page.value.startsWith("webpage"));
    }

    /**
     * NATIVE graphics mode makes Robolectric use real Android graphics code, so the bitmap's
     * pixels and size behave as on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thumbnailSizedImageAndNullSceneAreShared() {
        // An immutable image already 150x150 is its own thumbnail.
        Answers<String> image = new Answers<>();
        sdk.wxShareImage(activity, WXShareSceneType.WECHAT_FRIENDS,
                Bitmap.createBitmap(new int[150 * 150], 150, 150, Bitmap.Config.ARGB_8888), image);
        deliver(wechatAnswer());
        assertEquals(Arrays.asList("success"), image.log);

        Answers<String> text = new Answers<>();
        // A null scene is accepted: the share still starts WeChat, and the answer reports success.
        sdk.wxShareText(activity, null, "Hello", text);
        deliver(wechatAnswer());
        assertEquals(Arrays.asList("success"), text.log);
    }

    @Test
    public void cancelAndInvalidShareAreAnswered() {
        Answers<String> answers = new Answers<>();
        // Both shares report to the same Answers. The expected log puts the empty text's failure,
        // code -5502, ahead of the cancel from the one delivered answer.
        sdk.wxShareText(activity, WXShareSceneType.WECHAT_FRIENDS, "", answers);
        sdk.wxShareText(activity, WXShareSceneType.WECHAT_FRIENDS, "Hello", answers);
        // The user backs out in WeChat: its answer carries ERR_USER_CANCEL.
        deliver(wechatAnswer().putExtra("wx_resp_err_code", -2));
        // The -2 error code in the answer reaches the callback as a plain "cancel" with no code.
        assertEquals(Arrays.asList("fail -5502", "cancel"), answers.log);
    }
}
