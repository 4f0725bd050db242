package com.belvilio.sdk.server.api;

import android.content.Context;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * Translates strings into a language. Answers a JSON array with one translation a string.
 */
public class TranslateRequest extends ApiRequest {

    public TranslateRequest(Context context, String[] strings, String language) {
        super(context, "translate");
        // The strings go as the text of one JSON array. A null array throws here.
        put("strings", new JSONArray(Arrays.asList(strings)).toString());
        put("language", language);
    }
}
