// Stand-in for Login with Amazon: authorization. authorize() succeeds at once with an access token
// derived from the app's package name and the scopes, and the process keeps it until signOut.
// Every answer is posted to the main Looper.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AuthorizationManager {
    private static String accessToken;

    private AuthorizationManager() {
    }

    /** Answers the listener registered on the request's context. */
    public static void authorize(AuthorizeRequest request) {
        StringBuilder seed = new StringBuilder(request.requestContext.getActivity().getPackageName());
        for (Scope scope : request.scopes) {
            seed.append('|').append(scope.getName());
        }
        final String token = "lwa." + UUID.nameUUIDFromBytes(seed.toString().getBytes(StandardCharsets.UTF_8));
        accessToken = token;
        final AuthorizeListener listener = request.requestContext.getListener();
        if (listener != null) {
            post(() -> listener.onSuccess(new AuthorizeResult(token)));
        }
    }

    /** The token of this process's authorization, or a null token before authorize succeeded. */
    public static void getToken(Context context, Scope[] scopes, Listener<AuthorizeResult, AuthError> listener) {
        final String token = accessToken;
        post(() -> listener.onSuccess(new AuthorizeResult(token)));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        accessToken = null;
        post(() -> listener.onSuccess(null));
    }

    static String currentToken() {
        return accessToken;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
