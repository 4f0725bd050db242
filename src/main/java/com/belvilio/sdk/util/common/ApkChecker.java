package com.belvilio.sdk.util.common;

import android.content.Context;

import com.belvilio.sdk.util.log.Logger;

import java.io.IOException;

/**
 * Files bundled in the app's APK.
 */
public class ApkChecker {

    private static final String TAG = "ApkChecker";

    /**
     * Where a WebView finds the bundled assets.
     */
    public static final String ASSET_ROOT = "file:///android_asset/";

    /**
     * @return the URL a WebView loads the asset from, or null when the APK has no such asset
     */
    public static String getAssetUrl(Context context, String assetName) {
        try {
            // The stream is opened only to test that the asset exists and is closed at once.
            context.getAssets().open(assetName).close();
            return ASSET_ROOT + assetName;
        } catch (IOException e) {
            Logger.error(TAG, "no asset " + assetName);
            return null;
        }
    }
}
