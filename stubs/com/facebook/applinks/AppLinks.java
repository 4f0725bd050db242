// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.applinks.AppLinks.
package com.facebook.applinks;

public class AppLinks {
}
