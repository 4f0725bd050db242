// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.messenger.Messenger.
package com.facebook.messenger;

public class Messenger {
}
