// Stand-in for the Facebook SDK (share): the like dialog. A shown object is liked at once and
// answered with the result data {"didComplete": true, "completionGesture": "like"}.
package com.facebook.share.internal;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;

public class LikeDialog extends FacebookDialogBase<LikeContent, LikeDialog.Result> {

    public LikeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Result resultFor(LikeContent content) {
        Bundle data = new Bundle();
        data.putBoolean("didComplete", true);
        data.putString("completionGesture", "like");
        return new Result(data);
    }

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
