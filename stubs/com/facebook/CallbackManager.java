// Stand-in for the Facebook SDK (core): the activity-result router. The stand-in dialogs and login
// answer their callbacks directly, so no result is ever pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // This always returns false, while the SDK returns true for results it handles.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
