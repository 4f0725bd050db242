// Stand-in for Twitter Kit (core): the kit's logger; the stand-in kit logs nothing.
package com.twitter.sdk.android.core;

public class DefaultLogger {

    public DefaultLogger(int logLevel) {
    }
}
