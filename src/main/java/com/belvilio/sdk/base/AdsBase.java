package com.belvilio.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.belvilio.sdk.util.log.Logger;

/**
 * Base of the third-party SDK wrappers. A wrapper keeps the context it was initialised with and
 * gates each of its methods on the SDK's classes being present, so a game can leave an SDK out.
 */
public class AdsBase {

    protected Context superContext;

    public void init(Context context) {
        init(context, true);
    }

    /**
     * @param useApplicationContext keep the application context rather than the given one
     */
    public void init(Context context, boolean useApplicationContext) {
        // By default the application context is kept, so a wrapper that outlives an Activity does
        // not hold on to it. If the application context is null, the given context is kept.
        if (context != null && useApplicationContext && context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        superContext = context;
    }

    /**
     * True when every named class can be loaded; empty names are skipped. The element names the
     * gated method in the log when a class is missing.
     */
    public boolean isClassRun(StackTraceElement element, String... classNames) {
        // A null list gates nothing.
        if (classNames == null) {
            return true;
        }
        for (String name : classNames) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            try {
                // The flag false means the class is only looked up; its static initialisers do not
                // run.
                Class.forName(name, false, AdsBase.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                Logger.error(getClass().getSimpleName(), (element != null ? element.getMethodName() : "")
                        + " -> class not found: " + name);
                // The first missing class ends the check; the remaining names are not tried.
                return false;
            }
        }
        return true;
    }
}
