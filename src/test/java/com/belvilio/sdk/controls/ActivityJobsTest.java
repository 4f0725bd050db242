/*
 * Exercises the SDK calls a game makes from its Activity, starting from the SDK and Activity that
 * the base class binds before each test. Dialogs are driven by clicking the latest AlertDialog and
 * then draining the main looper. Asynchronous work is observed through the requests the
 * PlatformServer records. Permission and screen-capture flows are completed by hand: the test
 * grants the permissions itself, then feeds onRequestPermissionsResult and onActivityResult back
 * into the SDK with the request codes the SDK used.
 */
package com.belvilio.sdk.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.belvilio.UnlockInterface;
import com.belvilio.Answers;
import com.belvilio.SdkTestCase;
import com.belvilio.sdk.UnlockService;
import com.belvilio.sdk.control.PermissionControl;
import com.belvilio.sdk.view.dialog.WebDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the game's Activity drives: its lifecycle and results, the exit dialog, splash, screen
 * recording and permissions.
 */
public class ActivityJobsTest extends SdkTestCase {

    /**
     * Grant results handed back for the permissions that the screen-recording flow asked for.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /**
     * Records callback names in order, so one equality check verifies both which callbacks fired
     * and their sequence. JUnit makes a new instance for each test method, so every test starts
     * with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Clicks a button of the most recently shown AlertDialog and then drains the main looper, so
     * any work the button's handler posts has run before the next assertion.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused main looper's clock forward by the given time and runs what became due.
     * This is how delayed splash work is made to fire; idle(0) runs only what is already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void activityBindingRoutesResultsAndCarriesDialogsAndAnalytics() throws Exception {
        // a required permission refused offers the settings; their result comes back through onActivityResult
        Answers<String> answers = new Answers<>();
        String[] camera = {Manifest.permission.CAMERA};
        sdk.requestPermissions(activity, 4321, camera, "", true, answers);
        sdk.onRequestPermissionsResult(activity, 4321, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // Taking the system permission request off the queue makes the next started Activity the
        // one opened from the refusal dialog.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission request
        click(DialogInterface.BUTTON_POSITIVE);
        // The settings screen is opened under 7534, and that same code has to be fed back to
        // onActivityResult below.
        assertEquals(7534, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(app).grantPermissions(camera);
        // The result code is RESULT_CANCELED, yet the callback succeeds, so the outcome follows
        // the permission granted just above. A success with no value is recorded as "success ".
        sdk.onActivityResult(activity, 7534, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("success "), answers);

        WebDialog dialog = WebDialog.obtain(activity).open("https://sdk.example/page", new Answers<String>());
        dialog.show();
        // onStop hides the open WebDialog and onResume shows it again, so the dialog follows the
        // Activity's visibility; onDestroy then takes it down.
        sdk.onStop(activity);
        assertFalse(dialog.isShowing());
        sdk.onResume(activity);
        assertTrue(dialog.isShowing());
        // The analytics report arrives from another thread; its events field has to name the
        // requestPermissions call made at the start of this test.
        waitFor(() -> server.requests("report/analytics").size() == 1);
        assertTrue(server.requests("report/analytics").get(0).get("events").contains("\"requestPermissions\""));
        sdk.onDestroy(activity);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogAnswersEachChoice() {
        UnlockInterface.ExitGameCallback callback = new UnlockInterface.ExitGameCallback() {
            @Override
            public void onExitGame() {
                events.add("exit");
            }

            @Override
            public void onReturnGame(boolean isPortrait) {
                events.add("return portrait=" + isPortrait);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        sdk.exitGameDialogPopUp(activity, callback);
        // Three dialogs are shown so that each choice is checked once: positive exits, negative
        // returns to the game with true for portrait in this Activity, and cancelling reports a
        // cancel.
        click(DialogInterface.BUTTON_POSITIVE);
        sdk.exitGameDialogPopUp(activity, callback);
        click(DialogInterface.BUTTON_NEGATIVE);
        sdk.exitGameDialogPopUp(activity, callback);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The cancel listener's work is posted, so the looper is run before the events are
        // compared.
        idle(0);
        assertEquals(Arrays.asList("exit", "return portrait=true", "cancel"), events);
    }

    @Test
    public void splashPopsUpAfterItsDelayAndIsTakenDown() throws Exception {
        // splash(activity, true) shows its dialog at once and takes it down by itself; waitFor
        // keeps running the looper until that happens and fails after ten seconds.
        Dialog splash = sdk.splash(activity, true);
        assertTrue(splash.isShowing());
        waitFor(() -> !splash.isShowing());

        UnlockInterface.SplashListener listener = new UnlockInterface.SplashListener() {
            @Override
            public void onPopUp() {
                events.add("popup");
            }

            @Override
            public void onRecoUp() {
                events.add("recoup");
            }

            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code + " " + msg);
            }
        };
        // With a 500 ms delay nothing is reported at 400 ms; the next 100 ms reach the delay, so
        // onPopUp fires and a dialog is showing.
        sdk.splashPopUp(activity, 500, listener);
        idle(400);
        assertEquals(new ArrayList<String>(), events);
        idle(100);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // splashRecoUp dismisses the shown splash and reports onRecoUp.
        sdk.splashRecoUp(activity);
        assertFalse(shown.isShowing());
        // The variant that takes a drawable name shows that picture. An unknown name fails at
        // once, with no looper run, giving code -1 and a message that names the picture.
        sdk.splashPopUp(activity, 0, "game_start_flash_screen1", listener);
        idle(0);
        sdk.splashRecoUp(activity);
        sdk.splashPopUp(activity, 0, "no_such_picture", listener);
        assertEquals(Arrays.asList("popup", "recoup", "popup", "recoup", "fail -1 No splash image: no_such_picture"), events);

        // The splash bitmap covers the full display, measured in pixels.
        Bitmap bitmap = sdk.makeSplashBitmap(activity);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, bitmap.getHeight());
    }

    @Test
    public void screenRecordingStartsAfterConsentAndStopsOnTheNextExecute() throws Exception {
        signIn("rec-user");
        // The service is built by hand and registered for bindService, so a bind by the SDK
        // receives this instance's binder.
        Intent intent = new Intent(app, UnlockService.class).setAction("RecordScreenSer");
        UnlockService service = Robolectric.buildService(UnlockService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UnlockService.class), service.onBind(intent));
        UnlockInterface.RecordListener listener = new UnlockInterface.RecordListener() {
            @Override
            public void onRecordStop(String outputPath) {
                events.add("stop " + new File(outputPath).isAbsolute());
            }

            @Override
            public void onRecordError() {
                events.add("error");
            }
        };
        // idle(0) delivers the posted service connection before recording is used.
        assertTrue(sdk.recordScreenInit(activity, listener));
        idle(0);

        sdk.recordScreenExecute(activity);
        // The first execute shows a confirmation dialog; accepting it requests the recording
        // permissions under code 7103.
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7103, asked.requestCode);
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission request
        shadowOf(app).grantPermissions(PermissionControl.recordPermissions);
        // Returning the grant under 7103 makes the SDK start the screen-capture consent request
        // under 1925.
        sdk.onRequestPermissionsResult(activity, 7103, asked.requestedPermissions, GRANTED);
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1925, consent.requestCode);
        // Consent is given as RESULT_OK with a media-projection binder extra, and recording then
        // starts.
        Bundle projection = new Bundle();
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        sdk.onActivityResult(activity, 1925, Activity.RESULT_OK, new Intent().putExtras(projection));

        Thread.sleep(2000); // a second execute within 2 s is ignored
        // This execute stops the recording. The listener gets an absolute output path, and the
        // server then records a start event and a stop event, the stop one carrying event_time.
        sdk.recordScreenExecute(activity);
        assertEquals(Arrays.asList("stop true"), events);
        waitFor(() -> server.requests("report/event").size() == 2);
        Map<String, String> stop = server.requests("report/event").get(1);
        assertEquals("record recordscreen_start 1", type(server.requests("report/event").get(0)));
        assertEquals("record recordscreen_stop 1", type(stop));
        assertNotNull(stop.get("event_time"));

        // every Activity's destroy unbinds: only the first one unbinds the service
        sdk.onDestroy(activity);
        // Calling onDestroy again must not unbind a second time, because unbinding a connection
        // that is no longer bound throws on Android.
        sdk.onDestroy(activity);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /**
     * Joins the type, action and state fields of a reported event for a one-line comparison; a
     * missing field shows as null.
     */
    private static String type(Map<String, String> event) {
        return event.get("type") + " " + event.get("action") + " " + event.get("state");
    }

