package com.belvilio.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A screen of the SDK run on its Activity host, com.belvilio.sdk.UnlockActivity. The host builds
 * the delegate named by the Intent's action (its simple class name) with the constructor taking
 * the host, applies the delegate's static getThemeResId() and forwards every call below to it.
 */
public abstract class ActivityDelegate {

    /**
     * The host Activity; public because helpers of a delegate in other packages need it.
     */
    public Activity UnlockGameActivity;

    /**
     * Subclasses must keep this constructor's signature and also declare a static getThemeResId().
     * The host finds both by reflection, the constructor through getConstructor(Activity.class).
     */
    public ActivityDelegate(Activity activity) {
        this.UnlockGameActivity = activity;
    }

    /**
     * saved is null on a first start. After re-creation it holds the host's saved state.
     */
    public abstract void onCreate(Bundle saved);

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    /**
     * The host's own Back handling always follows this call, whatever the delegate does here.
     */
    public abstract void onBackPressed();

    public abstract void onConfigurationChanged(Configuration newConfig);

    /**
     * @return true when the delegate consumed the key; the host then does not handle it
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
