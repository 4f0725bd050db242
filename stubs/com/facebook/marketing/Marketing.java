// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.marketing.Marketing.
package com.facebook.marketing;

public class Marketing {
}
