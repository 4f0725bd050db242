// Stand-in for Firebase (instance id): the app instance's id and push token, derived from the default
// app's options (application id, sender id, project id). Both are null while no Firebase app is initialised.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        // Works here with no FirebaseApp; Firebase throws until the default app is initialised.
        return INSTANCE;
    }

    public String getId() {
        FirebaseOptions options = defaultOptions();
        return options == null ? null : derive("id", options).substring(0, 11);
    }

    public String getToken() {
        FirebaseOptions options = defaultOptions();
        return options == null ? null : getId() + ":" + derive("token", options);
    }

    private static FirebaseOptions defaultOptions() {
        List<FirebaseApp> apps = FirebaseApp.getApps(null);
        return apps.isEmpty() ? null : apps.get(0).getOptions();
    }

    private static String derive(String kind, FirebaseOptions options) {
        String seed = kind + "|" + options.getApplicationId() + "|" + options.getGcmSenderId()
                + "|" + options.getProjectId();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
