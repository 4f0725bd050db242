package com.belvilio.sdk.config;

import android.os.Environment;

/**
 * Global SDK settings.
 */
public class SdkConfig {

    /** Build of the game's SDK integration, shown in every facade log line. */
    public static int sdkBuild = 1500;

    /** Class name of the Application that bound the SDK. */
    public static String applicationClassName = "";

    /** Debug mode, set by setDebug. */
    public static boolean debugMode = false;

    /** The SDK's folder on shared storage. */
    public static final String SDK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/unlock";

    // Adjust event tokens
    public static final String EVENT_REGISTER_GAME_ACCOUNT = "register_game_account";
    /**
     * Each value is the event token itself, so changing one reports a different event.
     */
    public static final String EVENT_COMPLETE_NEWBIE_TASK = "complete_newbie_task";
    public static final String EVENT_LOGIN_AFTER_7_DAYS = "login_after_7_days";
    public static final String EVENT_LOGIN_TWICE_WITHIN_5_DAYS = "login_twice_within_5_days";
    public static final String EVENT_FIVE_LOGINS_IN_DAY = "five_logins_in_day";
    public static final String EVENT_ONLINE_OVER_90_MINUTES = "online_over_90_minutes";
    public static final String EVENT_COMPLETE_ALL_DAILY_TASK = "complete_all_daily_task";
    public static final String EVENT_JOIN_GAME_GUILD = "join_game_guild";
    /**
     * Count-based payment events, separate from the per-payment event below.
     */
    public static final String EVENT_THREE_SUCCESSFUL_PAYMENTS = "three_successful_payments";
    public static final String EVENT_TEN_SUCCESSFUL_PAYMENTS = "ten_successful_payments";
    public static final String EVENT_SUCCESSFUL_PAYMENT = "successful_payment";
}
