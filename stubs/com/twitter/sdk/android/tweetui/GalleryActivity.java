// Stand-in for Twitter Kit: present so that TwitterApi's class check finds com.twitter.sdk.android.tweetui.GalleryActivity.
package com.twitter.sdk.android.tweetui;

public class GalleryActivity {
}
