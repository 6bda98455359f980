/*
 * Lists the defects this user has reported. Each load runs the base list load and, when online,
 * asks the server for the user's defects keyed by the OneSignal id; a successful answer reloads
 * the base list. The action button opens the report form for a result, and a successful return
 * marked finished reloads the list.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.Toasts;

import org.importer.Parameter;
import org.importer.Parameters;

public class DefectsActivity extends ListItemActivity {

    /**
     * Both request codes are told apart in onActivityResult.
     */
    protected static final int REQ_CODE_DEFECTS = 55344;
    protected static final int REQ_CODE_NEW_DEFECT = 55345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar.setAction1Text(getString(R.string.text_new));
        actionBar.enableAction1Text(true);
    }

    @Override
    protected DashboardItem getDashboardType(Item item) {
        // Every item in this list is treated as a fault, whatever its own type.
        return DashboardItem.FAULTS;
    }

    @Override
    public void onLoadData() {
        // The base load runs first, whether or not the device is online.
        super.onLoadData();
        if (NetworkUtils.checkConnection(this)) {
            requestDeparts(Application.App.getOneSignalId());
        } else {
            Toasts.showLongToast(getString(R.string.error_defects_nointernet));
        }
    }

    @Override
    protected CharSequence getEmptyListText() {
        return getString(R.string.defects_empty_text);
    }

    public void requestDeparts(String oneSignalId) {
        String url = getString(R.string.defect_my_url);
        Parameters params = new Parameters();
        // The OneSignal id is used as the user identity on the server.
        params.add(new Parameter("userId", oneSignalId));

        ActionActivity.show(this, REQ_CODE_DEFECTS, url, params, ActionResult.createHandler()
                .replaceMessage("CONFLICT", getString(R.string.error_defects_general)));
    }

    @Override
    public void onActionClicked(final View view) {
        startActivityForResult(DefectsReportActivity.intent(this), REQ_CODE_NEW_DEFECT);
    }


    public static Intent intent(Context context) {
        Intent intent = Intents.intent(context, R.string.activity_defects);
        intent.putExtra("PARAM_SECTION_GUID", DashboardItem.FAULTS.guid);

        return intent;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ActionResult result = ActionActivity.onActionResult(REQ_CODE_DEFECTS, requestCode, resultCode, data);
        if (result != null && result.is("SUCCESS")) {
            // super.onLoadData is called instead of this class's onLoadData, so a successful
            // answer does not start another server request.
            super.onLoadData();
        } else {
            // A result for the defect list that is not SUCCESS also falls through to this check.
            ActionResult resultNew = ActionActivity.onActionResult(REQ_CODE_NEW_DEFECT, requestCode, resultCode, data);

            if (resultNew != null) {
                if (resultNew.is("SUCCESS")) {

                    // The report form must set "finished" to true; a missing extra reads as false
                    // and nothing is reloaded.
                    boolean finished = data.getBooleanExtra("finished", false);
                    if (finished) {
                        loadData();
                    }
                }
            } else {
                // This toast appears whenever neither request code yields a result.
                Toasts.showShortToast(getString(R.string.error_defects_general));
            }
        }
    }

}
