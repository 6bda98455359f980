/*
 * Builds the detail screen for one item. The guid and the visited-date and notification flags come
 * from the launching intent. onLoadData then rebuilds a dynamic widget model from the item's
 * fields and typed attributes: parking, promo codes, defect comments, PDFs, images, files,
 * contacts, garbage collection and dustbins. Parking availability and defect comments are
 * refreshed over the network through ActionActivity under two request codes, and onActivityResult
 * either fills the parking placeholders from stored attributes or reloads the screen. The activity
 * is an item-change listener from onCreate until onDestroy, and every change it is told about
 * rebuilds the screen.
 */
package cz.jalmevel.cityguide;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import cat.ereza.logcatreporter.LogcatReporter;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.constant.ContactType;
import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.constant.Dustbin;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Contact;
import cz.jalmevel.cityguide.entity.ContactCard;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.pdf.PdfDetailApi21Activity;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.ItemChangeListener;
import cz.jalmevel.cityguide.widget.ActionBarWidget;
import cz.jalmevel.cityguide.widget.ButtonWidget;
import cz.jalmevel.cityguide.widget.CaptionWidget;
import cz.jalmevel.cityguide.widget.DelimiterWidget;
import cz.jalmevel.cityguide.widget.FavouriteButtonWidget;
import cz.jalmevel.cityguide.widget.ImageSliderWidget;
import cz.jalmevel.cityguide.widget.IntentActivityButtonWidget;
import cz.jalmevel.cityguide.widget.IntentButtonWidget;
import cz.jalmevel.cityguide.widget.ListItemWidget;
import cz.jalmevel.cityguide.widget.MakeBookingButtonWidget;
import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.cityguide.widget.TitleTextWidget;
import cz.jalmevel.cityguide.workmanager.NotificationCreator;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.ResourceUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.importer.Parameter;
import org.importer.Parameters;

/**
 * Implements ItemChangeListener so that edits fired through Application.App rebuild the detail
 * view via loadData.
 */
public class ItemDetailActivity extends BaseListActivity implements ItemChangeListener {

    /**
     * Replaced in onCreate by the "guid" extra; Bundle.getLong yields 0 when that extra is absent.
     */
    protected long itemGuid = -1;
    /**
     * Stays -1 unless a PARKING_ID attribute parses to a number; only a positive value shows the
     * availability section and is sent in the import request.
     */
    protected int parkingId = -1;
    /**
     * useVisitedDate stamps the visited date on a fresh start; notif re-creates the item's
     * notification on every load.
     */
    protected boolean useVisitedDate, notif;

    /**
     * The two request codes let onActivityResult tell the parking import result apart from the
     * defect comment result.
     */
    protected static final int REQ_CODE_SMARTPARKING = 55342;
    protected static final int REQ_CODE_DEFECT = 55343;

    /**
     * Placeholders that onActivityResult overwrites after a parking import; they stay null until a
     * load creates them.
     */
    private TextWidget parkingTextWidget, parkingDateTextWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Missing boolean extras read as false.
        notif = getIntent().getExtras().getBoolean("notif");
        itemGuid = getIntent().getExtras().getLong("guid");
        useVisitedDate = getIntent().getExtras().getBoolean("useVisitedDate");
        // The cast keeps only the low 32 bits of the guid; for example, 4294967297 is reported as
        // 1.
        Crashlytics.setInt("item_guid", (int) itemGuid);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels any notification whose id is the guid cast to int, the same truncation used just
        // above, so opening the item clears it.
        mNotificationManager.cancel((int) itemGuid);

        super.onCreate(savedInstanceState);

        if (!getResources().getBoolean(R.bool.item_detail_activity_use_action_bar))
            actionBar.hide();

        // Only on a fresh start: after a recreation such as a rotation, the visited date is not
        // stamped again.
        if (savedInstanceState == null) {
            markMessageAsRead();
        }

