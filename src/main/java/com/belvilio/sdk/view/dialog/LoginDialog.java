package com.belvilio.sdk.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.belvilio.R;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.Unlock;
import com.belvilio.sdk.base.BaseDialog;
import com.belvilio.sdk.control.DialogManager;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.data.UserInfo;
import com.belvilio.sdk.server.api.LoginRequest;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.thirdparty.amazon.AmazonApi;
import com.belvilio.sdk.thirdparty.facebook.FacebookApi;
import com.belvilio.sdk.thirdparty.google.GoogleApi;
import com.belvilio.sdk.thirdparty.twitter.TwitterApi;
import com.belvilio.sdk.thirdparty.wechat.WechatApi;
import com.belvilio.sdk.util.HttpClient;
import com.belvilio.sdk.util.log.Logger;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.twitter.sdk.android.core.TwitterAuthToken;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's sign-in dialog: one button per platform (Facebook, Google, Twitter, Amazon, WeChat).
 * A tap signs in through the platform's wrapper, then to the platform server with the platform's
 * token; the user goes to UserInfo and, as {"user_id","token","account_type","platform"}, to the
 * game's onSuccess. A platform cancel leaves the dialog up for another choice; a platform or
 * server error closes it with onFail(code, message); closing it answers onCancel. Answers come
 * once, on the main thread.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "LoginDialog";

    /**
     * Every id must be in unlock_dialog_login, or findViewById returns null and buildContent
     * throws.
     */
    private static final int[] BUTTONS = {R.id.unlock_login_facebook, R.id.unlock_login_google,
            R.id.unlock_login_twitter, R.id.unlock_login_amazon, R.id.unlock_login_wechat, R.id.unlock_login_close};


    private UnlockInterface.Callback<String> callback;

    /**
     * The sign-in whose answer is awaited; the answers of any other are dropped.
     */
    private SignIn<?> pending;

    private LoginDialog(Activity activity) {
        super(activity);
        buildContent();
    }

    /**
     * The Activity's login dialog, kept with it (hidden while it is stopped).
     */
    public static LoginDialog create(Activity activity) {
        // There is one dialog per Activity. Calling create again returns the same dialog, and a
        // new setCallback replaces its callback.
        LoginDialog dialog = DialogManager.getInstance().findDialog(activity, LoginDialog.class);
        if (dialog == null) {
            dialog = new LoginDialog(activity);
            DialogManager.getInstance().addDialog(dialog);
        }
        return dialog;
    }

    public LoginDialog setCallback(UnlockInterface.Callback<String> callback) {
        this.callback = callback;
        // Answers of a sign-in started before this callback was set are dropped.
        pending = null;
        return this;
    }

    @Override
    protected void buildContent() {
        setTitle(R.string.unlock_login_title);
        setContentView(R.layout.unlock_dialog_login);
        // Only the close button and back close the dialog, and both answer onCancel.
        setCanceledOnTouchOutside(false);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.debug(TAG, "closed");
                // Clearing pending drops any late platform or server answer, so the game gets only
                // onCancel.
                pending = null;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.unlock_login_facebook) {
            // Constructing a SignIn makes it the pending one. Tapping another button drops the
            // answers of the earlier sign-in.
            FacebookApi.getInstance().startLogin(activity, new SignIn<AccessToken>("facebook") {
                @Override
                String tokenOf(AccessToken result) {
                    return result.getToken();
                }
            });
        } else if (id == R.id.unlock_login_google) {
            GoogleApi.getInstance().startLogin(activity, new SignIn<GoogleSignInAccount>("google") {
                @Override
                String tokenOf(GoogleSignInAccount result) {
                    return result.getIdToken();
                }
            });
        } else if (id == R.id.unlock_login_twitter) {
            TwitterApi.getInstance().startLogin(activity, new SignIn<TwitterAuthToken>("twitter") {
                @Override
                String tokenOf(TwitterAuthToken result) {
                    return result.token;
                }
            });
        } else if (id == R.id.unlock_login_amazon) {
            // Amazon and WeChat answer with the token itself, so the default tokenOf is used.
            AmazonApi.getInstance().startLogin(activity, new SignIn<String>("amazon"));
        } else if (id == R.id.unlock_login_wechat) {
            WechatApi.getInstance().startLogin(activity, new SignIn<String>("wechat"));
        } else if (id == R.id.unlock_login_close) {
            // cancel(), unlike dismiss(), runs the cancel listener, and so the game's onCancel.
            cancel();
        }
    }

    private void fail(ErrorCodes.ErrorInfo error) {
        Logger.error(TAG, "sign-in failed: " + error);
        // pending is cleared first, so nothing answers after onFail.
        pending = null;
        // dismiss(), not cancel(), so the game does not also get onCancel.
        dismiss();
        if (callback != null) {
            callback.onFail(error.getCode(), error.getMessage());
        }
    }

    /**
     * One platform sign-in: its answer (the platform's token) is taken to the platform server on a
     * worker thread, and the server's answer back to the main thread.
     */
    private class SignIn<T> implements Unlock.SdkCallback<T> {

        private final String platform;

        SignIn(String platform) {
            this.platform = platform;
            // The newest SignIn replaces any earlier one as the one whose answers count.
            pending = this;
            Logger.debug(TAG, "sign in with " + platform);
        }

        /**
         * The platform's token in the answer; Amazon and WeChat answer with it.
         */
        String tokenOf(T result) {
            // Never called with null, because onSuccess passes "" for a null result.
            return String.valueOf(result);
        }

        @Override
        public void onSuccess(T result) {
            if (pending != this) {
                return;
            }
            // A null result is sent to the server as an empty token.
            LoginRequest request = new LoginRequest(activity, platform, result != null ? tokenOf(result) : "");
            // pending is checked again in onServerAnswer, because the dialog may have been closed
            // while the request ran.
            HttpClient.executeAsync(request, new HttpClient.AnswerListener() {
                @Override
                public void onAnswer(ServerResponse response) {
                    onServerAnswer(response);
                }
            });
        }

        @Override
        public void onError(ErrorCodes.ErrorInfo errorInfo) {
            if (pending == this) {
                // An error without details is reported as LOGIN_FAILED.
                fail(errorInfo != null ? errorInfo : ErrorCodes.LOGIN_FAILED);
            }
        }

        @Override
        public void onCancel() {
            // The dialog stays up for another choice.
            if (pending == this) {
                Logger.debug(TAG, platform + " sign-in cancelled");
                // From here on, any later answer of this sign-in is dropped, and the game gets no
                // answer for it.
                pending = null;
            }
        }

        private void onServerAnswer(ServerResponse response) {
            if (pending != this) {
                return;
            }
            JSONObject data = response.getData();
            // A success answer without data counts as a failure too.
            if (!response.isSuccess() || data == null) {
                fail(response.getError());
                return;
            }
            // A missing field gives "" (or 0 for account_type), and the user is still signed in
            // with it.
            String userId = data.optString("user_id");
            String token = data.optString("token");
            int accountType = data.optInt("account_type");
            // UserInfo is updated before onSuccess, so the game can read it from there.
            UserInfo.getInstance().login(userId, token, accountType);
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("user_id", userId);
            user.put("token", token);
            user.put("account_type", accountType);
            user.put("platform", platform);
            Logger.info(TAG, "signed in with " + platform + ", user_id = " + userId);
            // Cleared before dismiss(), which does not run the cancel listener, so onSuccess is
            // the only answer.
            pending = null;
            dismiss();
            if (callback != null) {
                // The game gets e.g.
                // {"user_id":"42","token":"t","account_type":1,"platform":"google"}.
                callback.onSuccess(new JSONObject(user).toString());
            }
        }
    }
}
