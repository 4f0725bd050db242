// Stand-in for Google Play services (auth): a signed-in Google account.
package com.google.android.gms.auth.api.signin;

/**
 * This stub has no email or photo, unlike Google's account.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
