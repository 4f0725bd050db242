// Stand-in for the Facebook SDK (share): the app invite dialog. A shown invite is sent at once and
// answered with the result data {"didComplete": true}.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public AppInviteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected Result resultFor(AppInviteContent content) {
        Bundle data = new Bundle();
        data.putBoolean("didComplete", true);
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
