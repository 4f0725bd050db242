// Stand-in for the Facebook SDK (internal dialog base): no screen is shown. show(content) works
// out the dialog's result from the content at once and answers the registered callback on the
// main thread, as the user had completed the dialog.
package com.facebook.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private FacebookCallback<RESULT> callback;

    protected FacebookDialogBase(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        // The callback manager is ignored, while the SDK delivers the result through its
        // onActivityResult.
        this.callback = callback;
    }

    public void show(CONTENT content) {
        Log.i("FacebookStandIn", getClass().getSimpleName() + " shows " + content);
        final RESULT result = resultFor(content);
        final FacebookCallback<RESULT> cb = callback;
        if (cb != null) new Handler(Looper.getMainLooper()).post(() -> cb.onSuccess(result));
    }

    /** The result of the completed dialog for this content. */
    protected abstract RESULT resultFor(CONTENT content);

    /** A numeric id that follows from the content's description. */
    protected static String idOf(Object content) {
        UUID uuid = UUID.nameUUIDFromBytes(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
        return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE);
    }
}
