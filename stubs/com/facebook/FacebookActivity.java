// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.FacebookActivity.
package com.facebook;

public class FacebookActivity {
}
