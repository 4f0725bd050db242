/*
 * Hosts the H5 game full screen. onCreate sets up the window, hands startup to the UnlockSDK
 * singleton and can pop a start splash. It then builds a BrowserView as the whole content and
 * loads the configured game URL into it. Every other lifecycle, result, permission, focus,
 * configuration and touch callback is forwarded to the same singleton, and BrowserView is resumed,
 * paused and destroyed alongside it. All settings come from GameApplication.getH5GameConfig(), so
 * that config must load before this activity starts or these calls throw a NullPointerException.
 */
package com.belvilio.sdk.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvilio.UnlockInterface;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.h5.util.H5Log;
import com.belvilio.sdk.h5.webview.BrowserView;

public class GameActivity extends Activity {

    private BrowserView browserView;
    /**
     * Holds this same instance once onCreate has run; it is the Activity argument for every SDK
     * call and is also used inside the exit-dialog callback.
     */
    private GameActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 进场动画
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Stored before the first SDK call below, which reads it.
        this.activity = this;
        //去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // 软键盘默认隐藏，弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The SDK receives onCreate before the splash request and before any web content exists.
        UnlockSDK.getInstance().onCreate(this.activity, savedInstanceState);

        // When this flag is on, the splash popped here is taken down by the level-0 H5WebView once
        // its page finishes loading, under the same flag.
        if (GameApplication.getH5GameConfig().getAutoPopupSplash()) {
            UnlockSDK.getInstance().splashPopUp(this.activity, 0L, "game_start_flash_screen1", null);
        }

        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        browserView = new BrowserView(this);
        // Content is set only after requestWindowFeature above, because the platform requires
        // window features to be requested before setContentView.
        setContentView(browserView, vlp);

        // loadUrl only reaches visible layers; right after construction that is just the single
        // level-0 WebView the BrowserView constructor builds.
        browserView.loadUrl(GameApplication.getH5GameConfig().getH5GameHtml());

        H5Log.showLogI("GameActivity -> loadUrl : " + GameApplication.getH5GameConfig().getH5GameHtml());

        H5Log.showToast(this, "H5 Game Url : " + GameApplication.getH5GameConfig().getH5GameHtml());
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnlockSDK.getInstance().onStart(this.activity);
    }


    @Override
    protected void onResume() {
        super.onResume();
        UnlockSDK.getInstance().onResume(this.activity);
        if (browserView != null) {
            browserView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The WebViews are paused before the SDK is told, the reverse of the order used in
        // onResume.
        if (browserView != null) {
            browserView.onPause();
        }
        UnlockSDK.getInstance().onPause(this.activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnlockSDK.getInstance().onStop(this.activity);
    }

    @Override
    protected void onDestroy() {
        // Tear-down runs in a fixed order: the WebViews first, then the SDK, then the platform.
        if (browserView != null) {
            browserView.onDestroy();
        }
        UnlockSDK.getInstance().onDestroy(this.activity);
        super.onDestroy();
        // Ends the whole process after the activity is destroyed, so static state starts fresh on
        // the next launch; that includes the cached game config and the WebView interception flag.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnlockSDK.getInstance().onRestart(this.activity);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UnlockSDK.getInstance().onSaveInstanceState(this.activity, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnlockSDK.getInstance().onNewIntent(this.activity, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UnlockSDK.getInstance().onActivityResult(this.activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnlockSDK.getInstance().onRequestPermissionsResult(this.activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnlockSDK.getInstance().onWindowFocusChanged(this.activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnlockSDK.getInstance().onConfigurationChanged(this.activity, newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is never called for back, so the activity only closes through the dialog's
        // onExitGame; returning to the game or cancelling leaves it running.
        UnlockSDK.getInstance().onBackPressed(this.activity);

        UnlockSDK.getInstance().exitGameDialogPopUp(activity, new UnlockInterface.ExitGameCallback() {
            @Override
            public void onExitGame() {
                activity.finish();
            }

            @Override
            public void onReturnGame(boolean isPortrait) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The SDK sees every touch first, its result is ignored, and normal dispatch always
        // follows.
        UnlockSDK.getInstance().dispatchTouchEvent(this.activity, event);
        return super.dispatchTouchEvent(event);
    }
}
