package com.belvilio.sdk.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.RoleDataManager;
import com.belvilio.sdk.server.api.ApiRequest;
import com.belvilio.sdk.server.api.EventReportRequest;
import com.belvilio.sdk.server.api.PushTokenRequest;
import com.belvilio.sdk.server.api.RoleReportRequest;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.thirdparty.adjust.AdjustApi;
import com.belvilio.sdk.thirdparty.firebase.FirebaseApi;
import com.belvilio.sdk.util.HttpClient;
import com.belvilio.sdk.util.log.Logger;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's reports to the platform server: social, ad and record events (report/event),
 * role events (report/role) and the push token (report/push). Each request is built on the
 * caller's thread, from the role cache as it is now, and sent in order on one worker thread.
 */
public class AdEventReporter {

    private static final String TAG = "AdEventReporter";

    /**
     * A single thread, so requests go out one at a time, in the order they were queued.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Callbacks are posted through this handler, so games receive them on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // the device's push token, and the role it was last sent for
    private static String pushToken = "";
    /**
     * null rather than "" while no role has been sent, so any role id, even an empty one, differs
     * from it.
     */
    private static String pushTokenRoleId = null;
    // when the current role entered the game (elapsed realtime), 0 while none did
    private static long roleEnterTime = 0;

    /**
     * A social or share event: state 0 when it starts, 1 on success.
     */
    public static void reportEvent(Context context, String channel, String action, int state) {
        send(new EventReportRequest(orApp(context), "social", channel, action, state));
    }

    /**
     * An ad event: adsstart, or adsend with 0 error, 1 completed, 2 clicked, 3 closed unfinished.
     */
    public static void report(Context context, String channel, String placementId, String event, int code) {
        send(new EventReportRequest(orApp(context), "ad", channel, event, code).with("placement_id", placementId));
    }

    /**
     * A screen recording event, with when the recording began and the file's length.
     */
    public static void report(Context context, String event, int state, long eventTime, long length) {
        send(new EventReportRequest(orApp(context), "record", "", event, state)
                .with("event_time", String.valueOf(eventTime)).with("length", String.valueOf(length)));
    }

    /**
     * Reports the cached server and role. The callback (may be null) gets the server's answer on
     * the main thread; the answer's VIP compliance is kept for the role it was given for.
     */
    public static void reportRoleEvent(Context context, final String event, final UnlockInterface.Callback<String> callback) {
        final RoleDataManager role = RoleDataManager.getInstance();
        final String roleId = role.getRoleId();
        // Online time goes out only with "quit" after an enter. Example: entered at 1,000,000 ms
        // and quit at 5,500,999 ms of elapsed realtime gives 4500 s, because the division drops
        // the remainder. In every other case the value is -1 and no online_time is sent.
        final long onlineSeconds = "quit".equals(event) && roleEnterTime > 0
                ? (SystemClock.elapsedRealtime() - roleEnterTime) / 1000 : -1;
        // The request is built now, on the caller's thread. It therefore carries the role as
        // cached at call time, even if the cache changes before the worker sends it.
        final RoleReportRequest request = new RoleReportRequest(orApp(context), event, role.getGameName(),
                role.getServerId(), role.getServerName(), roleId, role.getRoleName(), role.getRoleLevel()) {
            {
                // This instance initialiser runs after RoleReportRequest's constructor, so
                // online_time is added to a request that is already filled.
                if (onlineSeconds >= 0) {
                    put("online_time", String.valueOf(onlineSeconds));
                }
            }
        };
        // Uses the same worker as send(), so role reports and other reports stay in one order.
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // The network call stays on the worker; only the answer crosses to the main
                // thread.
                final ServerResponse response = new ServerResponse(HttpClient.execute(request));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answerRole(event, roleId, response, callback);
                    }
                });
            }
        });
    }

    private static void answerRole(String event, String roleId, ServerResponse response,
                                   UnlockInterface.Callback<String> callback) {
        // On failure, the callback gets the server's error code and message, and VIP compliance is
        // left as it was.
        if (!response.isSuccess()) {
            ErrorCodes.ErrorInfo error = response.getError();
            Logger.error(TAG, "reportRoleEvent " + event + " -> " + error.getCode() + " " + error.getMessage());
            if (callback != null) {
                callback.onFail(error.getCode(), error.getMessage());
            }
            return;
        }
        // A success without a data object counts as {}: vip_compliant then reads false and the
        // callback gets "{}".
        JSONObject data = response.getData() != null ? response.getData() : new JSONObject();
        // A late answer for a role that was quit or replaced since does not touch the current one.
        if (roleId.equals(RoleDataManager.getInstance().getRoleId())) {
            RoleDataManager.getInstance().setVipLevelCompliant(data.optBoolean("vip_compliant"));
        }
        if (callback != null) {
            callback.onSuccess(data.toString());
        }
    }

    /**
     * The role may have changed: a known push token is sent again to bind it to the new role.
     */
    public static void onRoleUpdated(Context context) {
        String roleId = RoleDataManager.getInstance().getRoleId();
        // The token is resent only when one is known and the role differs from the one it was last
        // sent for. After reset() the stored role is null, so any role differs.
        if (!TextUtils.isEmpty(pushToken) && !roleId.equals(pushTokenRoleId)) {
            // The role is recorded before the request is queued, so repeated updates for one role
            // send a single request, whether or not it succeeds.
            pushTokenRoleId = roleId;
            send(new PushTokenRequest(orApp(context), pushToken));
        }
    }

    public static void onRoleEntered(Context context) {
        // Each enter restarts the clock; a second enter without a quit drops the earlier time.
        roleEnterTime = SystemClock.elapsedRealtime();
    }

    /**
     * Forgets the role's state (on sign-in and on quit); the push token stays.
     */
    public static void reset() {
        // Clearing the role id makes the next onRoleUpdated send the token again.
        pushTokenRoleId = null;
        roleEnterTime = 0;
    }

    public static void sendPushToken(Context context, String token) {
        // An empty token is ignored, and the previous token stays.
        if (TextUtils.isEmpty(token)) {
            Logger.error(TAG, "sendPushToken -> empty token");
            return;
        }
        pushToken = token;
        // The token is bound to the role cached now, so a later onRoleUpdated for the same role
        // sends nothing more.
        pushTokenRoleId = RoleDataManager.getInstance().getRoleId();
        // Adjust gets the token before the server request is queued.
        AdjustApi.getInstance().updatePushToken(token);
        send(new PushTokenRequest(orApp(context), token));
    }

    public static void refreshPushToken(Context context) {
        // An empty token from Firebase is dropped by sendPushToken.
        sendPushToken(context, FirebaseApi.getInstance().getPushToken());
    }

    /**
     * Reports made with a null context fall back to the context SdkInitControl keeps.
     */
    private static Context orApp(Context context) {
        return context != null ? context : SdkInitControl.getContext();
    }

    private static void send(final ApiRequest request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                ServerResponse response = new ServerResponse(HttpClient.execute(request));
                // Failures are only logged: nothing is retried and no caller is told.
                if (!response.isSuccess()) {
                    Logger.error(TAG, request.getPath() + " -> " + response.getError().getMessage());
                }
            }
        });
    }
}
