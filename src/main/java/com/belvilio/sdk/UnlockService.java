package com.belvilio.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.belvilio.sdk.base.ServiceDelegate;
import com.belvilio.sdk.control.RecordScreenControl;
import com.belvilio.sdk.util.log.Logger;

/**
 * The SDK's service host. The first Intent's action picks the delegate that runs the job
 * (RecordScreenSer: screen recording); every lifecycle call is forwarded to it.
 */
public class UnlockService extends Service {

    private static final String TAG = "UnlockService";

    private ServiceDelegate delegate;

    /**
     * Base of the delegates' binders; the service runs in the app's process, so the binder can be
     * cast back by the client.
     */
    public static class UnlockBinder extends Binder {
    }

    /**
     * Creates the delegate for the Intent's action once. A restarted sticky service gets a null
     * Intent and keeps what it has.
     */
    private ServiceDelegate delegateFor(Intent intent) {
        // Only the RecordScreenSer action builds a delegate, and only once. After that, every
        // Intent goes to the first delegate whatever its action.
        if (delegate == null && intent != null
                && RecordScreenControl.RecordScreenSer.class.getSimpleName().equals(intent.getAction())) {
            delegate = new RecordScreenControl.RecordScreenSer(this);
            // The delegate's onCreate runs here at the first Intent, not in Service.onCreate,
            // because the action is not known before then.
            delegate.onCreate();
        }
        if (delegate == null) {
            Logger.error(TAG, "no delegate for " + (intent != null ? intent.getAction() : "null"));
        }
        return delegate;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceDelegate d = delegateFor(intent);
        // With no delegate, the service asks not to be restarted if it is killed.
        return d != null ? d.onStartCommand(intent, flags, startId) : START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        ServiceDelegate d = delegateFor(intent);
        if (d != null) {
            d.onStart(intent, startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        ServiceDelegate d = delegateFor(intent);
        return d != null ? d.onBind(intent) : null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With no delegate this reports false, so the system will not call onRebind.
        return delegate != null && delegate.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The delegate is destroyed before the host service.
        if (delegate != null) {
            delegate.onDestroy();
        }
        super.onDestroy();
    }
}
