/*
 * Queries the search suggestion provider through the content resolver, then runs the old search
 * screen once with a typed query and once with a picked suggestion. Last, it writes an update log
 * line and opens the log screen. Each step starts its activity through Host and reads texts, rows
 * or the next started intent.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search suggestions of the system search dialog and the old search screen
 * they lead to; the update log screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SearchAndLogTest {

    @Test
    public void theSuggestionsComeFromTheSectionsItemsAndASuggestionOpensItsItem() throws Exception {
        // The query text goes in as the selection argument; the first row must be item 1110, and
        // its intent data "item-1110" is what a picked suggestion carries back to the search
        // screen.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {"Lipová"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Blokové čištění: Lipová", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("item-1110", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));

        // A typed query arrives in the QUERY extra, and the screen is given 500 ms to fill its
        // rows.
        Intent typed = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchActivityOld.class)
                .putExtra(SearchManager.QUERY, "trhy");
        Activity search = Host.start(typed);
        Host.run(search, Duration.ofMillis(500));
        String rows = String.join("\n", Host.rows(search));
        assertTrue(rows, rows.contains("Vánoční trhy na náměstí"));

        // A picked suggestion arrives as ACTION_SEARCH with the suggestion's data URI and no
        // query, and the screen must start the item detail action for guid 1110.
        Intent picked = new Intent(Intent.ACTION_SEARCH, Uri.parse("item-1110")).setClass(RuntimeEnvironment.getApplication(), SearchActivityOld.class);
        Activity fromSuggestion = Host.start(picked);
        Intent detail = shadowOf(fromSuggestion).getNextStartedActivity();
        assertEquals(Host.string(R.string.activity_item_detail), detail.getAction());
        assertEquals(1110L, detail.getLongExtra("guid", 0));
    }

    @Test
    public void theUpdateLogScreenShowsTheLog() throws Exception {
        // The test sleeps 500 ms and idles the looper before opening the screen, so the written
        // line is present when the log loads.
        UpdateService.writeDebugLog("Aktualizace dokončena", RuntimeEnvironment.getApplication());
        Thread.sleep(500);
        Host.idle();
        Activity log = Host.start(new Intent(Host.string(R.string.activity_traffic_restrictions))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        List<String> texts = Host.texts(log.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Dopravní omezení"));
        // The line is matched with a leading space, as it follows other text in the same row.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains(" Aktualizace dokončena")));
    }
}
