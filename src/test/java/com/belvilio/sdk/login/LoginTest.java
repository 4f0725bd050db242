/*
 * Drives sdk.login end to end under Robolectric. Each test grants or refuses the phone-state
 * permission, lets the SDK show its login dialog and clicks one platform button. It then plays out
 * whatever Activity the SDK started: the UnlockActivity host, WXEntryActivity or Google's picker.
 * signedIn decodes the single answer the shared Answers recorded and checks it against UserInfo
 * and the last user/login request the test server got. It then clears the answers, so one test can
 * sign in on several platforms in turn.
 */
package com.belvilio.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belvilio.R;
import com.belvilio.Answers;
import com.belvilio.SdkTestCase;
import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.view.dialog.LoginDialog;
import com.belvilio.wxapi.WXEntryActivity;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.twitter.sdk.android.core.TwitterCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** sdk.login through the permission, the login dialog, each platform and the platform server. */
public class LoginTest extends SdkTestCase {

    /** What the game's callback heard. */
    private final Answers<String> answers = new Answers<>();

    /**
     * Runs after every test, so a Facebook, Google or Twitter session left by one test cannot
     * carry into the next, for example the empty Facebook token that serverRefusalFailsWithItsCode
     * installs.
     */
    @After
    public void signOutOfPlatforms() {
        AccessToken.setCurrentAccessToken(null);
        Auth.GoogleSignInApi.signOut(null);
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
    }

    /** Grants the login permission, calls sdk.login and taps the platform's button. */
    private LoginDialog tap(int button) {
        // The permission is granted first so that sdk.login goes straight to the login dialog,
        // instead of the alert that refusedPermissionFailsAndClosingTheDialogCancels has to click
        // through.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.login(activity, answers);
        // The cast throws ClassCastException if the latest dialog is any other kind, so it also
        // checks that the login dialog is what opened.
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        return dialog;
    }

