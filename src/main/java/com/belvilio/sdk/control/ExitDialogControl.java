/*
 * Shows a fresh exit confirmation on the given Activity each time and hands the player's choice to
 * the game's ExitGameCallback; nothing is kept between calls.
 */
package com.belvilio.sdk.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.belvilio.R;
import com.belvilio.UnlockInterface;
import com.belvilio.sdk.util.log.Logger;

/**
 * The exit-game dialog: "Exit game" leaves, "Back to game" returns (with the screen's current
 * orientation), Back or a tap outside cancels.
 */
public class ExitDialogControl {

    private static final String TAG = "ExitDialogControl";

    public static void show(final Activity act, final UnlockInterface.ExitGameCallback callback) {
        // Both are needed, since the builder needs the Activity and every choice reports through
        // the callback, so a missing one only logs and shows nothing.
        if (act == null || callback == null) {
            Logger.error(TAG, "show -> no activity or callback");
            return;
        }
        new AlertDialog.Builder(act)
                .setMessage(R.string.unlock_exit_message)
                .setPositiveButton(R.string.unlock_exit_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitGame();
                    }
                })
                .setNegativeButton(R.string.unlock_exit_back_to_game, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The orientation is read when the button is pressed, so a rotation while
                        // the dialog is open counts; landscape or an undefined orientation reports
                        // false.
                        callback.onReturnGame(act.getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // A button press dismisses the dialog rather than cancelling it, so
                        // onCancel does not follow onExitGame or onReturnGame.
                        callback.onCancel();
                    }
                })
                .show();
    }
}
