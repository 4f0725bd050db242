package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;

public class AppInviteTask {

    public AppInviteTask(FacebookUtilAct act, String appLinkUrl, String previewImageUrl, String promotionText, String promotionCode) {
    }

    public void start() {
    }
}