    /** Waits for the game's answer and checks the signed-in user against it. */
    private JSONObject signedIn(String platform, int accountType) throws Exception {
        // The answer comes only after the server round trip, so the test polls for it; exactly one
        // answer is then required, so a duplicate success or a late fail also breaks the test.
        waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("success "));
        // The answer is "success " followed by the user's JSON, and that prefix is eight
        // characters long, hence substring(8).
        JSONObject user = new JSONObject(answers.get(0).substring(8));
        assertEquals(platform, user.getString("platform"));
        assertEquals(accountType, user.getInt("account_type"));
        assertEquals(UserInfo.getInstance().getUserId(), user.getString("user_id"));
        assertEquals(UserInfo.getInstance().getToken(), user.getString("token"));
        assertEquals(accountType, UserInfo.getInstance().getAccountType());
        // Ties the answer to the request: the last user/login request must name the platform whose
        // button was tapped.
        assertEquals(platform, lastSignIn().get("platform"));
        // Cleared so the next signedIn in the same test, as in twitterAmazonAndWechatSignIn, waits
        // for a fresh answer instead of finding this one.
        answers.clear();
        return user;
    }

    private Map<String, String> lastSignIn() {
        // Throws IndexOutOfBoundsException when the server saw no user/login request, which fails
        // the test rather than returning nothing.
        List<Map<String, String>> requests = server.requests("user/login");
        return requests.get(requests.size() - 1);
    }

    private Activity startNext(Class<? extends Activity> type) {
        // Robolectric only records started activities, so the test takes the next one, checks its
        // class and builds it through setup with the same intent the SDK sent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void facebookSignsInThroughTheLoginTask() throws Exception {
        LoginDialog dialog = tap(R.id.unlock_login_facebook);
        Activity host = startNext(UnlockActivity.class);
        // Facebook users are expected to come back with account_type 2.
        JSONObject user = signedIn("facebook", 2);
        assertTrue(host.isFinishing());
        assertFalse(dialog.isShowing());
        // The token sent to the server must be the access token that Facebook's SDK now holds as
        // current.
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), lastSignIn().get("token"));
        assertFalse(user.getString("user_id").isEmpty());
    }

    @Test
    public void googleSignsInThroughTheAccountPicker() throws Exception {
        tap(R.id.unlock_login_google);
        // Kept as a controller rather than an Activity because the test walks the host through its
        // lifecycle by hand below.
        ActivityController<UnlockActivity> host = Robolectric.buildActivity(UnlockActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SignInStandInActivity.class, pick).setup().get();
        // The host is sent to the background while the picker is in front, so the result arrives
        // before the host resumes, as on a device.
        host.pause().stop().restart().start();
        shadowOf(host.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // On an API 19 device the host looks for a result as it resumes, and must answer no second time.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            host.resume();
        } finally {
            // Restored in finally, so that a failure inside resume does not leave SDK_INT at 19
            // for the rest of the run.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", RuntimeEnvironment.getApiLevel());
        }
        signedIn("google", 1);
        assertTrue(host.get().isFinishing());
        assertTrue(lastSignIn().get("token").contains("."));
        // Exactly one user/login request shows that resuming at API 19 did not sign in a second
        // time.
        assertEquals(1, server.requests("user/login").size());
    }

    @Test
    public void googlePickerWithNoResultFailsAndCloses() {
        tap(R.id.unlock_login_google);
        Activity host = startNext(UnlockActivity.class);
        // The picker is answered with RESULT_CANCELED and a null intent; the SDK must answer fail
        // and finish the host.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ErrorCodes.ErrorInfo noResult = ErrorCodes.GOOGLE_SIGN_IN_NO_RESULT;
        // Answers.toString prints the list in brackets, so this also requires that the fail is the
        // only answer.
        assertEquals("[fail " + noResult.getCode() + " " + noResult.getMessage() + "]", answers.toString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void twitterAmazonAndWechatSignIn() throws Exception {
        // Twitter and Amazon answer straight after the tap, with no Activity to run; account types
        // 5 and 3 are the values the test expects.
        tap(R.id.unlock_login_twitter);
        signedIn("twitter", 5);

        tap(R.id.unlock_login_amazon);
        signedIn("amazon", 3);

        tap(R.id.unlock_login_wechat);
        // WeChat's answer comes through WXEntryActivity, so the answer only arrives once that
        // activity is built.
        Activity entry = startNext(WXEntryActivity.class);
        signedIn("wechat", 4);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void refusedPermissionFailsAndClosingTheDialogCancels() throws Exception {
        sdk.login(activity, answers);
        // Without the permission the SDK first shows an alert; its positive button is clicked, and
        // the permission request is then answered below as denied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sdk.onRequestPermissionsResult(activity, 7101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("fail " + ErrorCodes.PERMISSION_DENIED.getCode() + " " + ErrorCodes.PERMISSION_DENIED.getMessage(),
                answers.remove(0));
        // After the denial, the latest dialog must not be a login dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // The close button cancels: the game hears only cancel and no user is stored, so the user
        // id stays empty.
        Dialog dialog = tap(R.id.unlock_login_close);
        waitFor(() -> !answers.isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals("[cancel]", answers.toString());
        assertEquals("", UserInfo.getInstance().getUserId());
    }

    @Test
    public void serverRefusalFailsWithItsCode() throws Exception {
        // A cached Facebook token with nothing in it: the platform server refuses the sign-in.
        AccessToken.setCurrentAccessToken(new AccessToken("", "1"));
        Dialog dialog = tap(R.id.unlock_login_facebook);
        waitFor(() -> !answers.isEmpty());
        // The server's refusal code and message reach the game unchanged, and the dialog closes.
        assertEquals("fail -6010 missing parameter: token", answers.get(0));
        assertFalse(dialog.isShowing());
        assertEquals("", UserInfo.getInstance().getUserId());
    }
}
