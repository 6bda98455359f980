package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.util.Intents;

/**
 * The SOS tile: the items of the SOS section (emergency contacts) as a plain item list.
 */
public class SosActivity extends ListItemActivity {

    public static Intent intent(Context context) {
        Intent intent = Intents.intent(context, R.string.activity_sos);
        intent.putExtra("PARAM_SECTION_GUID", DashboardItem.SOS.guid);

        return intent;
    }
}
