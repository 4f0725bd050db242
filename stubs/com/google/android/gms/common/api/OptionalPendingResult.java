// Stand-in for Google Play services (common): a result that may already be there (done) or not.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {

    /** A null result makes a result that is not done. */
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return result != null;
    }

    public R get() {
        if (result == null) {
            throw new IllegalStateException("Result is not ready");
        }
        return result;
    }
}
