/*
 * Checks SDK jobs whose results depend on the PlatformServer. Each test makes its calls, then lets
 * waitFor drain the main looper until the answers or the recorded server requests appear, and
 * finally compares the answers and request fields. Ad plays are reported to report/event with type
 * "ad". Role reports go to report/role, and their answers set the VIP compliance flag. Push tokens
 * go to report/push. Third-party events are read back from Adjust's tracked list.
 */
package com.belvilio.sdk.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.belvilio.Answers;
import com.belvilio.SdkTestCase;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.config.SdkConfig;
import com.belvilio.sdk.h5.GameActivity;
import com.belvilio.sdk.thirdparty.facebook.ads.AudienceNetworkApi;
import com.belvilio.sdk.thirdparty.firebase.FirebaseInstanceIDService;
import com.belvilio.sdk.thirdparty.firebase.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What answers through the platform server: rewarded ads, role and server reports, translation and
 * push.
 */
public class ServerJobsTest extends SdkTestCase {

    /**
     * Ad callbacks as short strings, in the order they arrived.
     */
    private final List<String> ads = new ArrayList<>();
    /**
     * One listener shared by the ad tests; all it does is record.
     */
    private final UnlockInterface.AdsListener adsListener = new UnlockInterface.AdsListener() {
        @Override
        public void onAdsReady(boolean isReady) {
            ads.add("ready " + isReady);
        }

        @Override
        public void onAdsStart() {
            ads.add("start");
        }

        @Override
        public void onAdsFinish(boolean completed) {
            ads.add("finish " + completed);
        }

        @Override
        public void onAdsError() {
            ads.add("error");
        }
    };

