package com.belvilio.sdk.util.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pressed-state helpers for the SDK's widgets.
 */
public class UnlockUiUtils {

    /**
     * A text colour that switches to the pressed colour while pressed.
     */
    public static ColorStateList createColorStateList(Context context, int normalColorRes, int pressedColorRes) {
        // A ColorStateList takes the first matching state set. The empty set matches every state,
        // so it must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        // Colours go in the same order as states: pressed first, then normal.
        int[] colors = new int[]{
                context.getColor(pressedColorRes),
                context.getColor(normalColorRes)
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Swaps the icon inside the container to its pressed image while the container is touched.
     * The listener returns false, so the container's click listener still runs.
     */
    public static void bindIconTouch(Context context, View container, int iconViewId,
                                     final int normalDrawableRes, final int pressedDrawableRes) {
        // The icon must be inside the container, or the first touch throws on a null icon.
        final ImageView icon = container.findViewById(iconViewId);
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down, up and cancel change the icon. Moving off the container keeps the
                // pressed image until the finger lifts.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        icon.setImageResource(pressedDrawableRes);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        icon.setImageResource(normalDrawableRes);
                        break;
                }
                // Returning false leaves the event to the container, so its click listener still
                // fires.
                return false;
            }
        });
    }
}
