// Stand-in for Google Play services (auth): Google sign-in. The account picker is SignInStandInActivity,
// which signs in an account and id token derived from the server client id given to requestIdToken.
// One account is signed in per process: silent sign-in is done only after an interactive one.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleSignInApi {
    private static final String EXTRA_CLIENT_ID = "serverClientId";
    private static final String EXTRA_PROFILE = "requestProfile";
    private static final String EXTRA_EMAIL = "requestEmail";
    private static final String EXTRA_ID = "requestId";
    static final String EXTRA_STATUS = "statusCode";
    private static final String EXTRA_MESSAGE = "statusMessage";
    private static final String EXTRA_ACCOUNT_ID = "accountId";
    private static final String EXTRA_ID_TOKEN = "idToken";
    private static final String EXTRA_DISPLAY_NAME = "displayName";

    /**
     * This stub keeps the account only in this static field, so silent sign-in fails after the
     * process restarts, while Google's silent sign-in can reuse a sign-in from an earlier launch.
     */
    private static GoogleSignInAccount signedIn;

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = signedIn;
        return new OptionalPendingResult<>(account == null ? null
                : new GoogleSignInResult(account, new Status(CommonStatusCodes.SUCCESS, null)));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        return new Intent(client.getContext(), SignInStandInActivity.class)
                .putExtra(EXTRA_CLIENT_ID, options.serverClientId)
                .putExtra(EXTRA_PROFILE, options.requestProfile)
                .putExtra(EXTRA_EMAIL, options.requestEmail)
                .putExtra(EXTRA_ID, options.requestId);
    }

    /** Rebuilds the picker's answer; no data is no result (null), foreign data an INTERNAL_ERROR failure. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (!data.hasExtra(EXTRA_STATUS)) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.INTERNAL_ERROR, "No sign-in result"));
        }
        Status status = new Status(data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR),
                data.getStringExtra(EXTRA_MESSAGE));
        if (status.getStatusCode() != CommonStatusCodes.SUCCESS) {
            return new GoogleSignInResult(null, status);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID),
                data.getStringExtra(EXTRA_ID_TOKEN), data.getStringExtra(EXTRA_DISPLAY_NAME)), status);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedIn = null;
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS, "Signed out"));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        // This stub only forgets the local account, just as signOut does, so nothing is revoked on
        // any server.
        signedIn = null;
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS, "Access revoked"));
    }

    /**
     * The picker's side: signs in the account derived from the request's server client id and answers
     * with it; without a client id the app is misconfigured and the answer is DEVELOPER_ERROR.
     */
    static Intent signIn(Intent request) {
        String clientId = request.getStringExtra(EXTRA_CLIENT_ID);
        Intent answer = new Intent();
        // This stub refuses a request without a server client id with DEVELOPER_ERROR, while
        // Google signs the user in anyway and just gives no id token.
        if (TextUtils.isEmpty(clientId)) {
            return answer.putExtra(EXTRA_STATUS, CommonStatusCodes.DEVELOPER_ERROR)
                    .putExtra(EXTRA_MESSAGE, "No server client id (requestIdToken)");
        }
        UUID seed = UUID.nameUUIDFromBytes(clientId.getBytes(StandardCharsets.UTF_8));
        String id = String.valueOf(seed.getMostSignificantBits() & Long.MAX_VALUE);
        Map<String, String> claims = new LinkedHashMap<>();
        claims.put("aud", clientId);
        claims.put("sub", id);
        if (request.getBooleanExtra(EXTRA_EMAIL, false)) {
            claims.put("email", "player" + id + "@example.com");
        }
        // This stub's token is an unsigned JWT with alg none, unlike Google's id tokens, which are
        // signed and can be checked against Google's keys.
        String idToken = base64("{\"alg\":\"none\"}") + "." + base64(new JSONObject(claims).toString()) + ".";
        signedIn = new GoogleSignInAccount(request.getBooleanExtra(EXTRA_ID, false) ? id : null, idToken,
                request.getBooleanExtra(EXTRA_PROFILE, false) ? "Player " + id : null);
        return answer.putExtra(EXTRA_STATUS, CommonStatusCodes.SUCCESS)
                .putExtra(EXTRA_ACCOUNT_ID, signedIn.getId())
                .putExtra(EXTRA_ID_TOKEN, signedIn.getIdToken())
                .putExtra(EXTRA_DISPLAY_NAME, signedIn.getDisplayName());
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