        // Registered after markMessageAsRead has run, so the change that method fires does not
        // reach this activity. Paired with the removal in onDestroy.
        Application.App.addItemChangeListener(this);
    }

    /**
     * When useVisitedDate is set, loads the item, sets its visited date to now, persists it and
     * notifies item-change listeners so that other screens refresh. A missing item is silently
     * ignored.
     */
    private void markMessageAsRead() {
        if (useVisitedDate) {
            Item item = AppUtils.loadItem(itemGuid);
            if (item != null) {
                item.setVisitedDate(CalendarUtils.now());
                item.update();
                Application.App.fireItemChangeListeners(item);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering keeps the application-wide listener list from calling into this finished
        // activity.
        Application.App.removeItemChangeListener(this);
    }

    @Override
    protected MapperContext createMapper() {

        // Adds to the base mapper every widget class that onLoadData puts into the model, plus a
        // few it does not use here.
        MapperContext mc = super.createMapper();

        mc.register(ActionBarWidget.class);
        mc.register(ListItemWidget.class);
        mc.register(CaptionWidget.class);
        mc.register(TextWidget.class);
        mc.register(DelimiterWidget.class);
        mc.register(ImageSliderWidget.class);
        mc.register(ButtonWidget.class);
        mc.register(IntentButtonWidget.class);
        mc.register(FavouriteButtonWidget.class);
        mc.register(MakeBookingButtonWidget.class);
        mc.register(TitleTextWidget.class);
        mc.register(IntentActivityButtonWidget.class);

        return mc;
    }

    @Override
    public void onItemChange(Item item) {
        // Any item change rebuilds the whole screen, even if it concerns a different item.
        loadData();
    }

    @Override
    public void onLoadData() {

        // The model is cleared and rebuilt from scratch on every load. Sections appear in the
        // order they are added below, and each reload redraws everything.
        DynamicWidgetListModel model = adapter.getModel();
        model.clear();

        final Item item = DB.loadItem(itemGuid);

        // An unknown or deleted guid closes the screen without drawing anything.
        if (item == null)
            finish();
        else {

            // Runs on every load, including reloads caused by item changes or a defect comment
            // refresh.
            if (notif)
                NotificationCreator.createNotification(ItemDetailActivity.this, item);

            ActionBarWidget actionBarWidget = null;
            // Uses the item title, or the generic detail title when the item has none.
            String title = StringUtils.nevl(item.getTitle(), getString(R.string.activity_title_item_detail));
            // Three header modes: with sharing enabled, an in-list bar bound to the item;
            // otherwise the system action bar carries the title; otherwise a plain in-list bar. In
            // the middle case actionBarWidget stays null, so no refresh action is attached below.
            if (getResources().getBoolean(R.bool.sharing_enabled)) {
                actionBarWidget = new ActionBarWidget(this, title, item);
                model.add(actionBarWidget);
            } else if (getResources().getBoolean(R.bool.item_detail_activity_use_action_bar)) {
                actionBar.setBiggerRightMarginTitle();
                actionBar.setTitle(title);
            } else {
                actionBarWidget = new ActionBarWidget(title, this);
                model.add(actionBarWidget);
            }

            if(StringUtils.isNotEmpty(item.getTitle()))
                model.add(new TitleTextWidget(item.getTitle()));

            // The image slider is added only when at least one image key exists.
            List<cz.jalmevel.widget.dynamics.ImageSliderWidget.SliderImage> keys = AppUtils.createImageSliderWidgetKeys(this, item.getGuid(), true);
            if (!keys.isEmpty()) {
                model.add(new ImageSliderWidget(-1L, this, item.getGuid().longValue(), keys));
            }

            // přidání dostupnosti parkoviště, pokud je k dispozici
            List<Attribute> parking = AppUtils.extractAttributes(AttributeType.PARKING_ID, item.getItemAttributes());
            if (EmptinessChecker.isNotEmpty(parking)) {

                // Only the first PARKING_ID attribute counts. A non-numeric value is logged, and
                // parkingId keeps its previous value (initially -1), which hides the section.
                try { this.parkingId = Integer.parseInt(parking.get(0).getValue()); } catch (NumberFormatException ex) { Crashlytics.logException(ex); }

                if (this.parkingId > 0) {

                    model.add(new CaptionWidget(getString(R.string.detail_availability), null));
                    // When online, requests fresh availability and shows placeholders for the
                    // result to fill. When offline, shows a hint to connect and press refresh
                    // instead.
                    if (NetworkUtils.checkConnection(this)) {

                        // zašle požadavek na načtení obsazenosti parkoviště
                        importParkingAvailability();

                        // dummy zástupný text
                        parkingTextWidget = new TextWidget("Volných parkovacích míst:\nCelkem parkovacích míst:");
                        parkingDateTextWidget = new TextWidget("Čas poslední aktualizace:");
                        // Both placeholders are kept in fields so that onActivityResult can
                        // replace their text once the import returns.
                        model.add(parkingTextWidget);
                        model.add(parkingDateTextWidget);

                    } else {
                        model.add(new TextWidget("Pro zobrazení informací o obsazenosti se prosím připojte k Internetu a stiskněte tlačítko obnovit. "));
                    }
                    // The refresh action re-runs the parking import; it is only available when an
                    // in-list bar exists.
                    if (actionBarWidget != null)
                        actionBarWidget.setText1Action("Obnovit", new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                importParkingAvailability();
                            }
                        });
                }
            }

            if (StringUtils.isNotEmpty(item.getText())) {
                model.add(new CaptionWidget(getString(R.string.detail_description), null));
                model.add(new TextWidget(item.getText()));
            }

            List<Attribute> promocodes = AppUtils.extractAttributes(AttributeType.PROMO_CODE, item.getItemAttributes());
            // The caption appears whenever promo code attributes exist, even if every value is
            // empty and skipped.
            if (EmptinessChecker.isNotEmpty(promocodes)) {
                model.add(new CaptionWidget(getString(R.string.detail_promocodes), null));
                for (Attribute code : promocodes) {
                    String value = code.getValue();
                    if (StringUtils.isNotEmpty(value))
                        model.add(new TextWidget(value));
                }
            }

            List<Attribute> defectcomments = AppUtils.extractAttributes(AttributeType.DEFECT_COMMENT, item.getItemAttributes());
            if (defectcomments.size() > 0) {

                model.add(new CaptionWidget(getString(R.string.detail_comments), null));
                // Each comment shows its value and text joined by a line break.
                for (Attribute attribute : defectcomments) model.add(new TextWidget(attribute.getValue() + "\n" + attribute.getText()));

                // Refreshing here fetches defect comments; on success onActivityResult reloads the
                // screen.
                if (actionBarWidget != null)
                    actionBarWidget.setText1Action("Obnovit", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            importDefectComments();
                        }
                    });

                actionBar.setBiggerRightMarginTitle();
            }

            List<Attribute> pdfs = AppUtils.extractAttributes(AttributeType.PDF, item.getItemAttributes());
            if (EmptinessChecker.isNotEmpty(pdfs)) {

                // Numbers unnamed PDFs only when autorename is on and there is more than one. For
                // example, three unnamed PDFs become "<attachment> č.1", "č.2" and "č.3", while a
                // single one gets no suffix. Named PDFs do not use up a number.
                int attachmentCnt = 1;

                for (Attribute attribute : pdfs) {
                    String path, name = attribute.getText();

                    // Prefers the local path and falls back to the URL; this value only feeds the
                    // fallback name.
                    path = StringUtils.nvl(attribute.getPath(), attribute.getUrl());

                    if (StringUtils.isEmpty(name)) {

                        // Without autorename, the name is the last path segment; for example,
                        // "docs/plan.pdf" gives "plan.pdf".
                        if (getResources().getBoolean(R.bool.autorename_attachment_enabled)) {
                            String s = "";
                            if (pdfs.size() == 1) s = "";
                            else s = " č." + attachmentCnt++;
                            name = getString(R.string.detail_attachment) + s;
                        } else
                            name = path.substring(path.lastIndexOf("/") + 1);
                    }

                    // A local path takes precedence; the URL branch runs only when there is no
                    // path.
                    if (StringUtils.isNotEmpty(attribute.getPath())) {

                        String path2 = ResourceUtils.resourceURI(this, attribute.getPath());
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // If the resource does not resolve, the assets are copied into Caches, the
                        // miss is reported and resolution is tried once more. A second failure
                        // skips this attachment through the continue below.
                        if (path2 == null) {
                            AppUtils.copyAssetsNonImage(this, "Caches");
                            LogcatReporter.reportExceptionWithLogcat(new RuntimeException("PDF was missing in Caches"));
                            path2 = ResourceUtils.resourceURI(this, attribute.getPath());
                        }

                        if (path2 != null) {

                            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(path2.replace("file://","")));

                            intent.setDataAndType(uri, "application/pdf");
                            // NO_HISTORY keeps the viewer out of the back stack once the user
                            // leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            continue;
                        }


                        PackageManager pm = this.getPackageManager();
                        // With an external viewer installed, a chooser button is added. Otherwise
                        // API 21+ falls back to the in-app PDF activity, and older versions only
                        // log the problem and add no button.
                        if (intent.resolveActivity(pm) != null) {
                            intent = Intent.createChooser(intent, "Zvolte aplikaci pro otevření souboru PDF");
                            model.add(new IntentButtonWidget(name, R.drawable.ic_button_attachment, intent));
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                model.add(new IntentActivityButtonWidget(name, R.drawable.ic_button_attachment, PdfDetailApi21Activity.intentPath(this, name, path2)));
                            } else {
                                Log.e("ItemDetailActivity", "Cannot open PDF (no app) and SKD < 21");
                                Crashlytics.log("Cannot open PDF (no app) and SKD < 21");
                            }
                        }

                    } else if (StringUtils.isNotEmpty(attribute.getUrl())) {

                        // Remote PDFs open with a PDF intent when some app can handle it,
                        // otherwise in a browser.
                        Intent intent = Intents.openPDFnew(Uri.parse(attribute.getUrl()));
                        if (intent.resolveActivity(getPackageManager()) == null) {
                            intent = Intents.browseURL(attribute.getUrl());
                        }
                        model.add(new IntentButtonWidget(name, R.drawable.ic_button_attachment, intent));
                    }
                }
            }

            List<Attribute> photographies = AppUtils.extractAttributes(AttributeType.ONLINE_IMAGE, item.getItemAttributes());
            for (Attribute attribute : photographies) {
                // The button label is the attribute text, falling back to the name taken from the
                // link. Entries whose link yields an empty name get no button.
                String url = StringUtils.nevl(attribute.getPath(), attribute.getUrl());
                String attach = getAttachName(url);
                if (StringUtils.isNotEmpty(attach)) {
                    model.add(new IntentButtonWidget(StringUtils.nevl(attribute.getText(), attach), R.drawable.ic_button_image, PhotoAttributeActivity.intent(this, attribute.getGuid().longValue())));
                }
            }

            List<Attribute> files = AppUtils.extractAttributes(AttributeType.ONLINE_FILE, item.getItemAttributes());
            for (Attribute attribute : files) {
                // Online files open their URL in a browser, labelled the same way as the images
                // above.
                String attach = getAttachName(attribute.getUrl());
                if (StringUtils.isNotEmpty(attach)) {
                    model.add(new IntentButtonWidget(StringUtils.nevl(attribute.getText(), attach), R.drawable.ic_button_image, Intents.browseURL(attribute.getUrl())));
                }
            }

            // The online content button depends on connectivity at load time; it appears or
            // disappears only on the next reload.
            if (StringUtils.isNotEmpty(item.getUrl()) && NetworkUtils.isOnline(this)) {
                model.add(new IntentButtonWidget(getString(R.string.showOnlineContent), R.drawable.ic_button_web, Intents.browseURL(item.getUrl())));
            }

            // přidání položky Nepropásněte do kalendáře
            if (DashboardItem.EVENTS.equals(DashboardItem.valueOf(item)) &&
                    DB.loadSection(DashboardItem.DIARY) != null)
            {
                // The favourite button appears only for items of the events section, and only when
                // a diary section exists.
                model.add(new FavouriteButtonWidget(item));
            }

            // Uses the item's own time text, or else an interval formatted from the start and end
            // dates. The add-to-calendar button additionally needs a start date.
            String time = StringUtils.nevl(item.getTime(), CalendarUtils.formatSmartIntervalWithDaysTwoLines(item.getStartDate(), item.getEndDate(), false));
            if (StringUtils.isNotEmpty(time)) {
                model.add(new CaptionWidget(getString(R.string.detail_when), null));
                model.add(new TextWidget(time));
                if (item.getStartDate() != null) {
                    model.add(new IntentButtonWidget(getString(R.string.addToCalendar), R.drawable.ic_button_calendar, Intents.addToCalendar(item.getTitle(), item
                            .getStartDate(), item.getEndDate(), item.getText(), item.getPlace())));
                }
            }

            // The && binds tighter than the ||, so the section shows when there is a place, or
            // when both coordinates are present and non-zero. A coordinate of exactly 0 counts as
            // absent, so 0,0 alone shows nothing.
            if (StringUtils.isNotEmpty(item.getPlace()) || EmptinessChecker.isAllNotEmpty(item.getLongitude(), item.getLatitude())
                    && item.getLongitude().floatValue() != 0.0F && item.getLatitude().floatValue() != 0.0F) {
                model.add(new CaptionWidget(getString(R.string.detail_where), null));
                if (StringUtils.isNotEmpty(item.getPlace())) {
                    model.add(new TextWidget(item.getPlace()));
                }
                if (EmptinessChecker.isAllNotEmpty(item.getLongitude(), item.getLatitude()) && item.getLongitude().floatValue() != 0.0F &&
                        item.getLatitude().floatValue() != 0.0F) {

                    // The map button uses the same non-zero coordinate test, so a place-only item
                    // shows text but no map.
                    model.add(new IntentButtonWidget(getString(R.string.showOnMap), R.drawable.ic_button_map, MapActivity.intent(this, new MapContent(item, false))));
                }
            }

            if (item.getItemContactCard() != null) {
                ContactCard contactCard = DB.loadContactCard(item.getItemContactCard());
                if (contactCard != null) {
                    // The caption is the card title, falling back to the generic "who" string.
                    String cardTitle = StringUtils.nevl(contactCard.getTitle(), getString(R.string.detail_who));
                    model.add(new CaptionWidget(cardTitle, null));

                    if (!StringUtils.isEmpty(contactCard.getText()))
                        model.add(new TextWidget(contactCard.getText()));

                    if (EmptinessChecker.isNotEmpty(contactCard.getContactCardContacts())) {

                        // add sorted contacts
                        List<Contact> contacts = contactCard.getContactCardContacts();
                        // Sorts by accent-stripped title so that accented initials fall with their
                        // base letter. For example, "Čistírna" compares as "Cistirna" and lands
                        // before "Cukrárna" rather than after "Z".
                        Collections.sort(contacts, new Comparator<Contact>() {
                            @Override
                            public int compare(Contact o1, Contact o2) {
                                String o1_normalizedTitle = AppUtils.stripAccents(o1.getTitle());
                                String o2_normalizedTitle = AppUtils.stripAccents(o2.getTitle());

                                return o1_normalizedTitle.compareTo(o2_normalizedTitle);
                            }
                        });
                        for (Contact contact : contactCard.getContactCardContacts()) {
                            ContactType contactType = ContactType.valueOf(contact);
                            // The label is the contact title, falling back to its raw value.
                            String contactText = StringUtils.nevl(contact.getTitle(), contact.getValue());
                            // A type this version does not know gets no icon.
                            model.add(new IntentButtonWidget(contactText, contactType == null ? 0 : contactType.iconResourceId, ContactType.createContactIntent(contact)));
                        }
                    }
                }
            }


            List<Attribute> garbages = AppUtils.extractAttributes(AttributeType.GARBAGE_COLLECTION, item.getItemAttributes());
            if (EmptinessChecker.isNotEmpty(garbages)) {
                model.add(new CaptionWidget(getString(R.string.detail_garbageCollection), null));
                for (Attribute attribute : garbages) {
                    String day = attribute.getValue();
                    String text = attribute.getText();
                    // Each entry shows its day wrapped in <b> tags, followed by its text.
                    model.add(new TextWidget("<b>" + day + "</b> " + text));
                }

            }

            List<Attribute> dustbins = AppUtils.extractAttributes(AttributeType.DUSTBIN, item.getItemAttributes());
            if (EmptinessChecker.isNotEmpty(dustbins)) {
                for (Attribute attribute : dustbins) {
                    // Unlike the other sections, a caption is added for each dustbin attribute. It
                    // is followed by the optional text and one line per dustbin parsed from the
                    // value.
                    model.add(new CaptionWidget(getString(R.string.detail_dustbins), null));
                    String text = attribute.getText();
                    if (StringUtils.isNotEmpty(text))
                        model.add(new TextWidget(text));

                    for (Dustbin dustbin : Dustbin.fromString(attribute.getValue())) {
                        model.add(new TextWidget(" - " + getString(dustbin.labelId)));
                    }
                }
            }

            // dummy text pro consistent spodní spodní hranu ...
            model.add(new TextWidget(""));

            // complete for redraw
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the part after the last slash. For example, "a/b/photo.jpg" gives "photo.jpg", a
     * link ending in a slash gives "příloha", and an empty link or one without a slash gives "",
     * which callers treat as "no button".
     */
    private String getAttachName(String link) {
        String name;
        if (StringUtils.isEmpty(link))
            name = "";
        else {
            int idx = link.lastIndexOf("/");
            if (idx > -1) {
                if (idx < link.length() - 1)
                    name = link.substring(idx + 1);
                else
                    name = "příloha";
            } else
                name = "";
        }
        return name;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only shows the new intent's action as a toast; the displayed item and the stored intent
        // extras stay unchanged.
        Toasts.showLongToast(this, intent.getAction());
    }

    /**
     * Opens without stamping the visited date; the notif extra is absent and reads as false.
     */
    public static Intent intent(Context context, long guid) {
        return intent(context, guid, false);
    }

    public static Intent intent(Context context, long guid, boolean useVisitedDate) {
        Intent intent = Intents.intent(context, R.string.activity_item_detail);
        intent.putExtra("guid", guid);
        intent.putExtra("useVisitedDate", useVisitedDate);
        return intent;
    }

    /**
     * Like the three-argument form, but also sets notif, which makes every load re-create the
     * item's notification.
     */
    public static Intent intent(Context context, long guid, boolean useVisitedDate, boolean notif) {
        Intent intent = Intents.intent(context, R.string.activity_item_detail);
        intent.putExtra("guid", guid);
        intent.putExtra("useVisitedDate", useVisitedDate);
        intent.putExtra("notif", notif);
        return intent;
    }

    /**
     * Does nothing when the smart parking URL resource is empty and shows a toast when offline.
     * Otherwise it posts one parameter named after the guid with the parking id as its value; for
     * example, guid 12 and parking 7 send "g[12]" = 7. A CONFLICT reply gets a Czech failure
     * message.
     */
    private void importParkingAvailability() {
        String url = getString(R.string.smartparking_url);
        if (StringUtils.isNotEmpty(url)) {

            if (NetworkUtils.isOffline(this)) {
                Toasts.showLongToast("Nepodařilo se načíst informace o parkovacích místech. Zkontrolujte připojení k Internetu a zkuste to znovu.");
            } else {
                Parameters params = new Parameters();
                params.add(new Parameter("g[" + itemGuid + "]", Integer.valueOf(parkingId)));

                ActionActivity.show(this, REQ_CODE_SMARTPARKING, url, params, ActionResult.createHandler()
                        .replaceMessage("CONFLICT", "Nepodařilo se načíst obsazenost parkoviště."));
            }
        }
    }

    /**
     * Waits for the OneSignal ids callback, then sends that player id as userId together with the
     * item guid as defectId. The result arrives in onActivityResult under REQ_CODE_DEFECT.
     */
    private void importDefectComments() {
        final String url = getString(R.string.defect_my_url);
        if (StringUtils.isNotEmpty(url)) {

            if (NetworkUtils.isOffline(this)) {
                Toasts.showLongToast("Nepodařilo se načíst informace o závadě. Zkontrolujte připojení k Internetu a zkuste to znovu.");

            } else {
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override public void idsAvailable(String playerId, String registrationId) {
                        Parameters params = new Parameters();
                        params.add(new Parameter("userId", playerId));
                        params.add(new Parameter("defectId", Long.valueOf(itemGuid)));

                        ActionActivity.show(ItemDetailActivity.this, REQ_CODE_DEFECT, url, params, ActionResult.createHandler()
                                .replaceMessage("CONFLICT", "Nepodařilo se načíst informace o závadě."));
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parking code is checked first; the defect code is tried only when that yields no
        // SUCCESS.
        ActionResult result = ActionActivity.onActionResult(REQ_CODE_SMARTPARKING, requestCode, resultCode, data);
        if (result != null && result.is("SUCCESS")) {
            String free = "?", total = "?";

            // The value is expected as "free/total"; for example, "12/80" shows 12 and 80. A value
            // without a slash throws on parts[1], so "12" shows 12 for both. With no attribute,
            // both stay "?".
            List<Attribute> attributes = DB.loadAttributes(itemGuid, AttributeType.PARKING_AVAILABILITY);
            if (attributes.size() > 0) {
                try {
                    String[] parts = attributes.get(0).getValue().split("/");
                    free = parts[0];
                    total = parts[1];
                } catch (Exception ex) {
                    free = attributes.get(0).getValue();
                    total = free;
                }
            }

            if (parkingTextWidget != null)
                parkingTextWidget.setText("Volných parkovacích míst: " + free + "\nCelkem parkovacích míst: " + total);

            // The update time is the device's local clock when the result arrived, not a time sent
            // by the server.
            String now = CalendarUtils.format(new Date(), "HH:mm:ss");
            if (parkingDateTextWidget != null)
                parkingDateTextWidget.setText("Čas poslední aktualizace: " + now);

            // Runs only after the stored availability has been copied into the placeholders above.
            DB.removeAllParking(this.itemGuid);
        } else {

            ActionResult resultDef = ActionActivity.onActionResult(REQ_CODE_DEFECT, requestCode, resultCode, data);
            if (resultDef != null && resultDef.is("SUCCESS")) {
                // A successful defect fetch rebuilds the whole screen so that the new comments
                // appear.
                loadData();
            }
        }
    }
}
