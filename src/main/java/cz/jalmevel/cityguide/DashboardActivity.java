/*
 * Builds the start screen as a two-column grid of buttons, one for each top-level section that has
 * an icon, and sends taps, push notifications and deep links to the screens they name. On a fresh
 * start with no pending notification or deep link, it starts a content update through
 * ActionActivity. onActivityResult handles that result, updates the new-messages badge count from
 * release timestamps, and retries a pending notification or deep link without starting a second
 * update. The static launchSection methods turn section URLs into in-app screens, other apps,
 * phone calls or browser links, and ask for confirmation before leaving the app.
 */
package cz.jalmevel.cityguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.constant.Icon;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.entity.SectionDao;
import cz.jalmevel.cityguide.kotlin_utils.BackgroundImageCut;
import cz.jalmevel.cityguide.kotlin_utils.SelectorUtils;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.DeveloperUtils;
import cz.jalmevel.cityguide.util.FacebookUtil;
import cz.jalmevel.cityguide.util.LoginChangeListener;
import cz.jalmevel.cityguide.util.VectorUtils;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.ScreenUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

public class DashboardActivity extends BaseActivity implements View.OnClickListener, LoginChangeListener {

    /**
     * Key under which lastReleaseDateBefore is saved in onSaveInstanceState and read back in
     * onCreate, so a recreated activity still counts new messages from the pre-update timestamp.
     */
    private static final String PARAM_LAST_RELEASE_DATE_BEFORE = "LAST_RELEASE_DATE_BEFORE";
    /**
     * Set only when the user starts an update (action bar button or a developer diff option). A
     * SUCCESS result then shows the "data is current" toast once and resets this to false.
     */
    private boolean updateClicked = false;
    /**
     * Release timestamp captured in updateApp before the update runs. onActivityResult counts
     * messages released after it, then moves it forward when any were found.
     */
    private long lastReleaseDateBefore;
    /**
     * Source of per-button background tiles. loadData rebuilds it for the current row count before
     * any button is created, and createGridButton reads from it.
     */
    private BackgroundImageCut imageCut;
    /**
     * Label of the login grid button, or null when no login section is shown. setupLoginButton
     * rewrites it whenever the login state changes.
     */
    private TextView loginButton;
    /**
     * Static so the instance created by the static launchSection outlives the call.
     * onActivityResult offers every result to it first.
     */
    private static FacebookUtil facebookUtil;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Flag extra set by intent(Context, long). It is reset to false once the item is opened, so
     * later update results do not open it again.
     */
    private static final String PARAM_DEEP_LINK_RECIEVED = "DEEP_LINK_RECIEVED";
    private static final String PARAM_DEEP_LINK_ITEM_GUID = "DEEP_LINK_ITEM_GUID";

