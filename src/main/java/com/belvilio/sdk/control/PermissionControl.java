/*
 * Keeps each open permission request in a static SparseArray keyed by request code, holding the
 * still-missing permissions, whether they are required, and the callback. requestPermissions
 * stores the entry and asks the system, optionally after a rationale dialog;
 * onRequestPermissionsResult takes the entry out and answers, or for a refused required request
 * files it again under the settings code and offers the app settings screen. onActivityResult then
 * checks the permissions again and answers. An entry is removed before its callback runs, so a
 * second result for the same code finds nothing and is ignored.
 */
package com.belvilio.sdk.control;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.belvilio.R;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the SDK's jobs (login 7101, pay 7102, screen recording 7103, or the
 * game's own request code). The game forwards onRequestPermissionsResult, and onActivityResult for
 * the app settings screen (7534), through the facade.
 */
public class PermissionControl {

    private static final String TAG = "PermissionControl";
    /**
     * One fixed code serves every settings detour, so only one can be pending at a time; a second
     * refused required request replaces the first's entry.
     */
    private static final int REQUEST_CODE_SETTINGS = 7534;

    public static String[] loginPermissions = {Manifest.permission.READ_PHONE_STATE};
    public static String[] payPermissions = {Manifest.permission.READ_PHONE_STATE};
    public static String[] recordPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static class Pending {
        final String[] permissions;
        final boolean forceRequest;
        final Unlock.SdkCallback<String> callback;

        Pending(String[] permissions, boolean forceRequest, Unlock.SdkCallback<String> callback) {
            this.permissions = permissions;
            this.forceRequest = forceRequest;
            this.callback = callback;
        }
    }

    /**
     * Keyed by request code: a new request with a code that is still pending replaces the older
     * entry, whose callback then gets no answer.
     */
    private static final SparseArray<Pending> pending = new SparseArray<>();

    /**
     * "To <action>, the game needs: <permissions>".
     */
    public static String getRationale(Activity activity, int actionResId, String[] permissions) {
        if (activity == null) {
            // An empty rationale makes requestPermissions skip the rationale dialog, since it
            // checks TextUtils.isEmpty.
            return "";
        }
        return activity.getString(R.string.unlock_permission_rationale, activity.getString(actionResId),
                TextUtils.join(", ", labels(activity, permissions)));
    }

    /**
     * Answers at once when everything is granted; otherwise asks the system, after the rationale
     * when showRationale is set. A refusal of a required (forceRequest) permission offers the app
     * settings before it fails.
     */
    public static void requestPermissions(final Activity activity, final int requestCode, String[] permissions, String rationale,
                                          boolean forceRequest, final Unlock.SdkCallback<String> callback, boolean showRationale) {
        // Only permissions not yet granted are asked for and remembered, e.g. asking for
        // RECORD_AUDIO and WRITE_EXTERNAL_STORAGE with audio already granted asks for storage
        // only; a null list gives nothing missing and succeeds.
        final String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            if (callback != null) {
                callback.onSuccess("");
            }
            return;
        }
        // With a null Activity missing() counts every permission as missing, so a non-empty list
        // lands here and fails instead of succeeding.
        if (activity == null) {
            fail(callback);
            return;
        }
        // Stored before any dialog so that both the system's result and the Cancel button can find
        // the entry under this code.
        pending.put(requestCode, new Pending(missing, forceRequest, callback));
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(missing, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The user declined before the system was asked, so the entry is
                            // dropped and the caller hears onCancel, not an error.
                            pending.remove(requestCode);
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    })
                    .show();
        } else {
            activity.requestPermissions(missing, requestCode);
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        final Pending request = pending.get(requestCode);
        if (request == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty or null grantResults, as when the system request is interrupted, counts as
        // refused; otherwise each result must be granted, e.g. {GRANTED, DENIED} gives false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        Logger.debug(TAG, "onRequestPermissionsResult -> requestCode = " + requestCode + " granted = " + granted);
        if (granted) {
            if (request.callback != null) {
                request.callback.onSuccess("");
            }
        } else if (request.forceRequest && activity != null) {
            // Filed again under the settings code so onActivityResult can find it when the
            // settings screen returns; the original request code is no longer pending.
            pending.put(REQUEST_CODE_SETTINGS, request);
            String names = TextUtils.join(", ", labels(activity, request.permissions));
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.unlock_permission_required, names))
                    .setCancelable(false)
                    .setPositiveButton(R.string.unlock_permission_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(settings, REQUEST_CODE_SETTINGS);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pending.remove(REQUEST_CODE_SETTINGS);
                            fail(request.callback);
                        }
                    })
                    .show();
        } else {
            // A refused optional request, or a required one with no Activity to show the dialog
            // on, fails at once with PERMISSION_DENIED.
            fail(request.callback);
        }
    }

    /**
     * Back from the app settings: the job goes on only if the user granted everything there.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Pending request = pending.get(REQUEST_CODE_SETTINGS);
        // Only the settings code is handled here; other activity results leave the pending entry
        // untouched.
        if (requestCode != REQUEST_CODE_SETTINGS || request == null) {
            return;
        }
        pending.remove(REQUEST_CODE_SETTINGS);
        // resultCode is not consulted: the permissions are checked again, and a null Activity
        // counts every one as still missing, so the job fails.
        if (missing(activity, request.permissions).length == 0) {
            if (request.callback != null) {
                request.callback.onSuccess("");
            }
        } else {
            fail(request.callback);
        }
    }

    /**
     * Every denial reaches the caller as onError with PERMISSION_DENIED; a null callback is
     * allowed and gets nothing.
     */
    private static void fail(Unlock.SdkCallback<String> callback) {
        if (callback != null) {
            callback.onError(ErrorCodes.PERMISSION_DENIED);
        }
    }

    /**
     * A null list yields an empty array, which callers read as everything granted.
     */
    private static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (activity == null || activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[0]);
    }

    private static List<String> labels(Activity activity, String[] permissions) {
        List<String> labels = new ArrayList<>();
        for (String permission : permissions) {
            labels.add(label(activity, permission));
        }
        return labels;
    }

    /**
     * The system's name of a permission, or its constant's name when the system has none.
     */
    private static String label(Activity activity, String permission) {
        try {
            PackageManager pm = activity.getPackageManager();
            CharSequence label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            // The system label is used only when it is non-empty and differs from the constant
            // string itself.
            if (!TextUtils.isEmpty(label) && !permission.contentEquals(label)) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the constant's name
        }
        // Keeps the part after the last dot, e.g. "android.permission.RECORD_AUDIO" becomes
        // "RECORD_AUDIO"; with no dot, lastIndexOf gives -1 and the whole string is kept.
        return permission.substring(permission.lastIndexOf('.') + 1);
    }
}
