/*
 * Firebase instance ID service that reacts to a token refresh by logging the new token and asking
 * AdEventReporter to refresh the push token. The reporter gets only this service as its context,
 * not the token string. The token is read here solely for the log line.
 */
package com.belvilio.sdk.thirdparty.firebase;

import android.support.annotation.WorkerThread;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.belvilio.sdk.control.AdEventReporter;
import com.belvilio.sdk.util.log.Logger;

//Remember to declare this Service in AndroidManifest.xml
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FirebaseInstanceIDService";

    public FirebaseInstanceIDService() {

    }

    private void reportTokenRefresh(){
        AdEventReporter.refreshPushToken(this);
    }

    @WorkerThread
    @Override
    public void onTokenRefresh() {
        // The super call runs first, then the current token is read from FirebaseInstanceId.
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.info(TAG, "onTokenRefresh() -> Refreshed FireBase Token: " + refreshedToken);
        reportTokenRefresh();
    }
}
