/*
 * Reads the game's settings as text from its own application meta-data in the manifest. Each
 * getter passes one fixed key to read(), which returns an empty string for a null context, an
 * absent meta-data bundle, an absent key or an unknown package. A caller therefore checks for
 * emptiness rather than for null.
 */
package com.belvilio.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the game's settings from the application's meta-data in AndroidManifest.xml. A missing
 * key, or a null context, gives an empty string.
 */
public class ConfigReader {

    /**
     * Like every getter here, it returns "" rather than null when the key is missing.
     */
    public static String getGameId(Context context) {
        return read(context, "UNLOCK_GAME_ID");
    }

    public static String getAppId(Context context) {
        return read(context, "UNLOCK_APP_ID");
    }

    public static String getGoogleClientId(Context context) {
        return read(context, "UNLOCK_GOOGLE_CLIENT_ID");
    }

    public static String getAmazonApiKey(Context context) {
        return read(context, "UNLOCK_AMAZON_API_KEY");
    }

    public static String getTwitterConsumerKey(Context context) {
        return read(context, "UNLOCK_TWITTER_CONSUMER_KEY");
    }

    public static String getTwitterConsumerSecret(Context context) {
        return read(context, "UNLOCK_TWITTER_CONSUMER_SECRET");
    }

    public static String getUnityGameId(Context context) {
        return read(context, "UNLOCK_UNITY_GAME_ID");
    }

    public static String getVungleAppId(Context context) {
        return read(context, "UNLOCK_VUNGLE_APP_ID");
    }

    public static String getUnityPlacementId(Context context) {
        return read(context, "UNLOCK_UNITY_PLACEMENT_ID");
    }

    public static String getVunglePlacementId(Context context) {
        return read(context, "UNLOCK_VUNGLE_PLACEMENT_ID");
    }

    public static String getFacebookAdsPlacementId(Context context) {
        return read(context, "UNLOCK_FACEBOOK_ADS_PLACEMENT_ID");
    }

    public static String getAdjustAppToken(Context context) {
        return read(context, "UNLOCK_ADJUST_APPTOKEN");
    }

    public static String getAdjustAppSecret(Context context) {
        return read(context, "UNLOCK_ADJUST_APPSECRET");
    }

    public static String getFirebaseApiKey(Context context) {
        return read(context, "UNLOCK_FIREBASE_API_KEY");
    }

    public static String getFirebaseApplicationId(Context context) {
        return read(context, "UNLOCK_FIREBASE_APPLICATION_ID");
    }

    public static String getFirebaseDatabaseUrl(Context context) {
        return read(context, "UNLOCK_FIREBASE_DATABASE_URL");
    }

    public static String getFirebaseGcmSenderId(Context context) {
        return read(context, "UNLOCK_FIREBASE_GCM_SENDER_ID");
    }

    public static String getFirebaseProjectId(Context context) {
        return read(context, "UNLOCK_FIREBASE_PROJECT_ID");
    }

    public static String getFirebaseStorageBucket(Context context) {
        return read(context, "UNLOCK_FIREBASE_STORAGE_BUCKET");
    }

    /**
     * Numeric meta-data values (android:value="123") come back as their decimal text.
     */
    private static String read(Context context, String key) {
        // A null context cannot reach the PackageManager, so it is answered with "" straight away.
        if (context == null) {
            return "";
        }
        try {
            // Without the GET_META_DATA flag the returned ApplicationInfo would have no metaData,
            // and every key would read as "".
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all for the application.
            Object value = metaData != null ? metaData.get(key) : null;
            // Non-string values are turned into text, so an integer 42 gives "42" and a boolean
            // true gives "true".
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name normally succeeds; if it does not, the result
            // is the same empty string as a missing key.
            return "";
        }
    }
}
