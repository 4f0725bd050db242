package com.belvilio.sdk.data;

/**
 * The SDK user signed in to the platform server. An empty id means nobody is signed in.
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();

    /**
     * No locking: login writes the three fields one by one.
     */
    private String userId = "";
    private String token = "";
    private int accountType;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Platform of the signed-in account (2 Facebook, 5 Twitter, ...).
     */
    public int getAccountType() {
        return accountType;
    }

    public void login(String userId, String token, int accountType) {
        // Null becomes "", so "empty id means signed out" holds for any input.
        this.userId = userId != null ? userId : "";
        this.token = token != null ? token : "";
        this.accountType = accountType;
    }

    public void logout() {
        // Logout also resets the account type to 0.
        login("", "", 0);
    }
}
