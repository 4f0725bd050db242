package com.belvilio.sdk.thirdparty.google.billing;

import android.content.Context;

import com.belvilio.sdk.server.api.PayRequest;
import com.belvilio.sdk.util.log.Logger;

import java.util.List;

/**
 * Resends the stored Play pay results that the platform server has not taken yet. init starts the
 * background sender, or, when it is already running, makes it try again at once. The sender stops
 * when nothing is left; after a failed pass it waits RETRY_MS.
 */
public class GoogleInitializer {
    private static final String TAG = "GoogleInitializer";
    private static final long RETRY_MS = 30000;

    private static Thread sender;
    private static volatile Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        // A second init while the sender runs only cuts its retry wait short. It never starts a
        // second thread.
        if (sender != null) {
            sender.interrupt();
            return;
        }
        sender = new Thread(GoogleInitializer::send, TAG);
        // As a daemon thread it does not keep the process alive on its own.
        sender.setDaemon(true);
        sender.start();
    }

    private static void send() {
        while (true) {
            // Read on every pass, so a context given by a later init is used from the next pass
            // on.
            Context context = appContext;
            PayResultDbHelper db = new PayResultDbHelper(context);
            List<PayRequest.PayResultRequest> pending;
            // The empty check and clearing sender share init's lock. An init that comes in either
            // wakes a thread that will read the rows again, or finds sender null and starts a new
            // one.
            synchronized (GoogleInitializer.class) {
                pending = db.getPayResults();
                if (pending.isEmpty()) {
                    db.close();
                    sender = null;
                    return;
                }
            }
            boolean failed = false;
            for (PayRequest.PayResultRequest request : pending) {
                // Only results the server took are deleted; the rest stay stored for the next
                // pass.
                if (PayResultNotifier.notifyServer(context, request)) {
                    db.deletePayResult(request);
                } else {
                    failed = true;
                }
            }
            db.close();
            Logger.debug(TAG, "resent " + pending.size() + " pay results, all taken: " + !failed);
            if (failed) {
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException e) {
                    Logger.debug(TAG, "asked to resend now");
                }
            }
        }
    }
}
