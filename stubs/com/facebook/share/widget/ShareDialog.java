// Stand-in for the Facebook SDK (share): the share dialog. It can always show; a shown content is
// posted at once and answered with a post id derived from the content (see FacebookDialogBase).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends FacebookDialogBase<ShareContent, Sharer.Result> {

    public ShareDialog(Activity activity) {
        super(activity);
    }

    /**
     * Any content type passes here; the Facebook SDK checks each type.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void show(ShareContent content, Mode mode) {
        show(content);
    }

    @Override
    protected Sharer.Result resultFor(ShareContent content) {
        return new Sharer.Result(idOf(content));
    }

    public enum Mode {
        AUTOMATIC
    }
}
