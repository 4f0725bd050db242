package com.belvilio.sdk.account;

import android.content.Context;

import com.belvilio.sdk.data.UserInfo;

/**
 * Platform of the SDK account signed in now (1 Google, 2 Facebook, 3 Amazon, 4 WeChat,
 * 5 Twitter; 0 nobody).
 */
public class AccountTypeProvider {

    /**
     * The context is unused; the value comes from UserInfo's current sign-in.
     */
    public static int getAccountType(Context context) {
        return UserInfo.getInstance().getAccountType();
    }
}
