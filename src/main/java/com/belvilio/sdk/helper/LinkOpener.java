package com.belvilio.sdk.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvilio.sdk.config.ApiConfig;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.AppInstallChecker;
import com.belvilio.sdk.util.log.Logger;

/**
 * Opens pages outside the game: a Facebook page, the game's store page, any link, more games.
 * Each returns whether an app took the page.
 */
public class LinkOpener {

    private static final String TAG = "LinkOpener";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    /**
     * In the Facebook app when it is installed, else in the browser.
     */
    public static boolean openFacebookPage(Activity act, String pageUrl) {
        if (act == null || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        if (AppInstallChecker.isAppInstalled(act, FACEBOOK_PACKAGE)
                && start(act, new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + pageUrl)))) {
            return true;
        }
        return openLink(act, pageUrl);
    }

    /**
     * Straight to the Play Store app, without a fallback.
     */
    public static boolean openGooglePlayStoreDirect(Activity act) {
        if (act == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
        // Bound to the Play Store app: without it the start fails and false comes back, with no
        // other app offered.
        intent.setPackage(PLAY_STORE_PACKAGE);
        return start(act, intent);
    }

    /**
     * The Play Store app when it is installed, else the store's web page.
     */
    public static boolean openGooglePlayStore(Activity act) {
        if (act == null) {
            return false;
        }
        // Either a missing app or a failed start falls through to the web page.
        if (AppInstallChecker.isAppInstalled(act, PLAY_STORE_PACKAGE) && openGooglePlayStoreDirect(act)) {
            return true;
        }
        return openLink(act, "https://play.google.com/store/apps/details?id=" + act.getPackageName());
    }

    public static boolean openLink(Activity act, String link) {
        if (act == null || TextUtils.isEmpty(link)) {
            return false;
        }
        return start(act, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * The platform's page of the maker's other games.
     */
    public static boolean openMoreGame(Activity act) {
        if (act == null) {
            return false;
        }
        // Game id 12 gives "<more game url>?game_id=12". The query is appended with "?", so the
        // base URL is taken to have none.
        return openLink(act, ApiConfig.getMoreGameUrl() + "?game_id=" + ConfigReader.getGameId(act));
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity reaches the
     * caller.
     */
    private static boolean start(Activity act, Intent intent) {
        try {
            act.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "no app for " + intent.getData());
            return false;
        }
    }
}
