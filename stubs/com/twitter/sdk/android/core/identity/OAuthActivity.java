// Stand-in for Twitter Kit: present so that TwitterApi's class check finds com.twitter.sdk.android.core.identity.OAuthActivity.
package com.twitter.sdk.android.core.identity;

public class OAuthActivity {
}
