/*
 * Each ...DialogPopUp call shows a share picker. pick clicks one of its buttons, requires the
 * picker to close and drains the main looper, so the target's answer reaches the Answers callback.
 * A WeChat share also needs its WXEntryActivity run before it answers.
 */
package com.belvilio.sdk.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belvilio.R;
import com.belvilio.SdkTestCase;
import com.belvilio.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The share picker shows, the picked target gets the share and its answer reaches the
 * game; closing the picker cancels.
 */
public class SharePickerTest extends SdkTestCase {

    /** Picks a target (or the close button) on the picker that shows now. */
    private static void pick(int button) {
        // The picker is taken as the latest dialog, so pick must run right after the popup call.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(button).performClick();
        assertFalse(picker.isShowing());
        // Targets answer on the main looper, so it is drained before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedTargetGetsTheShare() throws Exception {
        Answers<String> link = new Answers<>();
        sdk.shareLinkDialogPopUp(activity, "https://game.example/event", null, "Title", "Description", "#belvilio", "ext", link);
        pick(R.id.unlock_share_facebook);
        assertEquals(Arrays.asList("success"), link.log);
        assertFalse(link.value.isEmpty());

        Answers<String> text = new Answers<>();
        sdk.shareTextDialogPopUp(activity, "Join me https://game.example/event", "#belvilio", text);
        pick(R.id.unlock_share_wechat_moments);
        // WeChat answers through WXEntryActivity, which the test builds from the intent the share
        // started.
        Intent answer = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), text.log);
        assertTrue(text.value.startsWith("text"));
    }

    @Test
    public void closingThePickerCancelsAndTargetErrorsAreAnswered() {
        Answers<String> answers = new Answers<>();
        sdk.sharePhotoDialogPopUp(activity, new File(app.getCacheDir(), "shot.png"), "Look", null, answers);
        pick(R.id.unlock_share_close);
        // Both calls share one Answers: closing the first picker logs cancel, and the Messenger
        // target of the second logs fail -5111.
        sdk.shareVedioDialogPopUp(activity, new File(app.getCacheDir(), "clip.mp4"), null, "Title", null, null, answers);
        pick(R.id.unlock_share_messenger);
        assertEquals(Arrays.asList("cancel", "fail -5111"), answers.log);
    }
}
