// Stand-in for the Android Support Library's multidex (com.android.support:multidex, an AAR that Maven
// cannot compile against).
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /** Nothing to do: the host (the JVM, or a device on API 21 and up) loads every dex itself. */
    public static void install(Context context) {
    }
}
