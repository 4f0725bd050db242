package com.belvilio.sdk.control;

import android.content.Context;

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

    /**
     * The application context, so no Activity is kept alive by this static.
     */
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
        // Context order: the argument, then the one from init, then SdkInitControl's.
        Context from = ctx != null ? ctx : context != null ? context : SdkInitControl.getContext();
        // Null strings go to the server as an empty array.
        final TranslateRequest request = new TranslateRequest(from, strings != null ? strings : new String[0], language);
        HttpClient.executeAsync(request, new HttpClient.AnswerListener() {
            @Override
            public void onAnswer(ServerResponse response) {
                // With no callback the request is still sent and its answer is dropped.
                if (callback == null) {
                    return;
                }
                // A success without a data array counts as a failure, reported with the response's
                // own error.
                JSONArray answer = response.isSuccess() ? response.getDataArray() : null;
                if (answer == null) {
                    ErrorCodes.ErrorInfo error = response.getError();
                    callback.onFail(error.getCode(), error.getMessage());
                    return;
                }
                // The result's length follows the server's array, not the number of strings sent.
                String[] translated = new String[answer.length()];
                for (int i = 0; i < translated.length; i++) {
                    translated[i] = answer.optString(i);
                }
                callback.onSuccess(translated);
            }
        });
    }
}
