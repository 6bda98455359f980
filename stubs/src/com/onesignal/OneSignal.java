// Stand-in for com.onesignal.OneSignal of the OneSignal SDK, with no push service: init keeps the
// opened-notification handler and gives the device a player id, kept under GT_PLAYER_ID in the
// SDK's preferences file "OneSignal"; tags are kept in that file too (values as strings, an empty
// value deletes the tag). The host delivers a push the user opened with openNotification.
// Callbacks come later on the main thread; calls made before init wait for it.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static final String PREFS = OneSignal.class.getSimpleName();
    private static final String PLAYER_ID = "GT_PLAYER_ID";
    private static final String TAGS = "ONESIGNAL_TAGS";

    private static Context appContext;
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static boolean locationShared = true;
    private static final List<Runnable> waitingForInit = new ArrayList<>();

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * No Play services prompt exists here to disable.
         */
        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        /**
         * No push arrives here while the app is in focus, so there is nothing to display.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(context, openedHandler);
        }
    }

    private static void init(Context context, NotificationOpenedHandler handler) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        notificationOpenedHandler = handler;
        SharedPreferences prefs = prefs();
        if (prefs.getString(PLAYER_ID, null) == null) {
            prefs.edit().putString(PLAYER_ID, UUID.randomUUID().toString()).apply();
        }
        Log.i(TAG, "init, player id " + prefs.getString(PLAYER_ID, null));
        for (Runnable runnable : waitingForInit) {
            runnable.run();
        }
        waitingForInit.clear();
    }

    /**
     * The host's way to deliver a push the user opened to the handler kept by init.
     */
    public static void openNotification(OSNotificationOpenResult result) {
        if (notificationOpenedHandler != null) {
            notificationOpenedHandler.notificationOpened(result);
        }
    }

    public static void setLocationShared(boolean enable) {
        locationShared = enable;
        Log.i(TAG, "location shared " + locationShared);
    }

    /**
     * The player id, and no registration id: no push service gives one here.
     */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        afterInit(new Runnable() {
            @Override
            public void run() {
                final String playerId = prefs().getString(PLAYER_ID, null);
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.idsAvailable(playerId, null);
                    }
                });
            }
        });
    }

    public static void getTags(final GetTagsHandler handler) {
        afterInit(new Runnable() {
            @Override
            public void run() {
                final JSONObject tags = tags();
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.tagsAvailable(tags);
                    }
                });
            }
        });
    }

    public static void sendTags(final JSONObject keyValues) {
        afterInit(new Runnable() {
            @Override
            public void run() {
                JSONObject tags = tags();
                try {
                    Iterator<String> keys = keyValues.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = keyValues.get(key).toString();
                        if (value.isEmpty()) {
                            tags.remove(key);
                        } else {
                            tags.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "sendTags", e);
                }
                prefs().edit().putString(TAGS, tags.toString()).apply();
            }
        });
    }

    private static JSONObject tags() {
        try {
            return new JSONObject(prefs().getString(TAGS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void afterInit(Runnable runnable) {
        if (appContext == null) {
            waitingForInit.add(runnable);
        } else {
            runnable.run();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