    /**
     * Builds "channel action state placement_id" for every report/event request of the given type,
     * in the order the server received them. A field a request lacks shows as null.
     */
    private List<String> actions(String type) {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> event : server.requests("report/event")) {
            if (type.equals(event.get("type"))) {
                actions.add(event.get("channel") + " " + event.get("action") + " " + event.get("state")
                        + " " + event.get("placement_id"));
            }
        }
        return actions;
    }

    @Test
    public void rewardedAdIsReadyOncePlaysOnTheFirstNetworkAndIsReported() throws Exception {
        signIn("ads-user");
        // advertReady may answer true at once instead of calling back. That case is recorded the
        // same way, and the assertion below expects "ready true" only once.
        if (sdk.advertReady(activity, adsListener)) {
            ads.add("ready true");
        }
        waitFor(() -> ads.contains("ready true"));
        // Showing the ad plays it on the first network; its start and its end are reported as two
        // ad events.
        assertTrue(sdk.advertShow(activity));
        waitFor(() -> actions("ad").size() == 2);

        assertEquals(Arrays.asList("ready true", "start", "finish true"), ads);
        assertEquals(Arrays.asList("unity adsstart 1 rewardedVideo", "unity adsend 1 rewardedVideo"), actions("ad"));
    }

    @Test
    public void audienceNetworkFollowsANewPlacement() throws Exception {
        signIn("ads-user");
        AudienceNetworkApi audienceNetwork = AudienceNetworkApi.getInstance();
        // Asking for a second placement before showing replaces the first, so both reported events
        // carry placement-b.
        audienceNetwork.advertReady(activity, "placement-a", adsListener);
        shadowOf(Looper.getMainLooper()).idle();
        audienceNetwork.advertReady(activity, "placement-b", adsListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audienceNetwork.advertShow(activity));
        waitFor(() -> actions("ad").size() == 2);

        assertEquals(Arrays.asList("facebook adsstart 1 placement-b", "facebook adsend 1 placement-b"), actions("ad"));
    }

    @Test
    public void adsAreRefusedWithoutASignedInUser() {
        // With no signed-in user both calls return false, and no listener callback is posted even
        // after the looper runs.
        assertFalse(sdk.advertReady(activity, adsListener));
        assertFalse(sdk.advertShow(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), ads);
    }

    @Test
    public void roleReportsReachTheServerAndItsAnswerSetsVipCompliance() throws Exception {
        signIn("role-user");
        // Adjust's tracked list may already hold events, so only the events added after this count
        // are compared.
        int adjustBefore = Adjust.getTrackedEvents().size();
        Answers<String> answers = new Answers<>();
        sdk.reportServerSelect(activity, "Sneek", "s1", "Server 1", answers);
        sdk.reportRoleCreate(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "1", answers);
        sdk.reportRoleEnter(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "1", answers);
        // After select, create and enter have answered, the compliance flag is still false.
        waitFor(() -> answers.size() == 3);
        assertFalse(sdk.getCurrentRoleVipLevelCompliance());

        // The level-up answer carries vip_compliant true, and the SDK keeps that as the current
        // role's compliance.
        sdk.reportRoleLevelUp(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "10", answers);
        sdk.reportRoleCompleteNewbie(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "10", answers);
        sdk.reportRoleCompleteAllDailyTask(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "10", answers);
        sdk.reportRoleJoinGameGuild(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "10", answers);
        waitFor(() -> answers.size() == 7);
        assertEquals("success {\"event\":\"levelup\",\"vip_compliant\":true}", answers.get(3));
        assertTrue(sdk.getCurrentRoleVipLevelCompliance());

        // Quitting clears the flag again.
        sdk.reportRoleQuit(activity, "Sneek", "s1", "Server 1", "r1", "Ann", "10", answers);
        waitFor(() -> answers.size() == 8);
        assertFalse(sdk.getCurrentRoleVipLevelCompliance());

        // The server has to see the reports in call order, each under its own event name.
        List<String> events = new ArrayList<>();
        for (Map<String, String> report : server.requests("report/role")) {
            events.add(report.get("event"));
        }
        assertEquals(Arrays.asList("select", "create", "enter", "levelup", "completenewbie", "completealldaily",
                "joingameguild", "quit"), events);
        // The create report maps each argument to its own field; the role level is passed as a
        // string.
        Map<String, String> create = server.requests("report/role").get(1);
        assertEquals("role-user Sneek s1 Server 1 r1 Ann 1", create.get("user_id") + " " + create.get("game_name") + " "
                + create.get("server_id") + " " + create.get("server_name") + " " + create.get("role_id") + " "
                + create.get("role_name") + " " + create.get("role_level"));
        // Only the quit report is checked for online_time.
        assertTrue(server.requests("report/role").get(7).containsKey("online_time"));

        // Of these reports, the newbie, all-daily and guild ones send Adjust events, in that
        // order, using the SdkConfig tokens.
        List<String> adjust = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents().subList(adjustBefore, Adjust.getTrackedEvents().size())) {
            adjust.add(event.getEventToken());
        }
        assertEquals(Arrays.asList(SdkConfig.EVENT_COMPLETE_NEWBIE_TASK, SdkConfig.EVENT_COMPLETE_ALL_DAILY_TASK,
                SdkConfig.EVENT_JOIN_GAME_GUILD), adjust);
    }

    @Test
    public void aRoleReportTheServerRefusesFailsWithItsError() throws Exception {
        signIn("role-user");
        Answers<String> answers = new Answers<>();
        // An empty role id makes the server refuse the report. Its code and message reach onFail,
        // and the flag stays false.
        sdk.reportRoleCreate(activity, "Sneek", "s1", "Server 1", "", "Ann", "12", answers);
        waitFor(() -> answers.size() == 1);
        assertEquals("fail -6010 missing parameter: role_id", answers.get(0));
        assertFalse(sdk.getCurrentRoleVipLevelCompliance());
    }

    @Test
    public void textsComeBackTranslatedInTheirOrder() throws Exception {
        Answers<String[]> answers = new Answers<>();
        // Init, and an empty text array with a null callback, must not throw; only the second
        // translate call answers.
        sdk.translateInit(activity, null);
        sdk.translateText(activity, new String[0], "fr", null);
        sdk.translateText(activity, new String[]{"Hello", "Bye"}, "fr", answers);
        waitFor(() -> answers.size() == 1);
        // Each text comes back marked with the target language, in input order, and arrives as a
        // single success.
        assertEquals("success [[fr] Hello, [fr] Bye]", answers.get(0));
    }

    @Test
    public void pushTokensReachTheServerAndMessagesBecomeNotifications() throws Exception {
        FirebaseMessagingService messaging = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // A new token is reported to report/push on its own.
        messaging.onNewToken("token-1");
        waitFor(() -> server.requests("report/push").size() == 1);
        assertEquals("token-1", server.requests("report/push").get(0).get("token"));
        // a new role gets the known token bound to it
        sdk.reportRoleEnter(activity, "Sneek", "s1", "Server 1", "r2", "Bob", "3", null);
        waitFor(() -> server.requests("report/push").size() == 2);
        // A token refresh causes a third report, whose token is not empty.
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();
        waitFor(() -> server.requests("report/push").size() == 3);
        assertFalse(server.requests("report/push").get(2).get("token").isEmpty());

        // A data message with a title and a body becomes one notification, and tapping it opens
        // GameActivity.
        Bundle message = new Bundle();
        message.putString("from", "31005");
        message.putString("title", "Gift");
        message.putString("body", "Your daily gift is ready");
        messaging.onMessageReceived(new RemoteMessage(message));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Gift", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(GameActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
