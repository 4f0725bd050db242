/*
 * Lazily created singleton that brings up Firebase for the SDK and reads the device's instance ID
 * and push token. init builds the default FirebaseApp from values supplied by ConfigReader, while
 * initFromRes takes the options from the app's resources instead; both create an app only when
 * none is registered yet. Each public method first runs the isClassRun check against the fixed
 * list of Firebase class names and returns an empty string or does nothing when it fails. Failures
 * inside the Firebase calls are caught, so callers get an empty value rather than an exception.
 */
package com.belvilio.sdk.thirdparty.firebase;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.log.Logger;

public class FirebaseApi extends AdsBase {
    private static final String TAG = "FirebaseApi";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile FirebaseApi instance;

    private FirebaseApi() {}

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static FirebaseApi getInstance(){
        if(instance == null){
            synchronized (FirebaseApi.class) {
                if (instance == null) {
                    instance = new FirebaseApi();
                }
            }
        }
        return instance;
    }

    public String getPushId(){
        // Passes a frame of the current call stack to the class check; when the Firebase classes
        // are absent the empty string is returned without touching Firebase.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return "";
        String pushId="";
        try {
            // Any exception from the lookup is swallowed and the empty default is returned.
            pushId = FirebaseInstanceId.getInstance().getId();
        } catch (Exception e) {
        }
        Logger.info(TAG, "Firebase Push_Id = " + pushId);
        return pushId;
    }
    public String getPushToken(){
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return "";
        String pushToken="";
        try {
            // Same pattern as getPushId, so an empty result does not tell a missing library apart
            // from a failed lookup.
            pushToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
        }
        Logger.info(TAG, "Firebase Push_Token = " + pushToken);
        return pushToken;
    }

    @Override
    public void init(Context context) {
        // The base init runs before the class check, so it happens even when Firebase is missing;
        // the rest of this method does not.
        super.init(context);
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return;
        try {
            // A default app is built only when none is registered, because initializing the
            // default app a second time would throw.
            if (FirebaseApp.getApps(context).isEmpty()) {
                Logger.debug(TAG, "getApps Empty");
                FirebaseOptions firebaseOption = new FirebaseOptions.Builder()
                        .setApiKey(ConfigReader.getFirebaseApiKey(context))
                        .setApplicationId(ConfigReader.getFirebaseApplicationId(context))
                        .setDatabaseUrl(ConfigReader.getFirebaseDatabaseUrl(context))
                        .setGcmSenderId(ConfigReader.getFirebaseGcmSenderId(context))
                        .setProjectId(ConfigReader.getFirebaseProjectId(context))
                        .setStorageBucket(ConfigReader.getFirebaseStorageBucket(context))
                        .build();
                FirebaseApp.initializeApp(context,firebaseOption);
            }
            else{
                // An app was already registered, by initFromRes or elsewhere, so the ConfigReader
                // values are not used and the existing options are only logged.
                FirebaseOptions firebaseOption = FirebaseApp.getInstance().getOptions();

                Logger.debug(TAG, "ApiKey -> "+ firebaseOption.getApiKey());
                Logger.debug(TAG, "ApplicationId -> "+ firebaseOption.getApplicationId());
                Logger.debug(TAG, "DatabaseUrl -> "+ firebaseOption.getDatabaseUrl());
                Logger.debug(TAG, "GcmSenderId -> "+ firebaseOption.getGcmSenderId());
                Logger.debug(TAG, "ProjectId -> "+ firebaseOption.getProjectId());
                Logger.debug(TAG, "StorageBucket -> "+ firebaseOption.getStorageBucket());
            }
        } catch (Exception e) {
        }
        // Sits after the try block, so analytics is requested even if building or initializing the
        // app threw.
        FirebaseAnalytics.getInstance(context);
        Logger.info(TAG, "FirebaseAnalytics Init called");

    }
    //google-services.json 필요
    public void initFromRes(Context context){
        // Unlike init, this skips super.init and reads the options with
        // FirebaseOptions.fromResource; an existing app is left as it is and any failure is
        // swallowed.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2]))
            return;
        try {
            if (FirebaseApp.getApps(context).isEmpty()) {
                FirebaseApp.initializeApp(context, FirebaseOptions.fromResource(context));
            }
        } catch (Exception e) {

        }
    }

    // Firebase classes that must be present for this integration to run
    @Override
    public boolean isClassRun(StackTraceElement stackTraceElement, String... classNames) {
        // The caller's class names are ignored; this fixed list is always what gets checked.
        // Adding a Firebase dependency here makes every guarded method return early when that
        // class is missing.
        return super.isClassRun(stackTraceElement,
                "com.google.firebase.FirebaseApp",
                "com.google.firebase.analytics.FirebaseAnalytics",
                "com.google.firebase.iid.FirebaseInstanceIdReceiver",
                "com.google.firebase.iid.FirebaseInstanceIdService",
                "com.google.firebase.iid.internal.FirebaseInstanceIdInternal",
                "com.google.firebase.messaging.FirebaseMessaging",
                "com.google.firebase.messaging.FirebaseMessagingService",
                "com.google.android.gms.measurement.AppMeasurementReceiver",
                "com.google.firebase.analytics.connector.AnalyticsConnector",
                "com.google.firebase.analytics.connector.AnalyticsConnectorImpl",
                "com.firebase.jobdispatcher.FirebaseJobDispatcher");
    }
}
