/*
 * Activity that hosts one SDK screen per launch: the Intent's action is matched against a fixed
 * list of delegate class names, the match is loaded by reflection, its static theme is applied and
 * the instance is built with this Activity. Every lifecycle, result, focus, configuration and key
 * callback is then forwarded to that delegate. When nothing matches or reflection fails, the
 * delegate stays null, each forward is skipped and the Activity finishes inside onCreate.
 */
package com.belvilio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.belvilio.sdk.base.ActivityDelegate;
import com.belvilio.sdk.util.log.Logger;

/**
 * The SDK's Activity host. The Intent's action is the simple class name of the ActivityDelegate
 * to run; the host builds it, applies its theme and forwards its lifecycle, results and keys to it.
 * An unknown action finishes the host at once.
 */
public class UnlockActivity extends FragmentActivity {

    private static final String TAG = "UnlockActivity";

    /**
     * The delegates, looked up by name: each has a constructor taking the host and a static
     * getThemeResId().
     */
    private static final String[] DELEGATES = {
            "com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct",
            "com.belvilio.sdk.thirdparty.google.GoogleLoginAct",
            "com.belvilio.sdk.thirdparty.google.GoogleIabAct",
            "com.belvilio.sdk.view.window.FloatViewWebAct"};

    /**
     * Null when no delegate was built, so each forwarding method checks for null first.
     */
    private ActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        // Built before super.onCreate so that the delegate's theme is set before the framework
        // creates the window and any content.
        delegate = createDelegate(action);
        // Runs even without a delegate, because an Activity must call through to super.onCreate
        // before it can finish.
        super.onCreate(savedInstanceState);
        if (delegate == null) {
            Logger.error(TAG, "no delegate for action " + action);
            finish();
            return;
        }
        delegate.onCreate(savedInstanceState);
    }

    /**
     * Builds the delegate named by the action and applies its theme, which must come before the
     * content is set.
     */
    private ActivityDelegate createDelegate(String action) {
        for (String name : DELEGATES) {
            // Matches on the simple name: action "GoogleIabAct" matches the entry ending in
            // ".GoogleIabAct", while a null action becomes ".null" and matches no entry.
            if (name.endsWith("." + action)) {
                try {
                    Class<?> type = Class.forName(name);
                    // The static method is invoked with a null receiver and its Integer result is
                    // unboxed for setTheme; a missing method or a result of another type throws
                    // and falls into the catch.
                    setTheme((Integer) type.getMethod("getThemeResId").invoke(null));
                    return (ActivityDelegate) type.getConstructor(Activity.class).newInstance(this);
                } catch (Exception e) {
                    // A failure is only logged; the loop goes on, and with no other match the
                    // method returns null.
                    Logger.error(TAG, "cannot start " + name + ": " + e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (delegate != null) {
            delegate.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        // The delegate sees the back press first; super then handles it as usual, so the delegate
        // cannot stop the default back behaviour.
        if (delegate != null) {
            delegate.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true means the delegate consumed the key, and the framework's handling is
        // skipped.
        if (delegate != null && delegate.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
