/*
 * Wires the Adjust attribution SDK into the shared AdsBase lifecycle as a lazily created
 * singleton. init reads the app token and a five-part app secret from ConfigReader, picks the
 * sandbox or production environment by a marker file, builds the AdjustConfig kept in a field, and
 * registers game and device ids as session callback parameters. onCreate later hands that config
 * to Adjust, so init has to run first. Every public entry point first passes the isClassRun gate,
 * which here needs the Adjust referrer receiver and install-referrer classes, and returns silently
 * when the gate fails.
 */
package com.belvilio.sdk.thirdparty.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.config.SdkConfig;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.DeviceIds;
import com.belvilio.sdk.util.log.Logger;

import java.io.File;

public class AdjustApi extends AdsBase {
    private static final String tag = "AdjustApi";
    private static AdjustApi instance;
    /**
     * Built by init and read by onCreate; it stays null until init gets past the gate.
     */
    private AdjustConfig config;
    /**
     * Keys for the three session callback parameters that init registers with Adjust.
     */
    private interface SessionParams {
        String gameIdKey = "unlock_game_id";
        String imeiKey = "unlock_imei";
        String androidIdKey = "unlock_androidid";
    }
    private AdjustApi() {
    }
    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check inside the lock stops two racing first callers from each creating one.
     */
    public static AdjustApi getInstance() {
        if (instance == null) {
            synchronized (AdjustApi.class) {
                if (instance == null) {
                    instance = new AdjustApi();
                }
            }
        }
        return instance;
    }




    @Override
    public void init(Context context) {
        // The base setup runs before the gate, so it happens even when the gate fails and the rest
        // of init is skipped.
        super.init(context);

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        String environment;
        String appToken = ConfigReader.getAdjustAppToken(context);
        Logger.debug(tag, "initAdjust appToken = " + appToken);

        String appSecret = ConfigReader.getAdjustAppSecret(context);
        // Only an empty secret is printed as is; any non-empty secret is masked as ***.
        Logger.debug(tag, "initAdjust appSecret = " + (TextUtils.isEmpty(appSecret) ? appSecret : "***"));

        // a marker file in the SDK directory switches Adjust to the sandbox environment
        boolean useSandbox = new File(SdkConfig.SDK_DIR, "adjust99e67bbbbbce194eccae609158").exists();
        if (useSandbox) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        Logger.debug(tag, "initAdjust environment = " + environment);
        // The config is assigned before the secret is checked, so if a check below throws, the
        // field already holds this config without a secret or log level.
        config = new AdjustConfig(context, appToken, environment);

        if (TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("UNLOCK_ADJUST_APPSECRET NULL OR EMPTY");
        }
        // The secret must be five dash-separated longs: "1-22-333-4444-55555" gives
        // setAppSecret(1, 22, 333, 4444, 55555). "1-2-3" throws with length 3, and a non-numeric
        // part makes Long.parseLong throw NumberFormatException.
        String[] secretParts = appSecret.split("-");
        if (secretParts.length == 5) {
            config.setAppSecret(Long.parseLong(secretParts[0]), Long.parseLong(secretParts[1]),
                    Long.parseLong(secretParts[2]), Long.parseLong(secretParts[3]),
                    Long.parseLong(secretParts[4]));
        } else {
            throw new IllegalArgumentException("UNLOCK_ADJUST_APPSECRET NULL OR ERROR : " + secretParts.length);
        }
        config.setLogLevel(LogLevel.VERBOSE);

        // The ids are registered as session callback parameters before onCreate hands the config
        // to Adjust, and the debug line below prints their values.
        String gameId = ConfigReader.getGameId(context);
        String imei = DeviceIds.getImei(context);
        String androidId = DeviceIds.getAndroidId(context);
        Adjust.addSessionCallbackParameter(SessionParams.gameIdKey, gameId);
        Adjust.addSessionCallbackParameter(SessionParams.imeiKey, imei);
        Adjust.addSessionCallbackParameter(SessionParams.androidIdKey, androidId);
        Logger.debug(tag, "[ "
                + SessionParams.gameIdKey + " = " + gameId + " , "
                + SessionParams.imeiKey + " = " + imei + " , "
                + SessionParams.androidIdKey + " = " + androidId + " ]");
    }
    // runs only when the Adjust receiver and install referrer classes are present
    @Override
    public boolean isClassRun(StackTraceElement element, String... values) {
        String[] requiredClasses = new String[]{
                "com.adjust.sdk.AdjustReferrerReceiver",
                "com.android.installreferrer.commons.InstallReferrerCommons",
        };
        // The two class names replace the caller's values, so any values passed in are not
        // forwarded.
        return super.isClassRun(element, requiredClasses);
    }

