package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;

public class ShareLinkTask {

    public ShareLinkTask(FacebookUtilAct act, String contentUrl, String title, String imageUrl, String description) {
    }

    public void start() {
    }
}
