/*
 * Each method sends one fixed event name from SdkConfig through the shared AdjustApi instance;
 * none takes arguments, so the caller makes one call per milestone.
 */
package com.belvilio.sdk.thirdparty.adjust;

import com.belvilio.sdk.config.SdkConfig;

/**
 * The game's role milestones as Adjust events.
 */
public class AdjustEvents {

    public static void trackCompleteAllDailyTask() {
        AdjustApi.getInstance().sendEvent(SdkConfig.EVENT_COMPLETE_ALL_DAILY_TASK);
    }

    public static void trackCompleteNewbie() {
        AdjustApi.getInstance().sendEvent(SdkConfig.EVENT_COMPLETE_NEWBIE_TASK);
    }

    public static void trackJoinGameGuild() {
        AdjustApi.getInstance().sendEvent(SdkConfig.EVENT_JOIN_GAME_GUILD);
    }
}
