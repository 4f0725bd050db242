/*
 * Handles Amazon account login and routes Amazon in-app purchases to AmazonPurchaseManager, as a
 * lazily created singleton. onCreate stores the activity and creates, once, a RequestContext whose
 * listener posts interactive authorization results to the stored callback. startLogin saves the
 * callback and asks for a token; a token goes straight to the callback, while a missing token or
 * an error starts interactive authorization that reports through that listener. Each entry point
 * is gated by isClassRun, which fails without a configured Amazon API key; pay and init use a
 * stricter gate that also needs the purchase receiver class.
 */
package com.belvilio.sdk.thirdparty.amazon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.AdsBase;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.thirdparty.amazon.iap.purchase.AmazonPurchaseManager;

public class AmazonApi extends AdsBase {
    private static final String tag = "AmazonApi";
    private static volatile AmazonApi instance;
    /**
     * Set by setUpRequestContext and cleared by onDestroy; results are delivered only while it is
     * non-null, because runOnUiThread goes through it.
     */
    private Activity activity = null;
    /**
     * Created once per onCreate cycle and cleared by onDestroy; startLogin needs it non-null.
     */
    private RequestContext requestContext = null;
    /**
     * Holds the latest callback given to startLogin. Both the token listener and the registered
     * authorize listener read this field when a result arrives, so a newer startLogin takes over
     * the result of an older pending one.
     */
    private Unlock.SdkCallback<String> callback = null;
    private AmazonApi() {
    }
    private void authorize(Context context) {
        // Starts interactive authorization on the stored request context. The result does not
        // return here but goes to the listener registered in setUpRequestContext.
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
                .addScopes(ProfileScope.profile(), ProfileScope.postalCode())
                .build());
    }

    private boolean setUpRequestContext(Activity activity) {

        Logger.debug(tag, "init()");

        if (activity == null) {
            return false;
        }

        // The activity is updated on every call, but the listener below is registered only when no
        // context exists, so repeated onCreate calls don't stack listeners.
        this.activity = activity;

        if (requestContext == null) {
            requestContext = RequestContext.create(activity);
            requestContext.registerListener(new AuthorizeListener() {
                @Override
                public void onSuccess(AuthorizeResult result) {

                    Logger.debug(tag, "Listener onSuccess()");

                    // Results are dropped when no callback is stored or onDestroy has cleared the
                    // activity; otherwise they are posted to the UI thread.
                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result.getAccessToken());
                            }
                        });
                    }
                }

                @Override
                public void onError(final AuthError authError) {

                    Logger.error(tag, "Listener onError()");

                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Every authorization error maps to LOGIN_FAILED; the AuthError
                                // itself is not passed on.
                                callback.onError(ErrorCodes.LOGIN_FAILED);
                            }
                        });
                    }
                }

                @Override
                public void onCancel(AuthCancellation authCancellation) {

                    Logger.debug(tag, "Listener onCancel()");

                    if (callback != null && AmazonApi.this.activity != null) {
                        AmazonApi.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCancel();
                            }
                        });
                    }
                }
            });
        }
        return true;
    }

    private void fetchUserProfile(final Context context) {
        // The fetched profile and any error are discarded, so nothing from this call reaches the
        // login callback.
        User.fetch(context, new Listener<User, AuthError>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(AuthError authError) {
            }
        });
    }
    public static AmazonApi getInstance() {
        if (instance == null) {
            synchronized (AmazonApi.class) {
                if (instance == null) {
                    instance = new AmazonApi();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // The base is set up with the flag false, and the purchase manager is started only when
        // the pay gate passes.
        super.init(context, false);
        if (isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            AmazonPurchaseManager.getInstance().init(context);
        }
    }
    @Override
    public boolean isClassRun(StackTraceElement element, String... values) {
        // An empty Amazon API key fails every gate before any class check and logs the calling
        // method's name from the stack frame.
        if (TextUtils.isEmpty(ConfigReader.getAmazonApiKey(superContext))) {
            Logger.error(tag, "isClassRun -> " + tag + ".getInstance()." + element.getMethodName() + "()");
            return false;
        } else {
            // values[0] becomes the second required class, or "" when absent or null. For example,
            // isPayClassRun adds the purchase ResponseReceiver, while plain calls pass nothing and
            // get "".
            return super.isClassRun(
                    element,
                    "com.amazon.identity.auth.device.workflow.WorkflowActivity",
                    values != null && values.length > 0 && values[0] != null ? values[0] : "");
        }
    }
    public boolean isPayClassRun(StackTraceElement element) {
        return isClassRun(element, "com.amazon.device.iap.ResponseReceiver");
    }

    public void onCreate(Activity activity) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        Logger.debug(tag, "onCreate()");
        // The boolean result is ignored; a null activity leaves the context unset, so startLogin
        // later reports NOT_INITIALIZED.
        setUpRequestContext(activity);
    }

    public void onDestroy(Activity activity) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        Logger.debug(tag, "onDestroy()");
        // Clearing the context makes startLogin report NOT_INITIALIZED until onCreate runs again,
        // and the destroyed activity is let go.
        requestContext = null;
        this.activity = null;
    }

    public void onResume(Activity activity) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        Logger.debug(tag, "onResume()");
        if (requestContext != null) {
            // Lets the request context pick up a pending authorization when the user returns to
            // the activity; it is skipped before onCreate or after onDestroy.
            requestContext.onResume();
        }
    }

    /**
     * The source is not used past the gate; the purchase's outcome goes to the callback.
     */
    public void pay(Activity activity, String source, String sku, UnlockInterface.Callback<String> callback) {
        // When the pay gate fails, the callback's onFail receives the NOT_SUPPORTED code and
        // message, and no purchase starts.
        if (!isPayClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (callback != null){
                callback.onFail(ErrorCodes.NOT_SUPPORTED.getCode(), ErrorCodes.NOT_SUPPORTED.getMessage());
            }
            return;
        }
        AmazonPurchaseManager.getInstance().purchase(sku, callback);
    }

    public void signOut(Context context) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }

        Logger.debug(tag, "signOut()");

        // Signs out with the application context; the outcome is ignored and nothing is reported
        // to a caller.
        AuthorizationManager.signOut(context.getApplicationContext(), new Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void response) {
            }

            @Override
            public void onError(AuthError authError) {
            }
        });
    }

    public void startLogin(final Context context, final Unlock.SdkCallback<String> callback) {

        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            // A failed gate still reports NOT_SUPPORTED to a non-null callback.
            if (callback != null) {
                callback.onError(ErrorCodes.NOT_SUPPORTED);
            }
            return;
        }

        Logger.debug(tag, "startLogin()");

        // With a null callback, no token is requested at all.
        if (callback != null) {
            if (requestContext != null) {
                this.callback = callback;
                AuthorizationManager.getToken(context, new Scope[]{ProfileScope.profile(), ProfileScope.postalCode()},
                        new Listener<AuthorizeResult, AuthError>() {
                            /* getToken returns authorization result along with the
                             * access token. */
                            @Override
                            public void onSuccess(final AuthorizeResult result) {
                                // A null token leads to the interactive flow, whose result arrives
                                // through the registered listener.
                                if (result.getAccessToken() != null) {

                                    Logger.debug(tag, "getToken onSuccess()");
                                    fetchUserProfile(context);

                                    // Reads the field rather than the parameter, so a callback set
                                    // by a later startLogin receives this result.
                                    if (AmazonApi.this.callback != null && activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AmazonApi.this.callback.onSuccess(result.getAccessToken());
                                            }
                                        });
                                    }
                                } else {
                                    authorize(context);
                                }
                            }

                            /* getToken failed with error. */
                            @Override
                            public void onError(final AuthError authError) {
                                // Any token error also falls back to interactive authorization
                                // rather than reporting failure directly.
                                authorize(context);
                            }
                        });
            } else {
                // Reported synchronously on the calling thread, unlike the other outcomes, which
                // are posted to the UI thread.
                callback.onError(ErrorCodes.NOT_INITIALIZED);
            }
        }
    }
}
