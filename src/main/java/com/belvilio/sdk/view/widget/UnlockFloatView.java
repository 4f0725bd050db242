/*
 * Shows a small draggable icon in its own window over an activity and opens a web activity when
 * the icon is tapped. createFloatView must run first: it adds the window hidden, wires the touch
 * listener and builds a main-thread handler. showFloatView then makes the icon visible and starts
 * a background counter that ticks once per second. The touch listener, the counter thread and the
 * handler share idleTime and layoutParams: touching pauses the count, releasing restarts it at 1,
 * and after about ten idle seconds the thread posts message 10 so the handler tucks the icon
 * against the nearest edge.
 */
package com.belvilio.sdk.view.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.belvilio.R;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.window.FloatViewWebAct;

public class UnlockFloatView {

    private static final String TAG = "UnlockFloatView";

    private static UnlockFloatView instance;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup floatView;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int viewSize = 0;

    private boolean isDragging = false;

    /**
     * Idle seconds since the last release. The idle thread counts a positive value upward; -2
     * pauses counting until the next release or cancel sets it back to 1.
     */
    private int idleTime = 1;
    private Handler handler;
    private boolean destroyed = false;

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check inside the lock stops two threads from each creating one.
     */
    public static UnlockFloatView getInstance() {
        if (instance == null) {
            synchronized (UnlockFloatView.class) {
                if (instance == null) {
                    instance = new UnlockFloatView();
                }
            }
        }
        return instance;
    }

    /**
     * With top-left gravity, x and y are absolute pixel offsets from the screen's top-left corner.
     * FLAG_LAYOUT_NO_LIMITS lets x go negative or past the width, so the icon can sit partly off
     * screen, and FLAG_NOT_FOCUSABLE keeps key input with the activity. viewSize must already be
     * set, since width and height copy it.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.height = viewSize;
        layoutParams.width = viewSize;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

    public void createFloatView(Activity activity) {
        // Removes a window left by an earlier call, so calling this again replaces the icon
        // instead of stacking a second one.
        if (this.floatView != null && windowManager != null && this.floatView.getParent() != null) {
            windowManager.removeView(this.floatView);
            this.floatView = null;
        }
        destroyed = false;

        this.windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Icon side is 45 dp in pixels, e.g. 135 px at density 3.
        viewSize = (int) (45 * metrics.density);

        layoutParams = createLayoutParams();
        floatView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.unlock_view_float, null);
        windowManager.addView(floatView, layoutParams);

        final ImageButton iconButton = floatView.findViewById(R.id.unlock_float_icon_ib);
        // Added hidden; it stays invisible until showFloatView is called with show true.
        floatView.setVisibility(View.GONE);

        // Bound to the main looper so that window updates requested by the idle thread run on the
        // UI thread.
        handler = new Handler(activity.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ignores other messages, and does nothing once destroyFloatView has cleared the
                // params and manager or while the icon is hidden.
                if (msg.what != 10 || layoutParams == null || windowManager == null || !isViewShown())
                    return;
                // tuck the icon partly behind the nearest screen edge
                if (layoutParams.x < screenWidth / 2) {
                    // With viewSize 135 on a 1080 px wide screen, the left tuck gives x = -90,
                    // leaving 45 px visible; the right tuck gives x = 1080 - 45 = 1035, again
                    // leaving 45 px.
                    layoutParams.x = -viewSize * 2 / 3;
                } else {
                    layoutParams.x = screenWidth - viewSize / 3;
                }
                windowManager.updateViewLayout(floatView, layoutParams);
                onViewMoved();
            }
        };

        iconButton.setOnTouchListener(new View.OnTouchListener() {

            float downX = 0;
            float downY = 0;

            final int slop = 5;
            private int newX;
            private int newY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A negative idleTime pauses the idle count while the finger is down; this
                        // lock is the same one the thread holds while it checks and increments.
                        synchronized (UnlockFloatView.this) {
                            idleTime = -2;
                        }
                        isDragging = false;
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled touch restarts idle counting as a release does.
                        idleTime = 1;
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves within 20 px of the down point, in view coordinates, still count
                        // as a tap, so a slightly shaky tap opens the web activity.
                        if (Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20) {
                            isDragging = true;
                            // Raw screen coordinates minus half the size keep the icon centred
                            // under the finger.
                            newX = (int) event.getRawX() - viewSize / 2;
                            newY = (int) event.getRawY() - viewSize / 2;
                            if (Math.abs(layoutParams.x - newX) + Math.abs(layoutParams.y - newY) > slop) {
                                layoutParams.x = newX;
                                layoutParams.y = newY;
                                windowManager.updateViewLayout(floatView, layoutParams);
                                onViewMoved();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        idleTime = 1;
                        if (isDragging) {
                            // snap to the nearest side, keeping the icon vertically on screen
                            layoutParams.y = (int) event.getRawY() - viewSize / 2;
                            // With screenHeight 1920 and viewSize 135, any y above 1785 becomes
                            // 1920 - 202 = 1718. A finger released above raw y 202 puts the icon
                            // at y = 45.
                            if (screenHeight - layoutParams.y < viewSize) {
                                layoutParams.y = screenHeight - viewSize * 3 / 2;
                            }
                            if ((int) event.getRawY() < viewSize * 3 / 2) {
                                layoutParams.y = viewSize / 3;
                            }
                            // The side is chosen by where the finger is released, and the icon is
                            // placed fully on screen at x = 0 or at screenWidth - viewSize.
                            if (event.getRawX() > screenWidth / 2) {
                                layoutParams.x = screenWidth - viewSize;
                            } else {
                                layoutParams.x = 0;
                            }
                            windowManager.updateViewLayout(floatView, layoutParams);
                        } else {

                            // A tap on a tucked icon first pulls it fully back on screen on its
                            // current side, e.g. x = -90 becomes 0, before the web activity opens.
                            if (event.getRawX() > screenWidth / 2) {
                                if (layoutParams.x > screenWidth - viewSize) {
                                    layoutParams.x = screenWidth - viewSize;
                                    windowManager.updateViewLayout(floatView, layoutParams);
                                }
                            } else {
                                if (layoutParams.x < 0) {
                                    layoutParams.x = 0;
                                    windowManager.updateViewLayout(floatView, layoutParams);
                                }
                            }
                            showWebAct(activity);
                        }
                        break;
                }
                // Returning false lets the button's own touch handling run as well.
                return false;
            }
        });
    }

    private void showWebAct(Activity activity) {
        FloatViewWebAct.startShow(activity);
    }

    private boolean isAttached() {
        if (windowManager == null || floatView == null || floatView.getParent() == null) {
            return false;
        }
        return true;
    }

    /**
     * Sets destroyed and drops the thread reference so the idle thread exits on its next tick; a
     * later createFloatView and showFloatView start a new one.
     */
    public void destroyFloatView() {
        // Removing only an attached view avoids the exception WindowManager throws for a view it
        // does not hold.
        if (isAttached()) {
            windowManager.removeView(floatView);
        }
        destroyed = true;
        idleThread = null;
        floatView = null;
        windowManager = null;
        layoutParams = null;
    }


