// Stand-in for Login with Amazon: the activity-bound context that authorize answers through.
package com.amazon.identity.auth.device.api.workflow;

import android.app.Activity;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

public class RequestContext {
    private final Activity activity;
    private AuthorizeListener listener;

    private RequestContext(Activity activity) {
        this.activity = activity;
    }

    public static RequestContext create(Activity activity) {
        return new RequestContext(activity);
    }

    public void registerListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    /** Nothing waits for the app to come back: the stand-in's authorize answers at once. */
    public void onResume() {
    }

    /** Stand-in plumbing for AuthorizationManager. */
    public Activity getActivity() {
        return activity;
    }

    public AuthorizeListener getListener() {
        return listener;
    }
}
