/*
 * Runs Google sign-in for the SDK through two paths that share the static loginCallback. The
 * static start() stores the callback and tries a silent sign-in on a lazily built shared client.
 * If that result is ready at once, it goes straight to the callback. Otherwise start() either
 * reports a silent-sign-in error or launches UnlockActivity with this class's simple name as the
 * action. As an ActivityDelegate, the instance shows a hint view and a loading dialog, builds its
 * own client in onCreate(), and starts the sign-in screen. onActivityResult() then maps the
 * returned status to success, cancel or an error code and finishes the host activity.
 */
package com.belvilio.sdk.thirdparty.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.belvilio.R;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.UnlockActivity;
import com.belvilio.sdk.base.ActivityDelegate;
import com.belvilio.sdk.config.ConfigReader;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.utils.DensityUtils;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.view.widget.LoadingView;

public class GoogleLoginAct extends ActivityDelegate {

    /**
     * Shared client for the non-interactive calls (start, isLogin, logOut). getLoginClient()
     * builds it once and starts connecting it, and nothing in this class resets it.
     */
    private static GoogleApiClient loginApiClient;

    /**
     * Client for the interactive flow. It is replaced on every onCreate(), reconnected or
     * disconnected in onStart()/onStop(), and let go in onDestroy() with its activity.
     */
    private static GoogleApiClient apiClient;
    /**
     * Log tag made of GoogleApi.TAG, a dash and "GoogleLoginAct".
     */
    private static final String logTag = GoogleApi.TAG + "-" + GoogleLoginAct.class.getSimpleName();

    /**
     * Replaced by each showLoadingDialog() call, which dismisses the previous dialog first if it
     * is still showing.
     */
    private LoadingView loadingView;
    /**
     * Set to true by the dialog's cancel listener and to false just before the dialog is shown.
     * processSignInResult() checks it first and reports a cancel even when a result arrived.
     */
    private boolean cancelledByUser;

    private TextView hintView;

    /**
     * Set by hideLoadingDialog() so the cancel listener can tell that the flow already ended and
     * skip a second notifyCancel().
     */
    private boolean loadingDismissed;


    /**
     * Passed to startActivityForResult() and matched in onActivityResult(). A result with any
     * other request code is reported as GOOGLE_WRONG_REQUEST_CODE.
     */
    private static final int REQUEST_CODE_SIGN_IN = 9001;

    /**
     * Set by onConnected() when it gets a null bundle. Consumed only in onResume() on API level 19
     * and below, and cleared when the sign-in screen's result arrives.
     */
    private boolean pendingTokenFetch = false;

    /**
     * Assigned by start(), so the last caller wins. It is read by the notify helpers, which check
     * for null, and by handleSignInResult(), which calls it directly and so depends on start()
     * having set it.
     */
    private static Unlock.SdkCallback<GoogleSignInAccount> loginCallback;

    // 登入API 设置
    private static GoogleApiClient getLoginClient(Context context) {

        // Configure Google Sign In
        GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(ConfigReader.getGoogleClientId(context))
                        .requestProfile()
                        .requestEmail()
                        .requestId()
                        .build();

        // The options above are rebuilt on every call but are used only when the client is first
        // created. Later calls return the existing client whatever context they pass.
        if (loginApiClient == null) {
            loginApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
            // Connection starts here so that a later silentSignIn() on this client has a
            // connection under way.
            loginApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        }

        return loginApiClient;
    }


    public GoogleLoginAct(Activity activity) {
        super(activity);
    }

    @Override
    public void onPause() {
        Logger.debug(logTag, "FragmentActivity onPause");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }


    @Override
    public void onRestart() {

    }

    /**
     * Set by onStop() and never cleared. After the first stop, such as leaving for the sign-in
     * screen, every onStart() makes the hint visible.
     */
    private boolean stopped = false;

    @Override
    public void onStart() {
        Logger.debug(logTag, "FragmentActivity onStart");
        // The static field is copied into a local so the null check and connect() act on the same
        // reference.
        final GoogleApiClient apiClient = GoogleLoginAct.apiClient;
        if (apiClient != null) {
            apiClient.connect();
        }
        if (stopped) {
            showHintView();
        }
    }

