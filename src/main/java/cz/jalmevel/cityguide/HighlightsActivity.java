/*
 * Shows the highlights section as a list: onLoadAsyncData puts DB.loadHighlights() into an
 * AsyncResult under the "listables" key, the first action-bar text opens the screen for adding a
 * highlight, and any item change reloads the whole list.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Intents;

public class HighlightsActivity extends ListItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first action-bar text becomes the "add new" entry that onActionClicked reacts to.
        actionBar.setAction1Text(R.string.highlight_add_new);
        actionBar.enableAction1Text(true);
    }

    @Override
    public AsyncResult onLoadAsyncData(Object... data) {
        AsyncResult result = new AsyncResult();
        result.put("listables", DB.loadHighlights());
        return result;
    }

    @Override
    public void onItemChange(Item item) {
        // Any changed item triggers a full reload, whichever section it belongs to; no single row
        // is patched.
        loadData();
    }

    @Override
    public void onActionClicked(View v) {
        // Only the first action-bar text is handled; clicks on other action views do nothing.
        if (v.getId() == R.id.actionbar_txtAction1)
            startActivity(HighlightAddActivity.intent(this));
    }

    public static Intent intent(Context context) {
        Intent intent = Intents.intent(context, R.string.activity_highlight);
        // The section GUID extra ties this screen to the highlights dashboard entry.
        intent.putExtra("PARAM_SECTION_GUID", DashboardItem.HIGHLIGHTS.guid);
        return intent;
    }
}
