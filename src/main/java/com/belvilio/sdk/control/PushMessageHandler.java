package com.belvilio.sdk.control;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class PushMessageHandler {
    public static void init(Activity act) {
    }

    public static void handleMessage(Context context, Map<String, String> data) {
    }
}
