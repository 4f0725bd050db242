package com.belvilio.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.server.PlatformServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The start command's launcher: plays the phone's part and no more. It starts the platform
 * server's stand-in, lets the app be created with that server as its API host, launches the
 * manifest's launcher Activity, prints the SDK's log and what the screen shows, and ends.
 * Run it with: mvn -B -q test -Dtest=ShellLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class ShellLauncher {

    /** The platform's own log tags, left out of the SDK's log. */
    private static final List<String> FRAMEWORK_TAGS = Arrays.asList("OverlayConfig", "LifecycleMonitor", "Looper");

    /**
     * Static because the class-level set-up and tear-down are static, so all tests here share one
     * server.
     */
    private static PlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PlatformServer();
        // Read by UnlockApplication when the app is created, before the launch below.
        System.setProperty("unlock.api.host", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        // Limited to the app's own package, so only its own launcher Activity can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken. With no launcher in the manifest, get(0) throws.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("== launching " + name + " (API host " + System.getProperty("unlock.api.host") + ")");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // The Activity is started with the launcher intent aimed at it, as a phone's launcher
        // would send it. setup() drives it through create, start and resume.
        Activity activity = Robolectric.buildActivity(cls, main.setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        // This runs whatever the Activity posted during start-up, so that the log and screen below
        // include it.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only DEBUG and above are printed, and platform tags are dropped.
            if (item.type >= android.util.Log.DEBUG && !FRAMEWORK_TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        System.out.println("== screen");
        print(activity.getWindow().getDecorView(), "");
        // The list also holds dialogs that have since been dismissed, so only those still up are
        // printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // Only the most recent toast is known here.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The views that show something: texts, images, web pages and the SDK's own views. */
    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String cls = view.getClass().getName();
        if (view instanceof WebView) {
            System.out.println(indent + cls + " page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Here -1 means the drawable was not made from a resource, so it is printed as
            // "drawn".
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + cls + " image: " + (id != -1 ? view.getResources().getResourceEntryName(id) : "drawn"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + cls + " text: " + ((TextView) view).getText());
        } else if (cls.startsWith("com.belvilio")) {
            System.out.println(indent + cls);
        }
        // Children are walked even under views already printed, each level indented two more
        // spaces.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
