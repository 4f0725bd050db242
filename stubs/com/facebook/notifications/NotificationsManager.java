// Stand-in for the Facebook SDK: present so that FacebookApi's class check finds com.facebook.notifications.NotificationsManager.
package com.facebook.notifications;

public class NotificationsManager {
}
