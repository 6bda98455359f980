/*
 * Shows the diary of visited events. The async load returns DB.loadVisitedEvents instead of a
 * section query, and the empty-list text is set after each load. Any item change reloads the whole
 * list.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Intents;

public class CultureActivity extends ListItemActivity {

    @Override
    public AsyncResult onLoadAsyncData(Object... params) {
        AsyncResult result = new AsyncResult();
        result.put("listables", DB.loadVisitedEvents());

        return result;
    }

    @Override
    public void afterLoadAsyncData(AsyncResult result) {
        // The empty text is set after every load, so it is in place whenever the list turns out
        // empty.
        textView.setText(getEmptyListText());
    }

    @Override
    public void onItemChange(Item itemToChange) {
        // A full reload is used rather than updating one row.
        loadData();
    }

    public static Intent intent(Context context) {
        Intent intent = Intents.intent(context, R.string.activity_culture);
        intent.putExtra("PARAM_SECTION_GUID", DashboardItem.DIARY.guid);

        return intent;
    }

    @Override
    protected CharSequence getEmptyListText() {
        return getString(R.string.diary_empty_list);
    }

}
