/*
 * Shows live departures for one bus stop item. onCreate loads the item and its stop id before the
 * base class is created. Loading and the refresh action both send a departure request through
 * ActionActivity. On success, the departures stored in DB as BUSSTOP_DEPART attributes are turned
 * into list rows and then deleted; any other result shows a no-departures message.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.widget.BusDepartWidget;
import cz.jalmevel.cityguide.widget.DelimiterWidget;
import cz.jalmevel.cityguide.widget.RopidFooterWidget;
import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import java.util.Date;
import java.util.List;

import org.importer.Parameter;
import org.importer.Parameters;

public class BusDepartsActivity extends BaseListActivity {

    /**
     * Request code matched in onActivityResult for the departure query.
     */
    protected static final int REQ_CODE_DEPARTS = 55343;

    protected static final String PARAM_ITEM_GUID = "PARAM_ITEM_GUID";

    private Item item;

    private int busStopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //nacteme si item
        long itemGuid = getIntent().getExtras().getLong(PARAM_ITEM_GUID);
        item = DB.loadItem(itemGuid);

        //vytahneme si idcko zastavky
        List<Attribute> ids = AppUtils.extractAttributes(AttributeType.BUSSTOP_ID, item.getItemAttributes());

        // The stop id is used only when exactly one BUSSTOP_ID attribute exists. Otherwise, or
        // when the value does not parse, busStopId keeps its default of 0.
        if (ids.size() == 1) {
            try {
                busStopId = Integer.parseInt(ids.get(0).getValue());
            } catch (final NumberFormatException e) {
            }
        }

        // item and busStopId are set first, so they are ready before the base-class setup runs.
        super.onCreate(savedInstanceState);

        actionBar.setTitle(item.getTitle());
        actionBar.setAction1Text(getString(R.string.action_text_refresh));
        actionBar.enableAction1Text(true);
    }

    @Override
    public void onLoadData() {
        // Without a connection only a toast appears, and the current list is left as it is.
        if (NetworkUtils.checkConnection(this)) {
            requestDeparts();
        } else {
            Toasts.showLongToast(getString(R.string.busdeparts_dialog_connect_and_refresh));
        }
    }

    @Override
    protected CharSequence getEmptyListText() {
        // The blank text is used because fillModel adds its own message rows for the empty and
        // failed cases.
        return "";
    }

    @Override
    protected MapperContext createMapper() {
        // Registers every widget type that fillModel adds.
        MapperContext mc = super.createMapper();

        mc.register(BusDepartWidget.class);
        mc.register(TextWidget.class);
        mc.register(DelimiterWidget.class);
        mc.register(RopidFooterWidget.class);

        return mc;
    }

    private void fillModel(List<Attribute> departs, boolean success) {
        DynamicWidgetListModel model = adapter.getModel();
        // The list is rebuilt from scratch on every result, so old rows never mix with new ones.
        model.clear();

        if (departs == null || !success) {
            model.add(new TextWidget(getString(R.string.empty_list_no_busdeparts)));
            adapter.notifyDataSetChanged();

            return;
        }

        boolean atLeastOneDepart = false;

        for (Attribute dep : departs) {
            // A record needs at least six ';'-separated fields. Fields 0 to 3 go to the widget,
            // field 4 is the delay code and field 5 is a flag that is true only for "1".
            String[] splitted = dep.getValue().split(";");

            //aktualni odjezd
            if (splitted.length >= 6) {
                BusDepartWidget.DelayType type = BusDepartWidget.DelayType.DELAYED;
                // "1" maps to NORMAL, "0" to ONTIME, and any other code keeps the DELAYED default.
                switch (splitted[4]) {
                    case "1": {
                        type = BusDepartWidget.DelayType.NORMAL;
                        break;
                    }
                    case "0": {
                        type = BusDepartWidget.DelayType.ONTIME;
                        break;
                    }
                }

                model.add(new BusDepartWidget(splitted[0],
                        splitted[1],
                        splitted[2],
                        splitted[3],
                        type,
                        splitted[5].equals("1")));
                model.add(new DelimiterWidget());
                atLeastOneDepart = true;
            } else {
                // A record with fewer than six fields ends the fill at once: rows added so far
                // are shown, and no timestamp or footer follows.
                adapter.notifyDataSetChanged();
                return;
            }
        }

        // Reached with an empty list, so an empty success still shows a message followed by the
        // timestamp and footer.
        if (!atLeastOneDepart) {
            model.add(new TextWidget(getString(R.string.busdeparts_no_depart)));
            model.add(new DelimiterWidget());
        }

        //Timestamp
        model.add(new TextWidget(getString(R.string.busdepart_lastactualization) +
                CalendarUtils.format(new Date(), "HH:mm:ss")));

        model.add(new RopidFooterWidget());

        //si aktualizujeme data
        adapter.notifyDataSetChanged();
    }


    public void requestDeparts() {
        String url = getString(R.string.api_url_departs);
        Parameters params = new Parameters();
        params.add(new Parameter("busStopId", busStopId));
        params.add(new Parameter("attributeItem", item.getGuid()));

        // A CONFLICT response is shown as the "departures unavailable" message.
        ActionActivity.show(this, REQ_CODE_DEPARTS, url, params, ActionResult.createHandler()
                .replaceMessage("CONFLICT", getString(R.string.busdepart_unavailable)));
    }

    /**
     * The refresh action sends the request without the connection check that onLoadData makes.
     */
    public void onActionClicked(final View view) {
        requestDeparts();
    }


    public static Intent intent(Context context, long itemGuid) {
        Intent intent = Intents.intent(context, R.string.activity_busdeparts);
        intent.putExtra(PARAM_ITEM_GUID, itemGuid);

        return intent;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActionResult result = ActionActivity.onActionResult(REQ_CODE_DEPARTS, requestCode, resultCode, data);
        if (result != null && result.is("SUCCESS")) {
            List<Attribute> attributes = DB.loadAttributes(item.getGuid(), AttributeType.BUSSTOP_DEPART);
            fillModel(attributes, true);
            // The stored data for this item is removed after it is shown, so the next result
            // starts from an empty table.
            DB.removeAllBusStops(item.getGuid());
        } else {
            // Any result other than SUCCESS on this code ends here and shows the no-departures
            // message.
            fillModel(null, false);
        }
    }
}
