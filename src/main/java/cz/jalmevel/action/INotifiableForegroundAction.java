package cz.jalmevel.action;

import android.app.Notification;
import android.content.Context;

/**
 * An action that ActionService can run as a foreground service: the notification it shows and
 * its id.
 */
public interface INotifiableForegroundAction {

    Notification getForegroundNotification(Context ctx);

    int getNotifyId();
}
