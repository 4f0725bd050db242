package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;

public class LikePageTask {

    public LikePageTask(FacebookUtilAct act, String pageUrl) {
    }

    public void start() {
    }
}
