/*
 * Base of a background job that runs inside UnlockService, which builds it from the first Intent's
 * action and forwards every service callback to it.
 */
package com.belvilio.sdk.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service job hosted by UnlockService, which forwards its lifecycle here.
 */
public abstract class ServiceDelegate {

    protected Service hostService;

    public ServiceDelegate(Service service) {
        this.hostService = service;
    }

    /**
     * UnlockService calls this once, right after building the delegate and before passing on the
     * first start or bind.
     */
    public abstract void onCreate();

    public abstract IBinder onBind(Intent intent);

    public abstract boolean onUnbind(Intent intent);

    public abstract void onStart(Intent intent, int startId);

    public abstract int onStartCommand(Intent intent, int flags, int startId);

    public abstract void onDestroy();
}
