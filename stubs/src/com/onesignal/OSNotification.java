// Stand-in for com.onesignal.OSNotification of the OneSignal SDK: a received push.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
