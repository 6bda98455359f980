/*
 * Builds settings checkboxes whose checked state is stored as booleans in one private preferences
 * file, and keeps push-segment subscriptions in step with them. Each checkbox factory reads its
 * starting state through getCheckedState, which defaults to checked. Each checkbox's change
 * listener writes the new state back through saveCheckState. The OneSignal variant also subscribes
 * or unsubscribes the segment, and the local variant schedules the starter job when the box is
 * checked. The unsubscribe-all dialog unchecks the listed widgets silently, then clears the stored
 * flags and all segments in bulk.
 */
package cz.jalmevel.cityguide.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.widget.CheckboxWidget;
import cz.jalmevel.cityguide.workmanager.StarterJobService;
import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import java.util.List;

public class SettingsUtils {
    /**
     * Name of the private SharedPreferences file used by every read and write here, so all flags
     * live in one file.
     */
    private static final String SETTINGS_FILE_KEY = "cz.jalmevel.cityguide.SETTINGS_FILE_KEY";

    public static String STREET_CISTENI_SUBSCRIBED_KEY = "STREET_CISTENI_SUBSCRIBED_KEY";
    public static String STREET_KONTEJNERY_SUBSCRIBED_KEY = "STREET_KONTEJNERY_SUBSCRIBED_KEY";
    public static String STREET_OSTATNI_SUBSCRIBED_KEY = "STREET_OSTATNI_SUBSCRIBED_KEY";
    public static String STREET_BIOKONTEJNERY_SUBSCRIBED_KEY = "STREET_BIOKONTEJNERY_SUBSCRIBED_KEY";
    public static String STREET_VETVEKONTEJNERY_SUBSCRIBED_KEY = "STREET_VETVEKONTEJNERY_SUBSCRIBED_KEY";

    /**
     * The value is both the segment name and the preference key, so the stored flag and the
     * subscription share one identifier. A value that was never saved starts checked.
     */
    public static CheckboxWidget createCheckBoxOnesignal(Context context, String text, String value) {
        List<String> subscribedChannels = null;
        boolean subscribed;
        if(subscribedChannels != null) {
            subscribed = subscribedChannels.contains(value);
        } else {
            subscribed = getCheckedState(context, value);
        }
        return new CheckboxWidget(text, subscribed) {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The base widget handles the toggle first. The segment is then updated, and after
                // that the new state is recorded, so the next load shows the last choice.
                super.onCheckedChanged(buttonView, isChecked);
                if(isChecked) {
                    OneSignalUtils.subscribeSegment(value);
                } else {
                    OneSignalUtils.unsubscribeSegment(value);
                }
                saveCheckState(context, value, isChecked);
            }
        };
    }

    /*
        Checkbox whose state is stored only in app preferences without any OneSignal binding.
        Checking it schedules the starter job.
     */
    public static CheckboxWidget createCheckBoxLocal(Context context, String text, String key) {
        // Unsaved keys default to true, so a new local checkbox appears checked until it is first
        // toggled.
        boolean subscribed = getCheckedState(context, key);
        return new CheckboxWidget(text, subscribed) {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                super.onCheckedChanged(buttonView, isChecked);
                // The state is saved before scheduling, so it is recorded even if scheduling
                // throws. Unchecking only saves false and schedules nothing.
                saveCheckState(context, key, isChecked);

                if(isChecked) {
                    // A new dispatcher backed by the Google Play driver is built on each check and
                    // passed to the starter service's schedule method.
                    FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                    StarterJobService.Companion.schedule(dispatcher);
                }
            }
        };
    }

    public static void saveCheckState(Context context, String channelName, boolean state) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCheckedState already sees the new value.
        SharedPreferences sharedPref = context.getSharedPreferences(SETTINGS_FILE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(channelName, state);
        editor.apply();
    }

    /**
     * Returns defaultValue when channelName has never been saved in the settings file.
     */
    public static boolean getCheckedState(Context context, String channelName, boolean defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(SETTINGS_FILE_KEY, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(channelName, defaultValue);
    }

    private static boolean getCheckedState(Context context, String channelName) {
        // Private shortcut whose default is true, so any key with no saved value reads as checked.
        return getCheckedState(context, channelName, true);
    }

    public static void showUnsubscribeAllDialog(final Context context, final StaticWidgetListModel model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.settings_unsubscribe_all_dialog)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // uncheckWithoutFireListener keeps each widget's onCheckedChanged from
                        // running, so no per-box unsubscribe or save happens. The two calls after
                        // the loop do that work in bulk.
                        for (StaticWidget sw : model) {
                            if (sw instanceof CheckboxWidget) {
                                ((CheckboxWidget)sw).uncheckWithoutFireListener();
                            }
                        }
                        saveUncheckedAll(context);
                        OneSignalUtils.unsubscribeAllSegments(context);
                    }
                })
                .setNegativeButton(R.string.no, null);

        Dialog dial = builder.create();
        dial.show();
    }

    private static void saveUncheckedAll(Context ctx) {
        // Only keys listed in the push_category_types array are reset to false. Any other keys in
        // the file keep their values.
        String[] tagKeys = ctx.getResources().getStringArray(R.array.push_category_types);
        for (String tag : tagKeys) {
            saveCheckState(ctx, tag, false);
        }
    }
}
