// Stand-in for Firebase (app): the options that identify the app's Firebase project.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    private final String apiKey;
    private final String applicationId;
    private final String databaseUrl;
    private final String gcmSenderId;
    private final String projectId;
    private final String storageBucket;

    private FirebaseOptions(Builder builder) {
        apiKey = builder.apiKey;
        applicationId = builder.applicationId;
        databaseUrl = builder.databaseUrl;
        gcmSenderId = builder.gcmSenderId;
        projectId = builder.projectId;
        storageBucket = builder.storageBucket;
    }

    /** Reads the google-services string resources by name; null when the app has no google_app_id. */
    public static FirebaseOptions fromResource(Context context) {
        String applicationId = string(context, "google_app_id");
        // In this stub an empty google_app_id string passes this check and gives options with an
        // empty id, while Firebase treats an empty id as absent and returns null.
        if (applicationId == null) {
            return null;
        }
        return new Builder()
                .setApplicationId(applicationId)
                .setApiKey(string(context, "google_api_key"))
                .setDatabaseUrl(string(context, "firebase_database_url"))
                .setGcmSenderId(string(context, "gcm_defaultSenderId"))
                .setProjectId(string(context, "project_id"))
                .setStorageBucket(string(context, "google_storage_bucket"))
                .build();
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    public static final class Builder {
        private String apiKey;
        private String applicationId;
        private String databaseUrl;
        private String gcmSenderId;
        private String projectId;
        private String storageBucket;

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            this.gcmSenderId = gcmSenderId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setStorageBucket(String storageBucket) {
            this.storageBucket = storageBucket;
            return this;
        }

        public FirebaseOptions build() {
            // This stub builds without any check; Firebase's builder refuses options that have no
            // application id.
            return new FirebaseOptions(this);
        }
    }
}
