/*
 * Tests the bus departure board for attribute item 2601 against a local server on port 8765,
 * seeded from the app's database.xml asset. Each test that needs the server opens it in
 * try-with-resources, so the port is released when the test ends. The tests change what the server
 * returns by rewriting timetable.txt in its data directory, and refresh the board with the action
 * bar button. Offline, the board only shows a toast asking the user to connect.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The departures of a bus stop, which the server computes from its timetable and the
 * current delays: delay colours, accessibility, the ROPID footer; no departures; a stop the
 * server does not know; offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BusDepartsTest {

    /**
     * Path relative to the project directory, given to the server as its initial data.
     */
    private static final String SEED = "src/main/assets/Caches/database.xml";

    private static Activity departs() throws Exception {
        return Host.start(BusDepartsActivity.intent(RuntimeEnvironment.getApplication(), 2601));
    }

    /** The texts the board's list shows once laid out again. */
    private static List<String> shown(Activity board) {
        ListView list = (ListView) board.findViewById(R.id.listView);
        // Laying the list out again makes its children reflect the adapter's latest data before
        // their texts are read.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return Host.texts(list);
    }

    @Test
    public void theBoardShowsTheNextDeparturesWithTheirDelayAndAccessibility() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get(SEED), 8765)) {
            Activity board = departs();
            // Runs the activity for four seconds so the request and the rendering complete.
            Host.run(board, Duration.ofSeconds(4));

            List<TextView> times = new ArrayList<>();
            int accessible = 0;
            for (View row : Host.rowViews(board)) {
                TextView time = (TextView) row.findViewById(R.id.txtTime);
                // Rows without a time view, such as the footer, are skipped, so only departure
                // rows are checked and counted.
                if (time != null) {
                    times.add(time);
                    TextView line = (TextView) row.findViewById(R.id.txtBusNumber);
                    boolean icon = row.findViewById(R.id.ivAccesible).getVisibility() == View.VISIBLE;
                    // The accessibility icon must be visible on every line except 203 and 910; the
                    // line text serves as the failure message.
                    assertEquals(line.getText().toString(), !line.getText().toString().equals("203") && !line.getText().toString().equals("910"), icon);
                    if (icon) accessible++;
                }
            }
            assertEquals(10, times.size());
            assertTrue(accessible > 0);
            List<Integer> colours = new ArrayList<>();
            for (TextView time : times) colours.add(time.getCurrentTextColor());
            // Both that colour and red must appear among the time colours, so at least one
            // departure shows each.
            assertTrue(colours.toString(), colours.contains(Color.parseColor("#63B139")) && colours.contains(Color.RED));
            String rows = String.join("\n", Host.rows(board));
            assertTrue(rows, rows.contains("Sídliště Jih") && rows.contains("přes Radnici"));
            assertTrue(rows, rows.contains("\nPoslední aktualizace: "));
            assertTrue(rows, rows.contains("Zdroj dat: PID"));
            // The request must carry busStopId 1234 along with attributeItem 2601.
            assertTrue(server.requests().toString(), server.requests().toString().contains("busStopId=[1234], attributeItem=[2601]"));
            // The departures are not stored in the database for that item.
            assertTrue(DB.loadAttributes(2601, AttributeType.BUSSTOP_DEPART).isEmpty());
        }
    }

    @Test
    public void aStopWithoutDeparturesAndAStopTheServerDoesNotKnow() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get(SEED), 8765)) {
            // A one-line timetable for stop 1234 whose last field is empty yields the "Žádné
            // odjezdy" row.
            Files.write(server.data.resolve("timetable.txt"), "1234;117;Sídliště Jih;;1;\n".getBytes(StandardCharsets.UTF_8));
            Activity board = departs();
            assertNull(Host.runAction(board));
            assertTrue(Host.rows(board).toString(), Host.rows(board).contains("Žádné odjezdy"));

            // An empty timetable makes the action report the load failure, and the list then holds
            // only the empty-list text.
            Files.write(server.data.resolve("timetable.txt"), new byte[0]);
            board.findViewById(R.id.actionbar_txtAction1).performClick();
            assertEquals("Odjezdy se nepodařilo načíst.", Host.runAction(board));
            assertEquals(Host.rows(board).toString(), Host.string(R.string.empty_list_no_busdeparts), Host.rows(board).get(0));
            assertEquals(List.of(Host.string(R.string.empty_list_no_busdeparts)), shown(board));

            // a departure without its accessibility flag ends the list before it
            Files.write(server.data.resolve("timetable.txt"), "1234;117;Sídliště Jih;;;00:00-23:50/10\n".getBytes(StandardCharsets.UTF_8));
            board.findViewById(R.id.actionbar_txtAction1).performClick();
            assertNull(Host.runAction(board));
            // The list ends up with no rows at all.
            assertEquals(List.of(), shown(board));
        }
    }

    @Test
    public void offlineTheBoardAsksToConnect() throws Exception {
        // Going offline before the start means no server is needed; the board asks to connect
        // through a toast.
        Host.offline();
        departs();
        assertEquals(Host.string(R.string.busdeparts_dialog_connect_and_refresh), ShadowToast.getTextOfLatestToast());
    }
}
