package com.belvilio.sdk.thirdparty.facebook.task;

import com.belvilio.sdk.thirdparty.facebook.FacebookUtilAct;

public class SharePhotoTask {

    public SharePhotoTask(FacebookUtilAct act, android.graphics.Bitmap bitmap, String photoContentUrl) {
    }

    public void start() {
    }
}
