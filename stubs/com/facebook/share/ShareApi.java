// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.share.ShareApi.
package com.facebook.share;

public class ShareApi {
}
