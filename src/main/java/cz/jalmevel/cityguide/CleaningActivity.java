/*
 * Shows upcoming cleaning items. After the base class loads the section's list, the entries are
 * sorted by sortCleaning. Only Item entries whose start date is later than now are kept, in that
 * sorted order, and the filtered list is handed back to the base class to display.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.util.Intents;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CleaningActivity extends ListItemActivity {


    @Override
    public void onAsyncDataLoaded(AsyncResult result) {
        List<ListItem> listables = (List<ListItem>) result.get("listables");

        sortCleaning(listables);

        List<ListItem> resList = new ArrayList<>();

        for (ListItem l : listables) {
            // Entries that are not Items are dropped too, and each Item must have a start date.
            if (l instanceof Item && ((Item) l).getStartDate().after(new Date())) {
                resList.add(l);
            }
        }

        result.put("listables", resList);
        super.onAsyncDataLoaded(result);
    }

    public static Intent intent(Context context) {
        Intent intent = Intents.intent(context, R.string.activity_cleaning);
        // The section guid extra selects the cleaning dashboard section for the base list.
        intent.putExtra("PARAM_SECTION_GUID", DashboardItem.CLEANING.guid);

        return intent;
    }

    @Override
    protected CharSequence getEmptyListText() {
        return getString(R.string.empty_list_no_cleaning);
    }
}
