// Stand-in for Firebase (instance id): the service told when the push token changes. A host or test
// delivers a refresh by calling onTokenRefresh on the app's subclass.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
