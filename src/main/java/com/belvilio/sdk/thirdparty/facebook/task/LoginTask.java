package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;

public class LoginTask {

    public LoginTask(FacebookUtilAct act, String[] permissions, boolean withPublish) {
    }

    public void start() {
    }
}