    /**
     * Any nonzero marginLeft places the icon at the right edge rather than that offset; y is a
     * fraction of screen height, e.g. 0.5 gives 960 on a 1920px screen.
     */
    public void showFloatView(int marginLeft, double marginTopRatio, boolean show) {
        // Logs an error instead of showing anything if createFloatView has not run or
        // destroyFloatView has cleared the window.
        if (isAttached()) {
            if (show) {
                floatView.setVisibility(View.VISIBLE);
                if (marginLeft == 0) {
                    layoutParams.x = marginLeft;
                } else {
                    layoutParams.x = screenWidth - viewSize;
                }
                // Runs after the view is made visible, because startIdleTimer returns early while
                // isViewShown is false.
                startIdleTimer();
                layoutParams.y = (int) (screenHeight * marginTopRatio);
                windowManager.updateViewLayout(floatView, layoutParams);
            } else {
                floatView.setVisibility(View.GONE);
            }
        } else {
            Logger.error(TAG, "ShowFloatView Error : show_floatviwe_before_create");
        }
    }

    /**
     * Side effect: a hidden or cleared view sets idleTime to -2, so counting stays paused until a
     * touch release resets it.
     */
    private boolean isViewShown() {
        if (floatView != null && floatView.isShown()) {
            return true;
        }
        idleTime = -2;
        return false;
    }

    /**
     * The running idle thread. The loop exits once this field no longer refers to it, which is how
     * destroyFloatView stops it.
     */
    private Thread idleThread;

    /**
     * Starts at most one background thread at a time; requires the icon already visible.
     */
    private void startIdleTimer() {
        if (!isViewShown())
            return;
        // A thread that is already running keeps counting, so repeated showFloatView calls start
        // no extra ones.
        if (idleThread != null)
            return;
        // counts idle seconds; after more than 10 the handler tucks the icon away
        idleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "floatViewIdelTime = " + idleTime);
                // Ticks once per second; idleTime is shared with the touch listener, so its
                // check and increment run under the same lock as the touch-down pause.
                while (true) {
                    try {
                        // The thread sleeps before it checks, so a stop takes effect up to one
                        // second later.
                        Thread.sleep(1000);
                        if (destroyed || idleThread != Thread.currentThread())
                            break;
                        synchronized (UnlockFloatView.this) {
                            // Starting from 1 after a release, ten ticks reach 11, so the tuck
                            // message goes out about ten seconds after the last release. Resetting
                            // to -2 then stops further messages until the next release.
                            if (idleTime > 0) {
                                if (isViewShown()) {
                                    idleTime++;
                                    if (idleTime > 10) {
                                        handler.sendEmptyMessage(10);
                                        idleTime = -2;
                                    }
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            }
        });
        idleThread.start();
    }

    private void onViewMoved() {
    }
}
