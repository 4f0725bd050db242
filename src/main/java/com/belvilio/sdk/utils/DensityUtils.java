package com.belvilio.sdk.utils;

import android.content.Context;

/**
 * Unit conversions for the SDK's views.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for positive values: 11 dp at density 1.5 is 16.5
        // + 0.5, so 17 px.
        return (int) (dp * density + 0.5f);
    }
}
