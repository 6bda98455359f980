/*
 * Opens each list screen on the seed data and checks the texts of its rows and the intents a tap
 * starts. The helpers share one path: open starts a screen and runs it for 300 ms, and list lays
 * the ListView out at a fixed size so its rows exist as child views. rows and row read each
 * child's text through text, and tap clicks a row and returns the intent Host.run hands back.
 * Tests that need other data change it through the DAOs before opening a screen, or announce
 * changes through fireItemChangeListeners while it is open.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import cz.jalmevel.cityguide.constant.Icon;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;
import cz.jalmevel.util.CalendarUtils;

import de.timroes.android.listview.EnhancedListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The list screens: the rows they show from the seed
 * data and what a tap on a row opens, with the search, filter and grouping rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class ListScreensTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context app = RuntimeEnvironment.getApplication();

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Host.start(intent);
        Host.run(activity, Duration.ofMillis(300));
        return activity;
    }

    private static ListView list(Activity activity) {
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // A ListView only has child views for the rows it has laid out. 480 by 20000 pixels is
        // tall enough for every row of these lists, so every row exists as a child. This runs on
        // every call, so each read sees the list after its latest change.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 20000);
        return listView;
    }

    private static TextView text(View row) {
        // The ids are tried in this order and the first one present wins, so a row holding both a
        // title and a paragraph gives its title.
        for (int id : new int[] {R.id.txtTitle, R.id.txtLeft, R.id.txtParagraph}) {
            if (row.findViewById(id) != null) {
                return (TextView) row.findViewById(id);
            }
        }
        // Rows with none of the three views give null; rows skips them and row never matches them.
        return null;
    }

    /** The texts of the rows shown: row titles, group captions and text rows. */
    private static List<String> rows(Activity activity) {
        ListView listView = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView text = text(listView.getChildAt(i));
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View row(Activity activity, String title) {
        ListView listView = list(activity);
        for (int i = 0; i < listView.getChildCount(); i++) {
            TextView text = text(listView.getChildAt(i));
            if (text != null && title.equals(text.getText().toString())) {
                return listView.getChildAt(i);
            }
        }
        // A missing title fails with the row texts that were found, which shows what the screen
        // held instead.
        throw new AssertionError("no row " + title + " in " + rows(activity));
    }

    /**
     * The adapter position of the row's view, which is what EnhancedListView.delete takes.
     */
    private static int position(Activity activity, String title) {
        return list(activity).getPositionForView(row(activity, title));
    }

    /** A tap on a row: the row takes it, or else (swipe lists) the list hands it on as an item click. */
    private static Intent tap(Activity activity, String title) throws Exception {
        View row = row(activity, title);
        ListView listView = list(activity);
        // Rows with their own click listener take the tap directly. Otherwise the list's
        // item-click path is used, with the row's position and id.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = listView.getPositionForView(row);
            listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
        }
        // Runs the screen for 300 ms and returns the intent Host.run hands back, for the caller's
        // checks.
        return Host.run(activity, Duration.ofMillis(300));
    }

    private static void clickSnackbarAction(Activity activity) {
        // The undo action of the Snackbar shown after a swipe delete, looked up by the support
        // design library's id.
        View action = activity.findViewById(android.support.design.R.id.snackbar_action);
        action.performClick();
    }

    private Item item(long guid) {
        return DB.loadItem(guid);
    }

    @Test
    public void sectionListShowsTitleGroupsAndRowsThatOpenTheirScreens() throws Exception {
        Activity townHall = open(ListItemActivity.intent(app, 4));

        // the title section is a caption followed by its own items
        assertEquals(List.of("Odbory úřadu", "Odbor dopravy", "Úřední deska", "Úřad na mapě", "Sběrný dvůr"), rows(townHall));
        // The section's own name is the action bar title, not a row.
        assertEquals("Radnice", ((TextView) townHall.findViewById(R.id.actionbar_txtTitle)).getText().toString());

        // A subsection row opens another list for section 42, the map row opens the map screen by
        // its action, and an item row opens the detail with its guid.
        Intent next = tap(townHall, "Úřední deska");
        assertEquals(app.getString(R.string.activity_listitem), next.getAction());
        assertEquals(42L, next.getLongExtra("PARAM_SECTION_GUID", -1));
        Intent map = tap(townHall, "Úřad na mapě");
        assertEquals(app.getString(R.string.activity_map), map.getAction());
        Intent detail = tap(townHall, "Sběrný dvůr");
        assertEquals(app.getString(R.string.activity_item_detail), detail.getAction());
        assertEquals(401L, detail.getLongExtra("guid", -1));
    }

    @Test
    public void aBusDepartSectionIsARowThatOpensTheSection() throws Exception {
        // Section 45, saved before the screen opens, appears as the row Zastávky, and tapping it
        // opens a list for section 45.
        DB.createSession().getSectionDao().insertOrReplace(new Section(45L, null, null, null, 9, null, "Zastávky", 5, null, 4L));
        Activity townHall = open(ListItemActivity.intent(app, 4));
        assertEquals(45L, tap(townHall, "Zastávky").getLongExtra("PARAM_SECTION_GUID", -1));
    }

    @Test
    public void searchKeepsMatchesWithTheirParentSectionIgnoringCaseAndAccents() throws Exception {
        Activity townHall = open(ListItemActivity.intent(app, 4));
        SearchView searchView = (SearchView) townHall.findViewById(R.id.searchView);
        assertEquals(View.VISIBLE, townHall.findViewById(R.id.searchContainer).getVisibility());

        // The uppercase query matches the lowercase title, and the caption above the match is kept
        // with it.
        searchView.setQuery("DOPRAVY", false);
        Host.run(townHall, Duration.ofMillis(200));
        assertEquals(List.of("Odbory úřadu", "Odbor dopravy"), rows(townHall));

        // A match on Úřední deska shows it alone, with no caption above it.
        searchView.setQuery("úřední", false);
        Host.run(townHall, Duration.ofMillis(200));
        assertEquals(List.of("Úřední deska"), rows(townHall));

        // With no match the list is empty and the empty view shows the no-records text.
        searchView.setQuery("nic takového", false);
        Host.run(townHall, Duration.ofMillis(200));
        assertEquals(List.of(), rows(townHall));
        assertEquals(app.getString(R.string.empty_list_search_no_records), ((TextView) townHall.findViewById(R.id.empty)).getText().toString());
    }

    @Test
    public void aFilterableSectionShowsOnlyTheEntryPickedInItsSpinner() throws Exception {
        Section townHall = DB.loadSection(4);
        townHall.setControls(3); // searchable and filterable
        // The change is stored before the screen opens, so the screen reads the new controls
        // value.
        DB.createSession().getSectionDao().update(townHall);
        Activity list = open(ListItemActivity.intent(app, 4));

        Spinner spinner = (Spinner) list(list).findViewById(R.id.spinner);
        // The spinner is a child of the list and holds five entries, Vše first. Picking entry 2
        // leaves only Úřední deska, while entry 0 brings back all five rows.
        assertEquals(5, spinner.getCount());
        assertEquals("Vše", spinner.getItemAtPosition(0).toString());
        spinner.setSelection(2);
        Host.run(list, Duration.ofMillis(200));
        assertEquals(List.of("Úřední deska"), rows(list));
        ((Spinner) list(list).findViewById(R.id.spinner)).setSelection(0);
        Host.run(list, Duration.ofMillis(200));
        assertEquals(5, rows(list).size());
    }

    @Test
    public void theBusinessListFiltersByItsSpinner() throws Exception {
        // The business list's spinner on section 4 has Úřední deska at position 2, and picking it
        // keeps only that row.
        Activity business = open(FilterableListItemActivity.intent(app, 4));

        Spinner spinner = (Spinner) list(business).findViewById(R.id.spinner);
        assertEquals("Úřední deska", spinner.getItemAtPosition(2).toString());
        spinner.setSelection(2);
        Host.run(business, Duration.ofMillis(200));
        assertEquals(List.of("Úřední deska"), rows(business));
    }

    @Test
    public void eventsAreGroupedByDayAndASwipedEventHidesUntilUndone() throws Exception {
        Item event = new Item(1099L);
        event.setItemSection(10L);
        event.setTitle("Zítřejší jarmark");
        // The start of today plus one day plus 12 hours is tomorrow around noon, so the event
        // lands in the Zítra group.
        event.setStartDate(new Date(CalendarUtils.dayStart().getTime() + DAY + 12 * 60 * 60 * 1000));
        DB.createSession().getItemDao().insertOrReplace(event);
        Activity events = open(EventsActivity.intent(app));

        List<String> rows = rows(events);
        // The event row directly follows the Zítra caption, and the Dnes group appears with its
        // Žádné akce row.
        int tomorrow = rows.indexOf("Zítra");
        assertEquals("Zítřejší jarmark", rows.get(tomorrow + 1));
        assertTrue(rows.toString(), rows.contains("Dnes") && rows.contains("Žádné akce"));
        Intent detail = tap(events, "Zítřejší jarmark");
        assertEquals(1099L, detail.getLongExtra("guid", -1));

        ((EnhancedListView) list(events)).delete(position(events, "Zítřejší jarmark"));
        // The swipe delete marks the item hidden in the database and drops its row. The Snackbar's
        // undo then clears the flag and brings the row back.
        Host.run(events, Duration.ofMillis(200));
        assertTrue(item(1099).getHidden());
        assertTrue(!rows(events).contains("Zítřejší jarmark"));

        clickSnackbarAction(events);
        Host.run(events, Duration.ofMillis(200));
        assertEquals(false, item(1099).getHidden());
        assertTrue(rows(events).contains("Zítřejší jarmark"));
    }

    @Test
    public void theDiaryListsTheEventsPutIntoIt() throws Exception {
        Activity diary = open(CultureActivity.intent(app));
        assertEquals(List.of("Novoroční výstup na rozhlednu"), rows(diary));

        Item event = item(1002);
        event.setVisitedDate(new Date());
        // The visited date is stored, then fireItemChangeListeners tells the open diary, which
        // runs for 300 ms before its rows are read.
        event.update();
        Application.App.fireItemChangeListeners(event);
        Host.run(diary, Duration.ofMillis(300));
        // by start date
        assertEquals(List.of("Živý betlém", "Novoroční výstup na rozhlednu"), rows(diary));
    }

    @Test
    public void highlightsListTheirItemsWhichOpenTheDetail() throws Exception {
        Activity highlights = open(HighlightsActivity.intent(app));
        assertEquals(List.of("Vyhlídka nad údolím", "Památný dub"), rows(highlights));
        // The first highlight's row opens the detail of item 601.
        assertEquals(601L, tap(highlights, "Vyhlídka nad údolím").getLongExtra("guid", -1));
    }

    @Test
    public void searchListsTheItemsMatchingWhatIsTyped() throws Exception {
        Activity search = open(SearchActivity.intent(app));
        ((SearchView) search.findViewById(R.id.actionbar_search)).setQuery("betlem", false);
        // Betlem without accents matches Živý betlém, so this search ignores accents.
        Host.run(search, Duration.ofMillis(300));
        assertEquals(List.of("Živý betlém"), rows(search));
    }

    @Test
    public void messagesResetTheBadgeShowUnreadEnvelopesAndOpenAsRead() throws Exception {
        // The new-messages count of 3 is set before opening and reads 0 once the screen is open.
        Application.App.getPreferences().putNewMessagesCount(3L);
        Activity messages = open(MessagesActivity.intent(app));
        assertEquals(0L, (long) Application.App.getPreferences().getNewMessagesCount());

        // newest first
        assertEquals(List.of("Změna úředních hodin", "Vánoční trhy na náměstí", "Uzavírka ulice Lipová"), rows(messages));
        ImageView icon = (ImageView) row(messages, "Uzavírka ulice Lipová").findViewById(R.id.imgIcon);
        // An unread message shows the icon for id -2004. After it is marked visited, the same row
        // shows the icon for 2004.
        assertEquals((int) Icon.iconId2ResourceId(-2004), shadowOf(icon.getDrawable()).getCreatedFromResId());

        Intent detail = tap(messages, "Uzavírka ulice Lipová");
        assertEquals(1101L, detail.getLongExtra("guid", -1));
        // The detail is opened with useVisitedDate set.
        assertTrue(detail.getBooleanExtra("useVisitedDate", false));

        Item read = item(1101);
        read.setVisitedDate(new Date());
        read.update();
        Application.App.fireItemChangeListeners(read);
        // There is no Host.run in between: the row shows the new icon as soon as
        // fireItemChangeListeners returns.
        icon = (ImageView) row(messages, "Uzavírka ulice Lipová").findViewById(R.id.imgIcon);
        assertEquals((int) Icon.iconId2ResourceId(2004), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeletedMessageIsHiddenUntilUndone() throws Exception {
        // The deletable messages screen gets section 11 in PARAM_SECTION_GUID and lists the same
        // three messages.
        Activity messages = open(new Intent(app, DeletableMessagesActivity.class).putExtra("PARAM_SECTION_GUID", 11L));

        ((EnhancedListView) list(messages)).delete(position(messages, "Vánoční trhy na náměstí"));
        Host.run(messages, Duration.ofMillis(200));
        // Deleting one message hides item 1102 and drops its row; the undo restores the full list
        // in its order.
        assertEquals(List.of("Změna úředních hodin", "Uzavírka ulice Lipová"), rows(messages));
        assertTrue(item(1102).getHidden());

        clickSnackbarAction(messages);
        Host.run(messages, Duration.ofMillis(200));
        assertEquals(List.of("Změna úředních hodin", "Vánoční trhy na náměstí", "Uzavírka ulice Lipová"), rows(messages));
    }

    /** Moves the two seed cleanings (Lipová, Nová) to the coming days, so the cleaning list keeps them. */
    private void cleaningsAhead() {
        for (long guid : new long[] {2901, 2902}) {
            Item cleaning = item(guid);
            // Item 2901 starts in 2 days and 2902 in 3, so Lipová comes before Nová by date.
            cleaning.setStartDate(new Date(System.currentTimeMillis() + (guid - 2899) * DAY));
            cleaning.update();
        }
    }

    private static void confirmReminder(Activity cleaning) throws Exception {
        // Tapping Nová opens a dialog whose positive button confirms. The same steps set the
        // reminder and, when it is already set, remove it.
        tap(cleaning, "Nová");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(cleaning, Duration.ofMillis(200));
    }

    @Test
    public void aPlannedCleaningComesFirstAndTheReminderIsToggledFromItsRow() throws Exception {
        cleaningsAhead();
        Activity cleaning = open(CleaningActivity.intent(app));
        assertEquals(List.of("Lipová", "Nová"), rows(cleaning));

        confirmReminder(cleaning);
        // Setting the reminder records guid 2902 and moves Nová above Lipová, with the planned
        // mark visible on Nová's row only.
        assertTrue(Application.App.getNotificationForCleaningList().contains(2902L));
        assertEquals(List.of("Nová", "Lipová"), rows(cleaning));
        assertEquals(View.VISIBLE, row(cleaning, "Nová").findViewById(R.id.imgPlanned).getVisibility());
        assertEquals(View.GONE, row(cleaning, "Lipová").findViewById(R.id.imgPlanned).getVisibility());

        confirmReminder(cleaning);
        // The second confirm removes 2902, and the rows go back to date order.
        assertTrue(!Application.App.getNotificationForCleaningList().contains(2902L));
        assertEquals(List.of("Lipová", "Nová"), rows(cleaning));
    }

    @Test
    public void aFilterableCleaningListKeepsItsSpinnerWhenAReminderIsSet() throws Exception {
        cleaningsAhead();
        Section section = DB.loadSection(29);
        section.setControls(2); // filterable
        DB.createSession().getSectionDao().update(section);
        Activity cleaning = open(CleaningActivity.intent(app));

        confirmReminder(cleaning);
        assertEquals(List.of("Nová", "Lipová"), rows(cleaning));
        // After the reorder the spinner is still a child of the list and still has 3 entries.
        assertEquals(3, ((Spinner) list(cleaning).findViewById(R.id.spinner)).getCount());
    }

    @Test
    public void aReminderIsSetInACleaningListThatAlsoHoldsASection() throws Exception {
        cleaningsAhead();
        DB.createSession().getSectionDao().insertOrReplace(new Section(2910L, null, null, null, null, null, "Archiv", 3, null, 29L));
        Activity cleaning = open(ListItemActivity.intent(app, 29));
        // Archiv, saved before list 29 opens, shows above the two cleanings.
        assertEquals(List.of("Archiv", "Lipová", "Nová"), rows(cleaning));

        confirmReminder(cleaning);
        // The planned cleaning goes above the section row too.
        assertEquals(List.of("Nová", "Archiv", "Lipová"), rows(cleaning));
        // the cleaning screen itself leaves the section out
        assertEquals(List.of("Nová", "Lipová"), rows(open(CleaningActivity.intent(app))));
    }
}
