package com.belvilio.sdk.view.dialog;

import android.app.Activity;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.base.BaseDialog;

public class LoginDialog extends BaseDialog {
    private LoginDialog(Activity activity) {
        super(activity);
    }

    public static LoginDialog create(Activity activity) {
        return new LoginDialog(activity);
    }

    public LoginDialog setCallback(UnlockInterface.Callback<String> callback) {
        return this;
    }

    @Override
    protected void buildContent() {
    }
}
