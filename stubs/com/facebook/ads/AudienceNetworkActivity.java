// Stand-in for the Facebook Audience Network SDK: present so that AudienceNetworkApi's class check
// finds com.facebook.ads.AudienceNetworkActivity.
package com.facebook.ads;

public class AudienceNetworkActivity {
}
