package cz.jalmevel.cityguide.workmanager;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.DashboardActivity;
import cz.jalmevel.cityguide.ItemDetailActivity;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.ItemDao;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressLint("WrongConstant")
public class NotificationCreator {

    private static final String TAG = NotificationCreator.class.getSimpleName();

    /**
     * Runs only when at least one attribute type is subscribed. Street items get a day-before
     * notice; items from the cleaning list get a week-ahead notice and then a day-before notice.
     * endDate records which notices were sent so later runs skip them.
     */
    public static void handleAlarm(Context context) {

        List<Integer> subscribedTypes = AppUtils.getSubscribedAttributeTypes(context);

        if (subscribedTypes.size() > 0) {

            Content content = AppUtils.loadContent();
            String userStreet = content.getUserStreet();

            if (StringUtils.isNotEmpty(userStreet)) {
                // The stored street may hold several names joined by ", "; each part is matched
                // separately.
                List<String> street = Arrays.asList(userStreet.split(", "));
                // A set, so an item matched by several attributes or street parts is notified
                // once.
                Set<Long> streetItems = new HashSet<>();

                List<Attribute> attributes = DB.loadStreetsForCleaning(street, subscribedTypes);
                for (Attribute attribute : attributes) {
                    streetItems.add(attribute.getAttributeItem());
                }

                ItemDao itemDao = DB.createSession().getItemDao();


                // Counted from the start of today, so the isSameDay checks compare calendar days
                // rather than exact times.
                Date tomorrow = CalendarUtils.shiftDays(CalendarUtils.dayStart(), 1);

                for (Long itemId : streetItems) {

                    Item item = itemDao.load(itemId);
                    if (item != null) {

                        // A null endDate means nothing was sent yet. Setting it to the start date
                        // after notifying stops the next run from sending the notice again.
                        if (CalendarUtils.isSameDay(tomorrow, item.getStartDate()) && item.getEndDate() == null) {
                            // tentokrat poslu NF
                            createNotification(context, item);
                            item.setEndDate(item.getStartDate());
                            itemDao.update(item);
                        }
                    }
                }
            }

            // priprav notifikace pro blokove cisteni
            ArrayList<Long> itemsToNotify = Application.App.getNotificationForCleaningList();
            if (!itemsToNotify.isEmpty()) {
                ItemDao itemDao = DB.createSession().getItemDao();

                Date tomorrow = CalendarUtils.shiftDays(CalendarUtils.dayStart(), 1);
                Date nextWeek = CalendarUtils.shiftDays(CalendarUtils.dayStart(), 7);
                Item item;

                Log.i(TAG, itemsToNotify.size() + "");

                // endDate goes from null, to epoch 0 once the week-ahead notice is sent, to the
                // start date once the day-before notice is sent.
                for (Long itemID : itemsToNotify) {
                    item = itemDao.load(itemID);
                    if (item != null) {
                        // pokud je start za 7 dni a endDate je null, poslu notifikaci a nastavim endDate na 0
                        if (CalendarUtils.isSameDay(nextWeek, item.getStartDate()) && item.getEndDate() == null) {
                            createNotificationForCleaning(context, item);
                            item.setEndDate(new Date(0));
                            itemDao.update(item);
                        }

                        // pokud je endDate pro NF nastaven null nebo 0, poslu notifikaci a nastavim endDate na start
                        if (CalendarUtils.isSameDay(tomorrow, item.getStartDate()) && (item.getEndDate() == null || item.getEndDate().getTime() == 0)) {
                            createNotificationForCleaning(context, item);
                            item.setEndDate(item.getStartDate());
                            itemDao.update(item);
                        }

                    }

                }

            }
        }
    }

    public static void createNotificationForCleaning(Context context, Item item) {
        String title = "Blokové čištění";
        String message = CalendarUtils.format(item.getStartDate(), "d. MMM. yyyy") + " - Proběhne blokové čištění v oblasti " + item.getTitle();
        createNotification(context, title, message, item.getGuid());
    }

    /**
     * The id is used as both the PendingIntent request code and the notification id. A later
     * notice for the same id replaces the shown one, and FLAG_UPDATE_CURRENT refreshes the
     * existing intent's extras.
     */
    public static void createNotification(Context context, String title, String message, Long id) {
        String CHANNEL_ID = "channelCleaning";

        // Called before every notification. On API 26+ a notification without a registered channel
        // is not shown. Re-creating an existing channel with the same values changes nothing.
        createNotificationChannel(context, CHANNEL_ID);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_onesignal_large_icon_default))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = ItemDetailActivity.intent(context, id, true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(DashboardActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(id.intValue(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the id allows you to update the notification later on.
        mNotificationManager.notify(id.intValue(), mBuilder.build());
    }

    /**
     * Builds the day-before notice for a street item, titled with the item's title and subtitle.
     */
    public static void createNotification(Context context, Item item) {
        String CHANNEL_ID = "channelCleaning";
        // On API 26+ a notification without a registered channel is not shown.
        createNotificationChannel(context, CHANNEL_ID);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                        .setContentTitle(item.getTitle())
                        .setContentText(item.getSubtitle());
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = ItemDetailActivity.intent(context, item.getGuid());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(ItemDetailActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(item.getGuid().intValue(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the item guid allows you to update the notification later on.
        mNotificationManager.notify(item.getGuid().intValue(), mBuilder.build());
    }

    /**
     * Below API 26 there are no channels, so nothing is registered.
     */
    private static void createNotificationChannel(Context context, String CHANNEL_ID) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
