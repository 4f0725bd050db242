package com.belvilio;

import com.belvilio.sdk.Unlock;

/**
 * Hands out the one SDK facade.
 */
public class UnlockSDK {

    private static IUnlock instance;

    /**
     * Synchronized so two threads cannot each build a facade; the first call creates the one
     * instance.
     */
    public static synchronized IUnlock getInstance() {
        if (instance == null) {
            instance = new Unlock();
        }
        return instance;
    }
}
