// Stand-in for Google Play services (common): the result of an API call. The stand-in's calls answer at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    protected final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "PendingResult{" + result + "}";
    }
}
