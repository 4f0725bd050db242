// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.all.All.
package com.facebook.all;

public class All {
}