    /**
     * Request code for the promo file started from importReward, which keeps its result apart from
     * ordinary update results in onActivityResult.
     */
    private static final int REQ_CODE_PROMO = 44343;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_dashboard);
        actionBar.setTitleColor(getResources().getColor(R.color.actionbar_title_dashboard));
        actionBar.setTitle(getString(R.string.activity_title_dashboard), true);
        actionBar.enableAction1Img(true);

        // In developer mode the action button gets a different icon, and onActionClicked opens the
        // developer dialog instead of updating.
        if (DeveloperUtils.isDeveloper()) {
            actionBar.setAction1Img(R.drawable.icon_1150);
        }
        actionBar.setActionLogo(DeveloperUtils.logoClicked);

        // Registered here and removed in onDestroy. While registered, onLoginChange keeps the
        // login button label current.
        Application.App.addLoginChangeListener(this);

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Restored only on recreation. On a fresh start the value stays 0 until updateApp captures
        // a real timestamp.
        if (savedInstanceState != null) {
            this.lastReleaseDateBefore = Bundles.getLong(savedInstanceState, PARAM_LAST_RELEASE_DATE_BEFORE, 0);
        }

        // A pending notification takes precedence over a deep link. An automatic update runs only
        // on a fresh start (no saved state) with network, so rotating the screen does not trigger
        // another download.
        if (Bundles.getBoolean(getIntent(), "notificationReceived", false)) {
            processNotification(getIntent(), true);
        } else if (Bundles.getBoolean(getIntent(), PARAM_DEEP_LINK_RECIEVED, false)) {
            processDeepLink(getIntent(), true);
        } else if (savedInstanceState == null) {
            if (NetworkUtils.isOnline(this)) {
                updateApp();
            }
        }
    }

    /**
     * Opens the deep-linked item if it is already in the local database. If it is missing, this
     * first call (checkUpdate true, online) starts an update instead. onActivityResult then calls
     * again with checkUpdate false, so a second miss shows a toast rather than looping. A guid of
     * 0 or less does nothing and leaves the flag set.
     */
    private void processDeepLink(Intent intent, boolean checkUpdate) {
        long itemGuid = Bundles.getLong(intent, PARAM_DEEP_LINK_ITEM_GUID, 0L);
        if (itemGuid > 0L) {
            Item item = AppUtils.loadItem(itemGuid);
            if (item != null) {
                startActivity(ItemDetailActivity.intent(this, itemGuid, true));
                // Callers always pass getIntent(), so this clears the same flag that was just
                // read.
                getIntent().putExtra(PARAM_DEEP_LINK_RECIEVED, false);
            } else {
                if (checkUpdate && NetworkUtils.isOnline(this)) {
                    updateApp();
                } else {
                    Toast.makeText(this, R.string.deeplink_notexist, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Works like processDeepLink, but every path that does not start an update ends on a screen:
     * the item detail if the guid is found, otherwise PushNotificationActivity showing the
     * notification's title and message. A missing or non-numeric guid skips the database lookup
     * and shows the message with no extra text.
     */
    private void processNotification(Intent intent, boolean checkUpdate) {
        String strGuid = Bundles.getString(getIntent(), "notificationItemGuid");
        if (StringUtils.isNotEmpty(strGuid)) {
            Item item;
            try {
                item = AppUtils.loadItem(Long.parseLong(strGuid));
            } catch (NumberFormatException ex) {
                Log.e("processNotification", "Guid is not a number: " + ex.getMessage());
                startActivity(PushNotificationActivity.intent(this, Bundles.getString(intent, "notificationTitle"), Bundles.getString(intent, "notificationMessage"), null));
                // Clearing the flag stops onActivityResult from handling this notification again
                // after a later update.
                getIntent().putExtra("notificationReceived", false);
                return;
            }
            if (item != null) {
                startActivity(ItemDetailActivity.intent(this, item.getGuid()));
                getIntent().putExtra("notificationReceived", false);
            } else {
                // Only the first attempt, and only when online, may start an update.
                // onActivityResult retries with checkUpdate false once the update finishes.
                if (checkUpdate && NetworkUtils.isOnline(this)) {
                    updateApp();
                } else {
                    // For example, if the device is offline on the first attempt, checkUpdate is
                    // true and the "not found" text is shown. If the item is still missing after
                    // an update, checkUpdate is false and the "expired" text is shown.
                    String s = checkUpdate
                            ? getString(R.string.notification_message_not_found)
                            : getString(R.string.notification_message_expired);
                    startActivity(PushNotificationActivity.intent(this, Bundles.getString(intent, "notificationTitle"), Bundles.getString(intent, "notificationMessage"), s));
                    getIntent().putExtra("notificationReceived", false);
                }
            }
        } else {
            startActivity(PushNotificationActivity.intent(this, Bundles.getString(intent, "notificationTitle"), Bundles.getString(intent, "notificationMessage"), null));
            getIntent().putExtra("notificationReceived", false);
        }
    }

    /**
     * Rebuilds the grid on every resume so that sections fetched by an update, the badge count and
     * the login label all appear without a restart.
     */
    protected void onResume() {
        super.onResume();
        loadData();
    }

    public void onLoginChange(Content content) {
        setupLoginButton();
    }

    protected void onDestroy() {
        super.onDestroy();
        Application.App.removeLoginChangeListener(this);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(PARAM_LAST_RELEASE_DATE_BEFORE, this.lastReleaseDateBefore);
    }

    /**
     * Developer menu. Options are bound only when the inflated root is a ListView; otherwise an
     * empty dialog is shown. Array positions 0–5 match the switch cases below one for one.
     */
    private void showChooserDebugDialog() {

        View view = getLayoutInflater().inflate(R.layout.dialog_developer_options, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setView(view);
        adb.setMessage("Developerské možnosti");
        final Dialog debugDialog = adb.create();

        if (view instanceof ListView) {
            ListView list = (ListView) view;

            String array[] = new String[6];
            array[0] = "Vycistit";
            array[1] = "Diff release";
            array[2] = "Output release";
            array[3] = "Diff test";
            array[4] = "Output test";
            array[5] = "Vypnout vyvojarsky mod";
            list.setAdapter(new ArrayAdapter(Application.App.getContext(), R.layout.simple_list_item, array));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            Application.App.getDB().cleanDB();
                            Toasts.showShortToast("Všechny položky byly vymazány z databáze. (krome <Content>)");
                            DeveloperUtils.log("DB removed: ");
                            break;
                        case 1:
                            // Sets updateClicked so a successful result shows the toast. Goes
                            // through updateApp, so the timestamp is also captured and a reward
                            // import may start.
                            updateClicked = true;
                            DeveloperUtils.log("Diff release: " + DB.loadContent().getUpdateContentUrl());
                            updateApp();
                            break;
                        case 2:
                            // Clears the database first, so the full release output is loaded into
                            // an empty store.
                            Application.App.getDB().cleanDB();
                            Toasts.showLongToast("DB vymazána. Stahuji release: " + DeveloperUtils.getOutputUrl());
                            DeveloperUtils.log("Output release: " + DeveloperUtils.getOutputUrl());
                            ActionActivity.show(DashboardActivity.this, DeveloperUtils.getOutputUrl(), ActionResult.createHandler().letMeHandle("RESOURCE_DOES_NOT_EXIST"));
                            break;
                        case 3:
                            // Unlike case 1, this starts ActionActivity directly, so
                            // lastReleaseDateBefore keeps its old value and no reward import is
                            // attempted.
                            updateClicked = true;
                            Toasts.showLongToast("Info: Funguje pouze pro aktualizovanou verzi release DB. Aktualizuji test: " + DeveloperUtils.getTestDiffUrl());
                            DeveloperUtils.log("Diff test: " + DeveloperUtils.getTestDiffUrl());
                            ActionActivity.show(DashboardActivity.this, DeveloperUtils.getTestDiffUrl(), ActionResult.createHandler().letMeHandle("RESOURCE_DOES_NOT_EXIST"));
                            break;
                        case 4:
                            Application.App.getDB().cleanDB();
                            Toasts.showLongToast("DB vymazána. Stahuji test: " + DeveloperUtils.getTestOutputUrl());
                            DeveloperUtils.log("Output test: " + DeveloperUtils.getTestOutputUrl());
                            ActionActivity.show(DashboardActivity.this, DeveloperUtils.getTestOutputUrl(), ActionResult.createHandler().letMeHandle("RESOURCE_DOES_NOT_EXIST"));
                            break;
                        case 5:
                            DeveloperUtils.setIsDeveloper(false);
                            Toasts.showShortToast("Jiz nejste vyvojar.");
                            DeveloperUtils.log("Developer mode finished: ");
                            DeveloperUtils.restartApp();
                            break;
                        default:
                            break;
                    }
                    // Every choice, including the default, recreates the activity and hides the
                    // dialog. Because recreation passes saved state, onCreate does not start an
                    // automatic update.
                    DashboardActivity.this.recreate();
                    debugDialog.hide();
                }
            });
        }

        debugDialog.show();
    }


    /**
     * The only handled action is the first action-bar image. It opens the developer dialog in
     * developer mode, and otherwise starts a user-requested update.
     */
    public void onActionClicked(View item) {
        switch (item.getId()) {
            case R.id.actionbar_imgAction1: {
                if (DeveloperUtils.isDeveloper()) {
                    showChooserDebugDialog();
                } else {
                    updateClicked = true;
                    updateApp();
                }
                break;
            }
        }
    }

    /**
     * Captures the latest release timestamp before starting, so onActivityResult can count what
     * the update adds. letMeHandle sends a RESOURCE_DOES_NOT_EXIST outcome back to this activity,
     * where it opens the upgrade dialog.
     */
    private void updateApp() {
        lastReleaseDateBefore = DB.getLastReleaseDateTimestamp();
        String url = DB.loadContent().getUpdateContentUrl();

        ActionActivity.show(this, url, ActionResult.createHandler().letMeHandle("RESOURCE_DOES_NOT_EXIST"));
        // The reward is fetched at most until it is marked imported, and never in developer mode.
        // Once OneSignal reports the user id, importReward is posted 100 ms later through a
        // Handler created inside the callback.
        if (!Application.App.getRewardImproted() && !DeveloperUtils.isDeveloper()) {
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                @Override
                public void idsAvailable(final String userId, String registrationId) {
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            importReward(userId);
                        }
                    };
                    handler.postDelayed(r, 100);
                }
            });
        }
    }

    /**
     * Results are checked in a fixed order: Facebook login first, then the promo request code,
     * then any other ActionActivity result. A result claimed by an earlier step is not seen by the
     * later ones.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // facebook callback
        if (facebookUtil != null && facebookUtil.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        ActionResult resultPromo = ActionActivity.onActionResult(REQ_CODE_PROMO, requestCode, resultCode, data);
        if (resultPromo != null) {
            if (resultPromo.is("SUCCESS")) {
                long itemGuid = 990L;
                // A successful promo import opens a fixed item guid.
                startActivity(ItemDetailActivity.intent(this, itemGuid, false, true));
            }
        } else {
            ActionResult result = ActionActivity.onActionResult(requestCode, resultCode, data);

            if (result != null) {
                // A missing update resource shows the upgrade dialog instead of counting messages
                // or retrying a pending notification.
                if (result.is("RESOURCE_DOES_NOT_EXIST")) {
                    AppUpgradeDialogFragment dialog = new AppUpgradeDialogFragment();
                    dialog.show(getSupportFragmentManager(), "appUpgrade");
                } else {
                    if (result.is("SUCCESS")) {
                        // After SUCCESS the next background update is scheduled. The toast appears
                        // only if the user asked for this update.
                        UpdateService.planUpdateTask(this);
                        if (this.updateClicked) {
                            Toasts.showShortToast(this, getString(R.string.dashboard_actual_data));
                            this.updateClicked = false;
                        }
                    }

                    // Runs for every result other than a missing resource, not only for SUCCESS.
                    // For example, if 3 messages were released after the stored timestamp, the
                    // badge count becomes 3 and the timestamp moves forward so the next update
                    // counts only newer messages. With 0 found, the stored badge count is left
                    // unchanged.
                    long messageCountAfter = DB.getMessageCountReleasedAfter(this.lastReleaseDateBefore);
                    long messageCountDiffernce = Math.max(0, messageCountAfter);
                    if (messageCountDiffernce > 0) {
                        this.lastReleaseDateBefore = DB.getLastReleaseDateTimestamp();

                        // badge
                        Application.App.getPreferences().putNewMessagesCount(Math.max(0, messageCountDiffernce));
                    }

                    // Retries the pending notification or deep link with checkUpdate false. Data
                    // is now as fresh as it can get, so a miss reports the item as missing instead
                    // of updating again.
                    if (Bundles.getBoolean(getIntent(), "notificationReceived", false)) {
                        processNotification(getIntent(), false);
                    } else if (Bundles.getBoolean(getIntent(), PARAM_DEEP_LINK_RECIEVED, false)) {
                        processDeepLink(getIntent(), false);
                    }
                }
            }
        }
    }

    /**
     * Loads sections of type 1 in SortIndex order, drops those without an icon, and lays them out
     * two per row in the GridLayout container, replacing whatever it held before.
     */
    private void loadData() {
        SectionDao sectionDao = DB.createSession().getSectionDao();
        QueryBuilder<Section> qb = sectionDao.queryBuilder();
        qb.where(SectionDao.Properties.Type.eq(1));
        qb.orderAsc(SectionDao.Properties.SortIndex);
        List<Section> sections = qb.list();

        LinearLayout grid = (LinearLayout) findViewById(R.id.GridLayout);
        grid.removeAllViews();

        int padding = 0;
        removeSectionsWithoutIconAssigned(sections);

        // Rows are rounded up. For example, 5 sections give 3 rows, and the background is cut into
        // a 2 by 3 grid of tiles.
        int rows = (int) Math.ceil((double) sections.size() / 2.0);
        imageCut = new BackgroundImageCut(R.drawable.bg_dashboard, 2, rows);

        for (int i = 0; i < sections.size(); i += 2) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);

            // padding starts at 0 and is set only when i reaches the final pair, so only the last
            // row gets the bottom padding.
            if ((i + 2) >= sections.size()) {
                padding = getResources().getDimensionPixelSize(R.dimen.dashboard_button_margin) * 2;
            }

            // nastavi vertikalni padding (spodni jen u posledniho radku)
            row.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dashboard_button_margin) * 2, 0, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            grid.addView(row, params);

            //! aktualni grid item
            int col = 0;
            int gridItemIndex = i;
            Section gridItem1 = sections.get(gridItemIndex);
            // For even i, i / 2 and (i + 1) / 2 are equal, so both columns use the same tile row.
            // For example, i = 4 puts both buttons in tile row 2.
            row.addView(createGridButton(gridItem1, col, i / 2), createLayoutParams());

            //! nastavi pravy sloupec (pokud je to potreba)
            gridItemIndex = i + 1;
            if (gridItemIndex < sections.size()) {
                col = 1;
                Section gridItem2 = sections.get(gridItemIndex);
                row.addView(createGridButton(gridItem2, col, (i + 1) / 2), createLayoutParams());
            } else {
                // With an odd count, an empty view fills the right cell so the last button keeps
                // the same width and position as the buttons above it.
                row.addView(new View(this), createLayoutParams());
            }
        }
    }

    /**
     * Removes every section whose icon lookup returns null or throws. createGridButton passes that
     * lookup result straight to setImageResource, where a null value would fail. Items are
     * collected first and removed afterwards so the indexed loop never sees the list shrink.
     */
    private void removeSectionsWithoutIconAssigned(List<Section> sections) {
        List<Section> toRemove = new LinkedList<Section>();
        for (int i = 0; i < sections.size(); i++) {
            boolean fail = false;
            Section sec = sections.get(i);
            try {
                if (Icon.item2ResourceId(sec, false) == null) {
                    fail = true;
                }
            } catch (Exception e) {
                fail = true;
            }
            if (fail)
                toRemove.add(sec);
        }
        sections.removeAll(toRemove);
    }

    /**
     * Builds square-ish cell parameters from the shorter screen side. The integer division happens
     * before the multiplication. For example, a 1080 px side with numerator 3 and denominator 1
     * gives a width of 360 and a height of 360 plus extra. Only horizontal margins are set;
     * vertical spacing comes from row padding in loadData.
     */
    protected LinearLayout.LayoutParams createLayoutParams() {
        int denominator = getResources().getInteger(R.integer.grid_button_width_denominator);
        int numerator = getResources().getInteger(R.integer.grid_button_width_numerator);
        int extra = getResources().getInteger(R.integer.grid_button_width_extra);

        int width = (ScreenUtils.getScreenMinSize(this) / numerator) * denominator;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width + extra);
        params.gravity = Gravity.CENTER;
        params.weight = 1.0f;
        params.width = width;
        params.height = width + extra;

        //! margins based on dimens
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_button_margin);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dashboard_button_margin);
        return params;
    }

    /**
     * Inflates one grid cell for a section. The section is stored as the button's tag for onClick,
     * and col and row pick the background tile.
     */
    @SuppressLint("NewApi")
    private View createGridButton(Section section, int col, int row) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_grid_item, null);
        final Button button = (Button) view.findViewById(R.id.dashboardButton);
        button.setOnClickListener(this);
        button.setTag(section);

        if (getResources().getBoolean(R.bool.use_image_as_button_bg)) {
            // The shared background is cut into 2 by rows tiles. imageCut must be created in
            // loadData before buttons are built.
            Bitmap bmp = imageCut.get(col, row);
            // The selector is built even when the tile is null, but it is applied only when a
            // bitmap exists; otherwise the layout's own background stays.
            StateListDrawable selector = SelectorUtils.dashboardButton(ContextCompat.getColor(Application.App.getContext(), R.color.dashboard_button_background_selected), bmp);
            if (bmp != null) {
                button.setBackground(selector);
            }
        }

        final TextView txt = (TextView) view.findViewById(R.id.text);
        txt.setText(StringUtils.nvl(section.getTitle(), ""));

        final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // Safe only because removeSectionsWithoutIconAssigned has already dropped sections without
        // an icon.
        imageView.setImageResource(Icon.item2ResourceId(section, false));

        final TextView txtView = (TextView) view.findViewById(R.id.dashboardBadge);

        long newMessagesCount = Application.App.getPreferences().getNewMessagesCount();
        // The badge appears only on the messages section, and only when the stored count is
        // positive.
        if (DashboardItem.MESSAGES.equals(DashboardItem.valueOf(section)) && newMessagesCount > 0) {
            VectorUtils.setBackground(txtView, R.drawable.pocet_aktualizaci_podklad, R.color.pocet_aktualizaci);
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(String.valueOf(newMessagesCount));
        } else {
            txtView.setVisibility(View.GONE);
        }

        // If several login sections are built, the last one built is the label that
        // setupLoginButton updates.
        if (DashboardItem.LOGIN.equals(DashboardItem.valueOf(section))) {
            loginButton = txt;
            setupLoginButton();
        }

        return view;
    }

    /**
     * Does nothing until a login button has been built; the label then reflects the current login
     * state.
     */
    private void setupLoginButton() {
        if (loginButton != null) {
            loginButton.setText(AppUtils.isLogged() ? getString(R.string.dashboard_login_profile) : getString(R.string.dashboard_login_login));
        }
    }

    /**
     * Reads the section back from the tag set in createGridButton and dispatches by guid.
     */
    public void onClick(View v) {
        Section section = (Section) v.getTag();
        launchSection(this, section.getGuid());
    }

    public static void launchSection(Activity activity, long sectionGuid) {
        Section section = DB.loadSection(sectionGuid);
        // ensure here, that we are going through all given links
        if (StringUtils.isNotEmpty(section.getUrl())) {
            if (section.getUrl().startsWith("cityguide://link?guid=")) {
                try {
                    String toGuidStr = section.getUrl().substring("cityguide://link?guid=".length());
                    int toGuid = Integer.parseInt(toGuidStr);
                    section = DB.loadSection(toGuid);
                } catch (Exception e) {
                    Toasts.showShortToast(activity.getString(R.string.error_load_section));
                    return;
                }
            } else if (section.getUrl().startsWith("cityguide://open?")) {
                try {
                    String params = section.getUrl().substring("cityguide://open?".length());
                    // The package name starts one character after "androidPackage" (skipping the
                    // separator) and ends at the next '&'. For example, "androidPackage=a.b.c&x=1"
                    // yields "a.b.c". If the package is not installed, a store intent is used
                    // instead.
                    String pckgToOpen = params.substring(params.indexOf("androidPackage") + 1 + "androidPackage".length()).split("&")[0];
                    Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pckgToOpen);
                    if (launchIntent == null) {
                        launchIntent = Intents.openAppStore(pckgToOpen);
                    } else {
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    }
                    showLeaveDialog(activity, launchIntent);
                    return;
                } catch (Exception e) {
                    Toasts.showShortToast(activity.getString(R.string.error_launch_section));
                    return;
                }
            } else if (section.getUrl().startsWith("cityguide://phone?number=")) {
                String number = section.getUrl().substring("cityguide://phone?number=".length());
                // Everything after "number=" is passed unchanged as the phone number.
                Intents.startSafe(activity, Intents.callPhoneNumber(number));
                return;
            } else if (section.getUrl().startsWith("cityguide://bus_positions?")) {
                activity.startActivity(MapActivity2.intent(activity, section));
                return;
            }
        }

        // proceed
        launchSection(activity, section);
    }

    /**
     * Dispatches an already-resolved section; null does nothing. A non-empty URL opens externally,
     * with Facebook sections going through the shared FacebookUtil so its login result can return
     * through onActivityResult. Children of the messages section, and the fixed guid 112, open
     * MessagesActivity filtered to that section. All other sections go to their dashboard screen,
     * or to a generic item list when no dashboard item matches.
     */
    private static void launchSection(Activity activity, Section section) {
        if (section != null) {
            DashboardItem dashboardItem = DashboardItem.valueOf(section);

            if (StringUtils.isNotEmpty(section.getUrl())) {
                if (dashboardItem == DashboardItem.FACEBOOK) {
                    if (facebookUtil == null) {
                        facebookUtil = new FacebookUtil();
                    }
                    facebookUtil.loginAndNavigateToPage(activity, section.getUrl());
                } else {
                    showLeaveDialog(activity, section.getUrl());
                }
            } else if (section.getSectionSection() != null && section.getSectionSection() == DashboardItem.MESSAGES.guid) { //! znovupouziti MessagesActivity
                activity.startActivity(MessagesActivity.intent(activity, section.getGuid()));
            } else if (section.getGuid() == 112) {
                activity.startActivity(MessagesActivity.intent(activity, section.getGuid()));
            } else {
                if (dashboardItem == null) {
                    activity.startActivity(ListItemActivity.intent(activity, section.getGuid()));
                } else {
                    switch (dashboardItem) {
                        case EVENTS:
                            activity.startActivity(EventsActivity.intent(activity));
                            break;
                        case MESSAGES:
                            activity.startActivity(MessagesActivity.intent(activity));
                            break;
                        case FAULTS:
                            // A non-empty defect_my_url resource selects the list of reported
                            // defects; otherwise the report form opens directly.
                            if (StringUtils.isNotEmpty(activity.getString(R.string.defect_my_url))) {
                                activity.startActivity(DefectsActivity.intent(activity));
                            } else {
                                activity.startActivity(DefectsReportActivity.intent(activity));
                            }
                            break;
                        case LOGIN:
                            activity.startActivity(AppUtils.isLogged() ? LoggedActivity.intent(activity) : LoginActivity.intent(activity));
                            break;
                        case DIARY:
                            activity.startActivity(CultureActivity.intent(activity));
                            break;
                        case WEATHER:
                            activity.startActivity(WeatherActivity.intent(activity));
                            break;
                        case ABOUT:
                            activity.startActivity(AboutActivity.intent(activity));
                            break;
                        case HIGHLIGHTS:
                            activity.startActivity(HighlightsActivity.intent(activity));
                            break;
                        case SOS:
                            activity.startActivity(SosActivity.intent(activity));
                            break;
                        case GUIDE:
                            activity.startActivity(GuidesActivity.intent(activity));
                            break;
                        case NAMEDAYS:
                            activity.startActivity(NamedayActivity.intent(activity));
                            break;
                        case SURVEY:
                            activity.startActivity(SurveyActivity.intent(activity));
                            break;
                        case SEARCH:
                            activity.startActivity(SearchActivity.intent(activity));
                            break;
                        case SETTINGS:
                            activity.startActivity(SettingsActivity.intent(activity));
                            break;
                        case CLEANING:
                            activity.startActivity(CleaningActivity.intent(activity));
                            break;
                        default:
                            activity.startActivity(ListItemActivity.intent(activity, dashboardItem));
                            break;
                    }
                }
            }
        }
    }

    public static Intent intent(Context context) {
        return Intents.intent(context, R.string.activity_dashboard);
    }

    /**
     * Builds the deep-link intent whose two extras processDeepLink reads in onCreate and again
     * after an update.
     */
    public static Intent intent(Context context, long itemGuid) {
        final Intent intent = Intents.intent(context, R.string.activity_dashboard);
        intent.putExtra(PARAM_DEEP_LINK_RECIEVED, true);
        intent.putExtra(PARAM_DEEP_LINK_ITEM_GUID, itemGuid);
        return intent;
    }


    /**
     * Asks for confirmation before starting an intent that leaves the app. If starting it throws,
     * for example because no activity can handle it, a toast is shown instead. The back button
     * only dismisses the dialog.
     */
    public static void showLeaveDialog(final Context ctx, final Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(ctx.getString(R.string.dashboard_leave_app_dialog_text) + " " + ctx.getString(R.string.app_name))
                .setTitle(R.string.dashboard_leave_app_dialog_title)
                .setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            Toasts.showLongToast(ctx.getString(R.string.error_dashboard_noactivityfound));
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_back, null);

        final Dialog dial = builder.create();
        dial.show();
    }

    /**
     * Wraps the URL in a browse intent, so web links get the same confirmation dialog.
     */
    public static void showLeaveDialog(final Context ctx, final String url) {
        showLeaveDialog(ctx, Intents.browseURL(url));
    }

    /**
     * Requests the promo URL with the OneSignal user id. A non-empty response is saved as
     * promo.xml in the app's files directory and opened through ActionActivity under
     * REQ_CODE_PROMO, whose success opens the promo item in onActivityResult. An empty promo_url
     * resource marks the reward imported without making any request.
     */
    private void importReward(String id) {
        String urlString = getString(R.string.promo_url);
        if (StringUtils.isNotEmpty(urlString)) {

            GetHttpsEternalAsyncTask task = new GetHttpsEternalAsyncTask(this, urlString, id) {
                @Override
                public void onSuccesfullRequest(String response) {
                    if (StringUtils.isNotEmpty(response)) {
                        File file = new File(getFilesDir(), "promo.xml");
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            // getBytes() uses the platform default charset when writing the
                            // response text.
                            outputStream.write(response.getBytes());
                        } catch (Exception e) {
                            // Not marked imported, so the next update tries again.
                            e.printStackTrace();
                            return;
                        }
                        String s = Uri.fromFile(file).toString();

                        ActionActivity.show(DashboardActivity.this, REQ_CODE_PROMO, s, null);
                    }
                    // Any successful request whose response could be saved marks the reward
                    // imported, even when the response is empty.
                    Application.App.setRewardImported();
                }
            };
            task.execute();
        } else {
            Application.App.setRewardImported();
        }
    }

    //! dialog
    public static class AppUpgradeDialogFragment extends DialogFragment {

        /**
         * A DialogFragment, shown by onActivityResult when the update resource does not exist. OK
         * opens the store through Intents.openAppStore(); cancel only dismisses the dialog.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.application_upgrade);
            builder.setPositiveButton(R.string.application_upgrade_button_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    getActivity().startActivity(Intents.openAppStore());
                }
            });
            builder.setNegativeButton(R.string.application_upgrade_button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            return builder.create();
        }
    }
}
