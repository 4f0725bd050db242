// Stand-in for the Facebook SDK (share): a photo or video of a media share.
package com.facebook.share.model;

public abstract class ShareMedia {
}
