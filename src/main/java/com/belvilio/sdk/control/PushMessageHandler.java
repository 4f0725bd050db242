/*
 * handleMessage turns a data map into a notification on a shared channel, with a tap Intent that
 * opens the launcher Activity carrying every data entry plus a marker extra. init runs when an
 * Activity is created, makes sure the channel exists, and reads the marker back when a tap started
 * that Activity. Both create the channel, so neither has to be called first.
 */
package com.belvilio.sdk.control;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.belvilio.R;
import com.belvilio.sdk.util.log.Logger;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Push messages: a data message ("title", "body") becomes a notification whose tap opens the
 * app's launcher Activity, with the message's data as extras.
 */
public class PushMessageHandler {

    private static final String TAG = "PushMessageHandler";
    /**
     * Creating a channel whose id already exists keeps that channel, so both entry points may
     * create it again on every call.
     */
    private static final String CHANNEL_ID = "unlock_push";
    // marks the launch Intent of a notification tap
    private static final String EXTRA_FROM_PUSH = "unlock_from_push";

    /**
     * Counts from 1 for the life of the process; the same id names the notification and the
     * PendingIntent request code, so one tap Intent does not take over another's extras. It starts
     * again at 1 in a new process.
     */
    private static final AtomicInteger notificationIds = new AtomicInteger();

    /**
     * On each bound Activity's creation: the channel exists, and an Activity opened by a
     * notification tap is logged with the message it came from.
     */
    public static void init(Activity act) {
        if (act == null) {
            return;
        }
        createChannel(act);
        Intent intent = act.getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_FROM_PUSH, false)) {
            Logger.info(TAG, "opened from push -> title = " + intent.getStringExtra("title"));
        }
    }

    public static void handleMessage(Context context, Map<String, String> data) {
        String title = data != null ? data.get("title") : null;
        String body = data != null ? data.get("body") : null;
        // Either field alone is enough; the other may be null on the builder.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            Logger.info(TAG, "handleMessage -> nothing to show: " + data);
            return;
        }
        createChannel(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        // An application without its own icon (id 0) falls back to the system's default app icon.
        builder.setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true);
        int id = notificationIds.incrementAndGet();
        // This is null when the package has no launcher Activity; the notification is then posted
        // without a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // data is non-null here because title or body came from it; the marker is put after
            // the loop, so a data key with the marker's name is overwritten.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                launch.putExtra(entry.getKey(), entry.getValue());
            }
            launch.putExtra(EXTRA_FROM_PUSH, true);
            // Android 12 and later require a mutability flag on a PendingIntent, and
            // FLAG_IMMUTABLE exists from API 23.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
    }

    private static void createChannel(Context context) {
        // Channels exist only from API 26; below that, notifications are built without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.unlock_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
