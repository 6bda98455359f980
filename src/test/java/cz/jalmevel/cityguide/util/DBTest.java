/*
 * Robolectric tests of the DB queries, each run against a database built from the test
 * application. setUp creates a DB and a DaoSession. The helpers write items and attributes through
 * that session, and the static DB methods then read, release or remove rows. The tests cover event
 * order and flags, the diary's visited events, street-cleaning matches and their release as
 * messages, attribute order and removal by type, bus-position removal, a write through a second
 * session, and cleanDB keeping only the Content row.
 */
package cz.jalmevel.cityguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.DaoSession;
import cz.jalmevel.cityguide.entity.Item;

/** The queries the event, diary, street-cleaning, departures, bus positions and developer jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {
    /**
     * One day in milliseconds; start and visit dates are set relative to now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Captured once per test instance, so all dates in a test share one base time.
     */
    private final long now = System.currentTimeMillis();
    private DB db;
    private DaoSession session;

    @Before
    public void setUp() {
        db = new DB(RuntimeEnvironment.getApplication());
        session = DB.createSession();
    }

    private static Item item(long guid, long section, String title) {
        Item item = new Item(guid);
        item.setItemSection(section);
        item.setTitle(title);
        return item;
    }

    /**
     * Inserts all the given items in one transaction.
     */
    private void insert(Item... items) {
        session.getItemDao().insertInTx(items);
    }

    /**
     * Unlike item(), this writes the attribute at once, so the item it points to should already be
     * inserted.
     */
    private Attribute attribute(long guid, long item, AttributeType type, String value) {
        Attribute attribute = new Attribute(guid);
        attribute.setAttributeItem(item);
        attribute.setType(type.type);
        attribute.setValue(value);
        session.getAttributeDao().insert(attribute);
        return attribute;
    }

    /**
     * Keeps the list's order, so the assertions also check the order of the query results.
     */
    private static List<Long> guids(List<? extends Item> items) {
        List<Long> guids = new ArrayList<Long>();
        for (Item item : items) {
            guids.add(item.getGuid());
        }
        return guids;
    }

    @Test
    public void eventsKeepTheirHiddenFlagAndTheDiaryHoldsTheVisitedOnes() {
        Item later = item(1, 10, "later");
        later.setStartDate(new Date(now + 2 * DAY));
        Item sooner = item(2, 10, "sooner");
        sooner.setStartDate(new Date(now + DAY));
        Item message = item(3, 11, "read message");
        message.setVisitedDate(new Date(now));
        insert(later, sooner, message);

        // as the events list hides an event and the diary button adds it
        Item event = DB.loadItem(1);
        event.setHidden(true);
        event.setVisitedDate(new Date(now));
        event.update();

        List<Item> events = DB.loadEvents();
        // Sorted by start date: sooner, starting one day from now, comes before later, starting
        // two days from now. The section-11 message, which has no start date, is not among them.
        assertEquals(Arrays.asList(2L, 1L), guids(events));
        assertEquals(Boolean.TRUE, events.get(1).getHidden());
        // A hidden flag that was never set reads as null, not false.
        assertNull(events.get(0).getHidden());
        // The visited message is not an event, so only event 1 is in the diary.
        assertEquals(Arrays.asList(1L), guids(DB.loadVisitedEvents()));
    }

    @Test
    public void streetsForCleaningMatchTypeAndStreetAndTheUserStreetsAreReleasedAsMessages() {
        Content content = new Content(1L);
        content.setUserStreet("Lipová, Nová");
        session.getContentDao().insert(content);
        insert(item(1, 11, "cleaning Lipová"), item(2, 11, "containers Nová"), item(3, 11, "cleaning Dlouhá"));
        attribute(10, 1, AttributeType.STREET_CLEANING, "Lipová");
        attribute(11, 2, AttributeType.STREET_CONTAINER, "Nová");
        attribute(12, 3, AttributeType.STREET_CLEANING, "Dlouhá");

        // Only the STREET_CLEANING type is asked for, so the container attribute for Nová is left
        // out even though Nová is in the street list.
        List<Attribute> found = DB.loadStreetsForCleaning(Arrays.asList("Lipová", "Dlouhá", "Nová"),
                Arrays.asList(AttributeType.STREET_CLEANING.type));
        assertEquals(2, found.size());
        assertEquals(Long.valueOf(1), found.get(0).getAttributeItem());
        assertEquals(Long.valueOf(3), found.get(1).getAttributeItem());

        assertTrue(DB.loadMessages(11).isEmpty());
        // Releases the items of the user streets Lipová and Nová as section-11 messages; Dlouhá is
        // not a user street, so item 3 gets no release date.
        DB.releaseStreetsForCleaning();
        assertEquals(2, DB.loadMessages(11).size());
        assertNull(DB.loadItem(3).getReleaseDate());
    }

    @Test
    public void attributesComeInImportOrderAndTransientOnesAreRemovedByType() {
        insert(item(1, 26, "stop"));
        // The guids are inserted as 20, 22, 21, so the checks below show that results follow guid
        // order, not insertion order.
        attribute(20, 1, AttributeType.BUSSTOP_ID, "42");
        attribute(22, 1, AttributeType.BUSSTOP_DEPART, "b");
        attribute(21, 1, AttributeType.BUSSTOP_DEPART, "a");

        List<Attribute> departs = DB.loadAttributes(1, AttributeType.BUSSTOP_DEPART);
        assertEquals("a", departs.get(0).getValue());
        assertEquals("b", departs.get(1).getValue());
        assertEquals(Arrays.asList(20L, 21L, 22L), attributeGuids(DB.loadItem(1).getItemAttributes()));

        // Removes the departure attributes of item 1 and keeps its BUSSTOP_ID.
        DB.removeAllBusStops(1L);
        assertTrue(DB.loadAttributes(1, AttributeType.BUSSTOP_DEPART).isEmpty());
        assertEquals("42", DB.loadAttributes(1, AttributeType.BUSSTOP_ID).get(0).getValue());
    }

    @Test
    public void busPositionsAreTheItemsOfTheirSectionAndAreRemovedWithTheirAttributes() {
        insert(item(1, 31, "175"), item(2, 31, "225"), item(3, 26, "stop"));
        attribute(10, 1, AttributeType.IMAGE, "bus");
        attribute(11, 3, AttributeType.BUSSTOP_ID, "42");

        // Returns only the items of section 31, here guids 1 and 2; item 3 is in section 26.
        List<Item> buses = DB.loadBusDepartItems(31);
        assertEquals(Arrays.asList(1L, 2L), guids(buses));
        // Removes the bus items together with their attributes; item 3 and attribute 11 must
        // survive.
        DB.removeAllItems(buses);

        assertTrue(DB.loadBusDepartItems(31).isEmpty());
        assertNull(DB.loadAttribute(10));
        assertNotNull(DB.loadItem(3));
        assertNotNull(DB.loadAttribute(11));
    }

    private static List<Long> attributeGuids(List<Attribute> attributes) {
        List<Long> guids = new ArrayList<Long>();
        for (Attribute attribute : attributes) {
            guids.add(attribute.getGuid());
        }
        return guids;
    }

    @Test
    public void aRowWrittenThroughAnImportSessionIsSeenByTheNextLoad() {
        insert(item(1, 11, "before"));
        // The entity as loaded before the second session writes the row.
        Item shown = DB.loadItem(1);

        DaoSession importSession = DB.createSession();
        Item imported = importSession.getItemDao().load(1L);
        imported.setTitle("after");
        importSession.getItemDao().insertOrReplace(imported);

        // The object loaded earlier keeps its old title; only a new load reads the replaced row.
        assertEquals("before", shown.getTitle());
        assertEquals("after", DB.loadItem(1).getTitle());
    }

    @Test
    public void cleanDBKeepsOnlyTheContentRow() {
        Content content = new Content(1L);
        // A Content row with an update URL set, so the check after cleanDB has a value to compare.
        content.setUpdateContentUrl("http://127.0.0.1:8765/data/praha12/diff/0/cs/database.xml");
        session.getContentDao().insert(content);
        insert(item(1, 11, "message"));
        attribute(2, 1, AttributeType.IMAGE, "x");

        db.cleanDB();

        assertNull(DB.loadItem(1));
        assertNull(DB.loadAttribute(2));
        assertNotNull(DB.loadContent());
        // The URL survives cleanDB and is read back through the instance method.
        assertEquals(content.getUpdateContentUrl(), db.getUpdateContentUrl());
    }
}
