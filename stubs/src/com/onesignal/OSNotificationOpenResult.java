// Stand-in for com.onesignal.OSNotificationOpenResult of the OneSignal SDK: a push the user opened.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
