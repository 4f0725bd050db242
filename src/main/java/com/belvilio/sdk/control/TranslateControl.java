package com.belvilio.sdk.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvilio.UnlockInterface;
import com.belvilio.sdk.data.ErrorCodes;
import com.belvilio.sdk.server.api.ServerResponse;
import com.belvilio.sdk.server.api.TranslateRequest;
import com.belvilio.sdk.util.HttpClient;

import org.json.JSONArray;

/**
 * Machine translation by the platform server: the strings come back translated, in their order.
 */
public class TranslateControl {

    private static Context context;

    /**
     * Keeps the context for translations asked without one. The listener has nothing to hear.
     */
    public static void init(Context ctx, UnlockInterface.InitListener listener) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    /**
     * Asks the server on a worker thread; the callback (may be null) answers on the main thread.
     */
    public static void translate(Context ctx, String[] strings, String language, final UnlockInterface.Callback<String[]> callback) {
        Context from = ctx != null ? ctx : context != null ? context : SdkInitControl.getContext();
        final TranslateRequest request = new TranslateRequest(from, strings != null ? strings : new String[0], language);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerResponse response = new ServerResponse(HttpClient.execute(request));
                final JSONArray answer = response.isSuccess() ? response.getDataArray() : null;
                final ErrorCodes.ErrorInfo error = answer == null ? response.getError() : null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (error != null) {
                            callback.onFail(error.getCode(), error.getMessage());
                            return;
                        }
                        String[] translated = new String[answer.length()];
                        for (int i = 0; i < translated.length; i++) {
                            translated[i] = answer.optString(i);
                        }
                        callback.onSuccess(translated);
                    }
                });
            }
        }).start();
    }
}