    private void showHintView() {
        Logger.debug(logTag, "showTextView");
        hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        Logger.debug(logTag, "FragmentActivity onResume");

        // KITKAT is API level 19. The fetch happens only if onConnected() saw a null bundle and
        // onActivityResult() has not yet cleared the flag.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (this.pendingTokenFetch) {
                // Cleared before use so a later resume cannot repeat the fetch.
                this.pendingTokenFetch = false;
                Logger.debug(logTag, "在 onResume 中获取GP AccessToken");
                // the API Client has already connected, quick get Account info now
                OptionalPendingResult<GoogleSignInResult> opr =
                        Auth.GoogleSignInApi.silentSignIn(apiClient);

                // isDone() means a result is already cached. A pending one is not awaited here and
                // is reported as GOOGLE_SIGN_IN_NO_RESULT.
                if (opr.isDone()) {
                    handleSignInResult(opr.get());

                } else {
                    notifyError(ErrorCodes.GOOGLE_SIGN_IN_NO_RESULT);
                }

                // The host activity is finished whatever the outcome of the fetch.
                UnlockGameActivity.finish();
            }
        }
    }

    @Override
    public void onStop() {
        Logger.debug(logTag, "FragmentActivity onStop");
        stopped = true;
        final GoogleApiClient apiClient = GoogleLoginAct.apiClient;
        // disconnect() is called only on a connected client. onStart() reconnects it if the
        // delegate comes back.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        apiClient = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "FragmentActivity onCreate");

        // Each creation starts with no pending fetch. onConnected() may set it again later.
        this.pendingTokenFetch = false;
        hintView = new TextView(UnlockGameActivity);
        String hintText = UnlockGameActivity.getString(R.string.unlock_black_background_prompt);
        // Fallback text used when the string resource resolves to an empty string.
        if (TextUtils.isEmpty(hintText))
            hintText = "Please double-click the black background to go back";
        hintView.setText(hintText);
        hintView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(20);
        hintView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        hintView.setVisibility(View.INVISIBLE);

        // A width of 265 dp is converted to pixels for the device density, and the height wraps
        // the text. CENTER_IN_PARENT places the hint in the middle of the layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(UnlockGameActivity, 265), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout = new RelativeLayout(UnlockGameActivity);
        relativeLayout.addView(hintView, layoutParams);
        // Replaces the host activity's content with a layout that holds only the hidden hint.
        UnlockGameActivity.setContentView(relativeLayout);

        // Configure Google Sign In
        GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(ConfigReader.getGoogleClientId(UnlockGameActivity.getApplicationContext()))
                        .requestProfile()
                        .requestEmail()
                        .requestId()
                        .build();

        // Connection failures are only logged here. No callback is invoked, so the flow still
        // waits for the sign-in screen's result.
        final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Logger.error(logTag, "onConnectionFailed : " + connectionResult);
            }
        };

        final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // A non-null bundle is only logged. It does not trigger a token fetch.
                if (bundle != null) {
                    Logger.debug(logTag, "onConnected(have) : " + bundle.toString());

                } else {
                    Logger.error(logTag, "onConnected : null");
                    // Marks that onResume() should fetch the account itself. This is done only on
                    // API level 19 and below.
                    pendingTokenFetch = true;
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                // Suspension is only logged. No callback or flag changes.
                Logger.error(logTag, "onConnectionSuspended : " + i);
            }
        };

        // Build a GoogleApiClient with access to the Sign-In API and the options specified
        // by googleSignInOptions.
        apiClient = new GoogleApiClient.Builder(UnlockGameActivity)
                .enableAutoManage((FragmentActivity) UnlockGameActivity, connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

        // The dialog is shown before the sign-in screen starts, which also resets cancelledByUser
        // and loadingDismissed for this attempt.
        showLoadingDialog();

        // The intent comes from the client just built with enableAutoManage, which ties that
        // client's connection to the host FragmentActivity. The answer comes back to
        // onActivityResult() with code 9001.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        UnlockGameActivity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logTag, "FragmentActivity onActivityResult called, requestCode = "
                + requestCode
                + ", resultCode = " + resultCode);

        // The dialog is hidden first so loadingDismissed is true before any callback fires.
        hideLoadingDialog();
        // The sign-in screen has answered, so onResume must not fetch and report a second result.
        pendingTokenFetch = false;

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            Logger.debug(logTag, "onActivityResult Intent data = " + (data == null ? "null" : data.toString()));
            // data may be null here, so the extracted result may be null too;
            // processSignInResult() reports that case as GOOGLE_SIGN_IN_NO_RESULT.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            processSignInResult(result);
        } else {
            // The log text names 9001, the value of REQUEST_CODE_SIGN_IN.
            Logger.error(logTag, "onActivityResult()-- requestCode is not RC_SIGN_IN(9001)");
            notifyError(ErrorCodes.GOOGLE_WRONG_REQUEST_CODE);
        }
    }


    /**
     * The callback is optional, but the host activity is finished in every case.
     */
    private void notifySuccess(GoogleSignInAccount account) {
        if (loginCallback != null)
            loginCallback.onSuccess(account);
        UnlockGameActivity.finish();
    }

    // 登入回来数据处理
    private static void handleSignInResult(GoogleSignInResult result) {

        // Static form of processSignInResult() used by the silent paths in start() and onResume().
        // Any failure other than a cancel maps to GOOGLE_SIGN_IN_FAILED without the finer network,
        // internal or developer codes. This method does not finish any activity.
        Logger.debug(logTag, "OprSignInResult Start");
        if (result == null) {
            Logger.error(logTag, "GoogleSignInResult is null");
            loginCallback.onError(ErrorCodes.GOOGLE_SIGN_IN_NO_RESULT);
            return;
        }

        int statusCode = result.getStatus().getStatusCode();
        String statusMessage = result.getStatus().getStatusMessage();

        Logger.debug(logTag, "GoogelSignInReuslt--statusCode = " + statusCode
                + ", statusMessage = " + statusMessage
                + " isSuccess = " + result.isSuccess());
        // 解析失败
        if (!result.isSuccess()) {

            Logger.error(logTag, "GoogleSignInResult is not null, but is failure");

            // A user cancel goes to onCancel() rather than onError().
            if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Logger.error(logTag, "The sign in was cancelled by the user.");
                loginCallback.onCancel();

            } else {

                loginCallback.onError(ErrorCodes.GOOGLE_SIGN_IN_FAILED);
                Logger.error("GoogleLogin config error : AndroidManifest.xml CLIENT_ID");
            }

        } else if (result.isSuccess()) {
            // The account's name, ID token presence and id are only logged. The whole account
            // object is what the callback receives.
            GoogleSignInAccount acct = result.getSignInAccount();
            String displayName = acct.getDisplayName();
            String token = acct.getIdToken();
            String guid = acct.getId();
            Logger.debug(logTag, "Google signIn successfully, guid = " + guid + ", displayName = " + displayName + ", hasToken = " + (token != null));
            loginCallback.onSuccess(acct);
        } else {
            Logger.error(logTag, "handleSignInResult unknown error");
            loginCallback.onError(ErrorCodes.GOOGLE_UNKNOWN_ERROR);
        }

    }

    /**
     * The callback is optional. The activity is finished only for a non-null errorInfo, so a null
     * error reaches the callback but leaves the activity open.
     */
    private void notifyError(ErrorCodes.ErrorInfo errorInfo) {

        if (loginCallback != null)
            loginCallback.onError(errorInfo);

        // 防呆
        if (errorInfo != null) {
            UnlockGameActivity.finish();
        }
    }

    /**
     * The result depends only on the client being non-null. isConnected() is logged, not tested,
     * so a client that is still connecting counts as ready.
     */
    private static boolean isClientReady(GoogleApiClient client) {
        if (client != null) {
            Logger.debug(logTag, "isLogin -> isConnected = " + client.isConnected());
            return true;
        }
        return false;
    }


    /**
     * Reports a cancel when a callback is set, then always finishes the host activity.
     */
    private void notifyCancel() {
        if (loginCallback != null)
            loginCallback.onCancel();
        UnlockGameActivity.finish();
    }

    private void processSignInResult(GoogleSignInResult result) {

        // A cancel from the loading dialog takes priority over whatever result the sign-in screen
        // returned.
        if (cancelledByUser) {
            // 使用者取消
            notifyCancel();
            return;
        }

        if (result == null) {
            Logger.error(logTag, "GoogleSignInResult is null");
            notifyError(ErrorCodes.GOOGLE_SIGN_IN_NO_RESULT);
            return;
        }

        int statusCode = result.getStatus().getStatusCode();
        String statusMessage = result.getStatus().getStatusMessage();

        Logger.debug(logTag, "GoogelSignInReuslt--statusCode = " + statusCode
                + ", statusMessage = " + statusMessage
                + " isSuccess = " + result.isSuccess());
        // 解析失败
        if (!result.isSuccess()) {

            Logger.error(logTag, "GoogleSignInResult is not null, but is failure");

            // Default for any failing status not matched below. For example, a code other than
            // cancel, network, internal or developer error keeps GOOGLE_SIGN_IN_FAILED.
            ErrorCodes.ErrorInfo errorInfo = ErrorCodes.GOOGLE_SIGN_IN_FAILED;


            // A cancel returns before notifyError(), so it reaches onCancel() and never onError().
            if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Logger.error(logTag, "The sign in was cancelled by the user.");
                notifyCancel();
                return;

            } else if (statusCode == CommonStatusCodes.NETWORK_ERROR) {
                // 網路錯誤
                errorInfo = ErrorCodes.GOOGLE_NETWORK_ERROR;

            } else if (statusCode == CommonStatusCodes.INTERNAL_ERROR) {
                // Google内部错误
                errorInfo = ErrorCodes.GOOGLE_INTERNAL_ERROR;

            } else if (statusCode == CommonStatusCodes.DEVELOPER_ERROR) {
                // 配置错误（请检查AndroidManifest.xml）
                errorInfo = ErrorCodes.GOOGLE_DEVELOPER_ERROR;
                Logger.error(logTag, "GoogleLogin config error : AndroidManifest.xml CLIENT_ID");
            }

            // errorInfo always holds a value here, either the default or one of the matched codes.
            Logger.error(logTag, "GoogleLogin Error : " + errorInfo.toString());

            notifyError(errorInfo);

        } else if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String displayName = acct.getDisplayName();
            String token = acct.getIdToken();
            String guid = acct.getId();
            Logger.debug(logTag, "Google signIn successfully, guid = " + guid + ", displayName = " + displayName + ", hasToken = " + (token != null));

            // notifySuccess() also finishes the host activity, which ends the interactive flow.
            notifySuccess(acct);

            return;
        } else {
            Logger.error(logTag, "handleSignInResult unknown error");
            notifyError(ErrorCodes.GOOGLE_UNKNOWN_ERROR);
        }

    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it.
     */
    private void showLoadingDialog() {
        // 创建loadingDialog
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }

        loadingView = new LoadingView(UnlockGameActivity, true);
        // Touches outside the dialog do not cancel it, so the cancel listener runs only for other
        // cancel actions such as the back key.
        loadingView.setCanceledOnTouchOutside(false);
        loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Set even when the flow has already ended, so a later processSignInResult() call
                // would report a cancel.
                cancelledByUser = true;

                if (loadingDismissed) {
                    Logger.warn(logTag, "ProgressDialog is cancelled by the program");
                } else {
                    Logger.warn(logTag, "ProgressDialog is cancelled by the user");
                    // 啟動用戶取消登入事件
                    notifyCancel();
                }
            }
        });

        // Both flags are reset before show() so a cancel of this dialog counts as a user cancel.
        cancelledByUser = false;
        loadingDismissed = false;
        loadingView.show();
    }

    private void hideLoadingDialog() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        // Set even when no dialog was showing, which marks the flow as ended for the cancel
        // listener.
        loadingDismissed = true;
    }

    /**
     * Theme resource id the host activity can apply: a translucent, full-screen theme with no
     * title bar.
     */
    public static int getThemeResId() {
        return android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
    }

    /**
     * The first call creates and starts connecting the shared client, so any later call returns
     * true.
     */
    protected static boolean isLogin(Context context) {
        return isClientReady(getLoginClient(context));
    }

    /**
     * Sign-out and access revoke are both requested only on a connected client. Their pending
     * results are logged and not awaited.
     */
    protected static void logOut(Context context) {

        GoogleApiClient loginClient = getLoginClient(context);
        if (isClientReady(loginClient)) {
            if (loginClient.isConnected()) {
                PendingResult<Status> signOutPR = Auth.GoogleSignInApi.signOut(loginClient);
                Logger.debug(logTag, "logOut -> signOut = " + signOutPR.toString());

                PendingResult<Status> revokePR = Auth.GoogleSignInApi.revokeAccess(loginClient);
                Logger.debug(logTag, "logOut -> revokeAccess = " + revokePR.toString());
            }
        }
    }

    // silentSignIn 为 true 时只尝试静默登入，不弹出登入界面
    protected static void start(Context context, final Unlock.SdkCallback<GoogleSignInAccount> loginCallback, boolean silentSignIn) {


        // Stored statically so the delegate instance created later inside UnlockActivity reports
        // to the same callback.
        GoogleLoginAct.loginCallback = loginCallback;

        // A done result means a cached sign-in was available at once. It is handled without
        // opening any screen.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(getLoginClient(context));
        Logger.debug(logTag, "OptionalPendingResult Opr isDone = " + opr.isDone());
        if (opr.isDone()) {
            handleSignInResult(opr.get());
        } else {
            if (silentSignIn) {
                // In silent mode, a result that is not ready at once counts as a failure, even if
                // it would complete later.
                GoogleLoginAct.loginCallback.onError(ErrorCodes.GOOGLE_SILENT_SIGN_IN_FAILED);
            } else {
                Intent intent = new Intent(context, UnlockActivity.class);
                intent.setAction(GoogleLoginAct.class.getSimpleName());
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity,
                // such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

}