    public void onCreate() {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        try {
            // Uses the config built by init, which is still null if init has not run. Any
            // exception from Adjust is dropped, and the debug line still runs.
            Adjust.onCreate(config);
        } catch (Exception e) {
        }
        Logger.debug(tag, "Adjust.onCreate(config)");
    }

    public void onPause() {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        try {
            // Forwards the host's pause to Adjust, dropping exceptions as onCreate does.
            Adjust.onPause();
        } catch (Exception e) {
        }
        Logger.debug(tag, "Adjust.onPause()");
    }

    public void onResume() {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        try {
            Adjust.onResume();
        } catch (Exception e) {
        }
        Logger.debug(tag, "Adjust.onResume()");
    }

    public void sendEvent(String eventToken) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (TextUtils.isEmpty(eventToken)) {
            Logger.error(tag, "Adjust.sendEvent(eventToken) —> Empty : " + eventToken);
            return;
        }
        // Delegates with an empty order id. As a result, the successful-payment token sent through
        // this overload is logged as a failure and never tracked, while every other token is
        // tracked.
        sendEvent(eventToken, "");
    }

    public void sendEvent(String eventToken, String orderId) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (TextUtils.isEmpty(eventToken)) {
            Logger.error(tag, "Adjust.sendEvent(eventToken, orderId) —> Empty : " + eventToken + " orderId:" + orderId);
            return;
        }
        // The event is built from the trimmed token, but the comparisons below use the untrimmed
        // one. So " abc " is tracked as "abc", while the name lookup sees " abc ".
        AdjustEvent event = new AdjustEvent(eventToken.trim());
        // The name only labels the debug log; a token not listed is still tracked and is logged as
        // UnknownEvent.
        String eventName;
        if (SdkConfig.EVENT_REGISTER_GAME_ACCOUNT.equals(eventToken)) {
            eventName = "RegisterGameAccount";
        } else if (SdkConfig.EVENT_COMPLETE_NEWBIE_TASK.equals(eventToken)) {
            eventName = "CompleteNewbieTask";
        } else if (SdkConfig.EVENT_LOGIN_AFTER_7_DAYS.equals(eventToken)) {
            eventName = "LoginAfter7DaysFromActivation";
        } else if (SdkConfig.EVENT_LOGIN_TWICE_WITHIN_5_DAYS.equals(eventToken)) {
            eventName = "LoginTwiceWithin5DaysFromActivation";
        } else if (SdkConfig.EVENT_FIVE_LOGINS_IN_DAY.equals(eventToken)) {
            eventName = "FiveLoginsInDay";
        } else if (SdkConfig.EVENT_ONLINE_OVER_90_MINUTES.equals(eventToken)) {
            eventName = "OnlineOver90MinutesInDay";
        } else if (SdkConfig.EVENT_COMPLETE_ALL_DAILY_TASK.equals(eventToken)) {
            eventName = "CompleteAllDailyTask";
        } else if (SdkConfig.EVENT_JOIN_GAME_GUILD.equals(eventToken)) {
            eventName = "JoinGameGuild";
        } else if (SdkConfig.EVENT_THREE_SUCCESSFUL_PAYMENTS.equals(eventToken)) {
            eventName = "AccumulatedThreeTimesSuccessfulPayment";
        } else if (SdkConfig.EVENT_TEN_SUCCESSFUL_PAYMENTS.equals(eventToken)) {
            eventName = "AccumulatedTenTimesSuccessfulPayment";
        } else if (SdkConfig.EVENT_SUCCESSFUL_PAYMENT.equals(eventToken)) {
            // Only the successful-payment event carries an order id, and without one the method
            // returns before trackEvent.
            if (!TextUtils.isEmpty(orderId)) {
                event.setOrderId(orderId);
                Logger.debug(tag, "Adjust.sendEvent(eventToken, orderId) Success —> " + eventToken + " (NumberOfSuccessfulPayment) orderId：" + orderId);
                eventName = "NumberOfSuccessfulPayment";
            } else {
                Logger.error(tag, "Adjust.sendEvent(eventToken, orderId) Fail —> " + eventToken + " (NumberOfSuccessfulPayment) orderId：" + orderId);
                return;
            }
        } else {
            eventName = "UnknownEvent";
        }
        Logger.debug(tag, "Adjust.sendEvent(eventToken) —> " + eventToken + " (" + eventName + ")");
        Adjust.trackEvent(event);
    }

    public void updatePushToken(String pushToken) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        if (TextUtils.isEmpty(pushToken)) {
            Logger.error(tag, "Adjust.updatePushToken(pushToken) —> Empty : " + pushToken);
            return;
        }
        Logger.debug(tag, "Adjust.updatePushToken(pushToken) —> " + pushToken);
        // Uses the context-taking form when the base holds a context, and the one-argument form
        // otherwise.
        if (superContext != null) {
            Adjust.setPushToken(pushToken, superContext);
        } else {
            Adjust.setPushToken(pushToken);
        }
    }
}
