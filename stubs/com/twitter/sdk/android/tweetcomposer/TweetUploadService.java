// Stand-in for Twitter Kit: present so that TwitterApi's class check finds com.twitter.sdk.android.tweetcomposer.TweetUploadService.
package com.twitter.sdk.android.tweetcomposer;

public class TweetUploadService {
}
