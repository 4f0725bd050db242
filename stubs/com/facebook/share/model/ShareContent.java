// Stand-in for the Facebook SDK (share): base of the shared contents. Each content describes
// itself in toString(), from which the stand-in dialogs derive the post id.
package com.facebook.share.model;

public abstract class ShareContent {

    ShareHashtag shareHashtag;

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + shareHashtag;
    }
}
