// Stand-in for Login with Amazon: the signed-in customer, derived from the current access token.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class User {
    private final String userId;

    private User(String userId) {
        this.userId = userId;
    }

    /** Answers on the main Looper: the user of the current token, or an error when no one is authorized. */
    public static void fetch(Context context, final Listener<User, AuthError> listener) {
        final String token = AuthorizationManager.currentToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                listener.onError(new AuthError("No authorized user"));
            } else {
                listener.onSuccess(new User(UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString()));
            }
        });
    }

    public String getUserId() {
        return userId;
    }
}
