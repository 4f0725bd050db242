package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.sdk.base.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's dialogs, each kept with the Activity it was built for: they are hidden when that
 * Activity stops, shown again when it comes back, and dismissed when it is destroyed.
 */
public class DialogManager {

    private static DialogManager instance;

    private final List<BaseDialog> dialogs = new ArrayList<>();

    /**
     * Synchronized so that first calls racing on several threads still share one instance.
     */
    public static synchronized DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * @return the dialog of this type kept for the Activity, or null
     */
    public <T extends BaseDialog> T findDialog(Activity activity, Class<T> type) {
        for (BaseDialog dialog : dialogs) {
            // Matched by identity on the Activity, and the first dialog of the type wins, so each
            // Activity keeps at most one dialog of a type.
            if (dialog.activity == activity && type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    public void addDialog(BaseDialog dialog) {
        // Without this check, a dialog added twice would be reshown, hidden and dismissed twice.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void onResume(Activity activity) {
        for (BaseDialog dialog : dialogs) {
            if (dialog.activity == activity) {
                dialog.reShowWithActivity();
            }
        }
    }

    /**
     * The Activity regaining focus shows its dialogs again too, for the builds that do not pass
     * onResume on.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            onResume(activity);
        }
    }

    public void onStop(Activity activity) {
        for (BaseDialog dialog : dialogs) {
            if (dialog.activity == activity) {
                dialog.hideWithActivity();
            }
        }
    }

    public void onDestroy(Activity activity) {
        // Removal goes through the Iterator, because removing from the list inside a for-each
        // throws ConcurrentModificationException.
        Iterator<BaseDialog> it = dialogs.iterator();
        while (it.hasNext()) {
            BaseDialog dialog = it.next();
            if (dialog.activity == activity) {
                // Dismissed before it is dropped from the list; a dismiss can answer callbacks, as
                // the share picker's does.
                dialog.dismiss();
                it.remove();
            }
        }
    }
}
