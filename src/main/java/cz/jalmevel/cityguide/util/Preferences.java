/*
 * Provides typed access to the app's stored settings: new-message count, event filter range,
 * notification toggle, selected tag GUIDs, Twitter tokens, last app version, developer flag,
 * preparator name. The getLong, getString and other helpers come from AbstractPreferences, and
 * each key constant names one stored entry. Some getters pass a default, while others return
 * whatever the base class yields for a missing key.
 */
package cz.jalmevel.cityguide.util;

import android.content.Context;

import cz.jalmevel.preferences.AbstractPreferences;
import cz.jalmevel.util.CalendarUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Preferences extends AbstractPreferences {

    public static final String SHOW_NOTIFICATIONS = "SHOW_NOTIFICATIONS";
    public static final String EVENT_FILTER_FROM = "EVENT_FILTER_FROM";
    public static final String EVENT_FILTER_TO = "EVENT_FILTER_TO";
    public static final String NEW_MESSAGES_COUNT = "NEW_MESSAGES_COUNT";
    public static final String SELECTED_TAGS = "SELECTED_TAGS";
    public static final String LAST_APP_VERSION = "LAST_APP_VERSION";
    public static final String TWITTER_TOKEN = "TWITTER_TOKEN";
    public static final String TWITTER_TOKEN_SECRET = "TWITTER_TOKEN_SECRET";
    public static final String IS_DEVELOPER = "IS_DEVELOPER";
    public static final String PREPARATOR_NAME = "PREPARATOR_NAME";
    public static final String LANGUAGE = "LANGUAGE";

    public Preferences(Context c) {
        super(c);
    }

    // /////////////// NEW MESSAGES COUNT ////////////////////////////

    public long getNewMessagesCount() {
        // Returns 0 when nothing has been stored.
        return getLong(NEW_MESSAGES_COUNT, 0l);
    }

    public void putNewMessagesCount(long count) {
        putLong(NEW_MESSAGES_COUNT, count);
    }

    // /////////////// EVENT ////////////////////////////

    public Date getFilterEventFrom() {
        // The no-default getLong gives a Long, and null is treated as unset. An unset filter start
        // falls back to the current time instead of a stored date.
        Long date = getLong(EVENT_FILTER_FROM);
        if (date == null) {
            return CalendarUtils.now();
        }
        return new Date(date);
    }

    public void putFilterEventFrom(Date from) {
        // from must not be null, because getTime is called on it directly.
        putLong(EVENT_FILTER_FROM, from.getTime());
    }

    public Date getFilterEventTo() {
        // Same as the filter start: an unset end falls back to the current time.
        Long date = getLong(EVENT_FILTER_TO);
        if (date == null) {
            return CalendarUtils.now();
        }
        return new Date(date);
    }

    public void putFilterEventTo(Date to) {
        putLong(EVENT_FILTER_TO, to.getTime());
    }

    // /////////////// NOTIFICATIONS ////////////////////////////

    public boolean getShowNotifications() {
        // Notifications count as on until the user turns them off.
        return getBoolean(SHOW_NOTIFICATIONS, true);
    }

    public void putShowNotifications(boolean show) {
        putBoolean(SHOW_NOTIFICATIONS, show);
    }

    // /////////////// TAGS ////////////////////////////

    /**
     * @return {@link Set<Long>} tagGUIDs
     */
    public Set<Long> getTags() {
        // The empty set is the default returned when no tags are stored.
        Set<Long> tags = new HashSet<Long>();
        return getLongSet(SELECTED_TAGS, tags);
    }

    public String getTagGuidsAsString() {
        // Reads the raw stored text for the same key as putTags and swaps ';' for ','. For
        // example, "3;7" becomes "3,7", and with nothing stored the result is "".
        return getString(SELECTED_TAGS, "").replace(";", ",");
    }

    public void putTags(Set<Long> tags) {
        putLongSet(SELECTED_TAGS, tags);
    }

    public String getTwitterToken() {
        return getString(TWITTER_TOKEN);
    }

    public void putTwitterToken(String token) {
        putString(TWITTER_TOKEN, token);
    }


    public String getTwitterTokenSecret() {
        return getString(TWITTER_TOKEN_SECRET);
    }


    public void putTwitterTokenSecret(String tokenSecret) {
        putString(TWITTER_TOKEN_SECRET, tokenSecret);
    }

    /**
     * Vraci nazev posledni verze aplikace ulozene v preferencich
     */
    public String getLastAppVersion() {
        return getString(LAST_APP_VERSION);
    }

    public void putLastAppVersion(String version) {
        putString(LAST_APP_VERSION, version);
    }

    /**
     * DeveloperUtils.isDeveloper unboxes this value into a boolean.
     */
    public Boolean getIsDeveloper() {
        return getBoolean(IS_DEVELOPER);
    }

    public void putIsDeveloper(Boolean val) {
        putBoolean(IS_DEVELOPER, val);
    }

    /**
     * DeveloperUtils builds the output URLs from this value. It is saved from the content update
     * URL before a restart.
     */
    public String getPreparatorName() {
        return getString(PREPARATOR_NAME);
    }

    public void putPreparatorName(String val) {
        putString(PREPARATOR_NAME, val);
    }

}