    @Test
    public void permissionsAreGrantedAtOnceOrAfterTheRationale() {
        Answers<String> answers = new Answers<>();
        String[] camera = {Manifest.permission.CAMERA};
        // CAMERA is granted beforehand, so request 100 succeeds at once.
        shadowOf(app).grantPermissions(camera);
        sdk.requestPermissions(activity, 100, camera, "To take photos", false, answers);

        String[] audio = {Manifest.permission.RECORD_AUDIO};
        sdk.requestPermissions(activity, 101, audio, "To talk with your guild", false, answers);
        // For a permission not yet held, the rationale text is shown first, and the system request
        // under 101 only follows the positive click.
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("To talk with your guild", shadowOf(rationale).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(audio);
        sdk.onRequestPermissionsResult(activity, 101, audio, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("success ", "success "), answers);
    }

    @Test
    public void aRefusedPermissionFailsWithThePermissionError() {
        Answers<String> answers = new Answers<>();
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        sdk.requestPermissions(activity, 102, contacts, "", false, answers);
        // With the settings flag false, a refusal fails straight away with -1004 instead of
        // offering the settings.
        sdk.onRequestPermissionsResult(activity, 102, contacts, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("fail -1004 Permission denied"), answers);
    }

    @Test
    public void aStateCodeGivesItsMessageAndAnUnknownCodeNone() {
        assertEquals("Permission denied", sdk.getStateMsgByCode(-1004));
        // An unknown code yields an empty string, not null.
        assertEquals("", sdk.getStateMsgByCode(-4242));
    }
}
