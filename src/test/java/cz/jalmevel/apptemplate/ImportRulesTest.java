/*
 * Checks the importer's rules end to end. A seed document served by the local city server is
 * imported through StandardImportAction into the app's DB, then a change document written with
 * addChange is imported as a diff. importUrl runs each import with errors ignored and their
 * reasons collected, so one unknown entity does not stop the rest. The asserts cover field values,
 * relations given as guid fields, a delete that also removes an attribute, a downloaded file
 * stored under an MD5 name, and a field the diff leaves out keeping its stored value.
 */
package cz.jalmevel.apptemplate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cz.jalmevel.BaseApp;
import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.action.ImportActionInterceptor;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.ObjectFactoryImpl;
import cz.jalmevel.cityguide.util.DB;


import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.importer.ImporterConfig;
import org.importer.ImporterException;
import org.importer.OnImporterErrorListener;
import org.importer.StorageHelper;
import org.importer.command.Command;
import org.importer.utils.ImportUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The importer's rules, importing the city server's answers through StandardImportAction into
 * the app's DB: create, update, delete, relations as guid fields, file download and naming,
 * unknown entities.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportRulesTest {

    /**
     * One "REASON entityName" entry per failed command, gathered across both imports of the test.
     */
    private final List<String> errors = new ArrayList<>();

    /**
     * StorageHelper.init must run before any import, because getDataDir resolves data dirs under
     * the root it sets.
     */
    @Before
    public void storeAndDb() {
        new BaseApp(RuntimeEnvironment.getApplication());
        StorageHelper.init(RuntimeEnvironment.getApplication(), false);
        new DB(RuntimeEnvironment.getApplication());
    }

    /** Runs an import the way ActionService would, with the app's error settings. */
    private void importUrl(String url) {
        new StandardImportAction(DB.createSession(), ObjectFactoryImpl.getInstance(), new ImportActionInterceptor(), true, url) {
            @Override
            public ImporterConfig createImporterConfig() {
                ImporterConfig config = super.createImporterConfig();
                // With this set, a failing command is reported to the listener and the import
                // carries on with the remaining commands.
                config.setAlwaysFinishIgnoreErrors(true);
                config.setOnImporterErrorListener(new OnImporterErrorListener() {
                    @Override
                    public void onCommandErrorOccured(Command command, ImporterException exception) {
                        errors.add(exception.getReason() + " " + command.getEntityName());
                    }
                });
                return config;
            }
        }.execute();
    }

    @Test
    public void importsCreateUpdateDeleteRelationsFilesAndSkipsUnknownEntities() throws Exception {
        Path seed = Files.createTempFile("seed", ".xml");
        // Tram is a name the object factory does not know and must yield the only error. The rest
        // build one section with two items, and one of those items carries an attribute.
        Files.write(seed, ("<import>\n<Section guid=\"2\" title=\"Zprávy\" type=\"1\" sortIndex=\"1\"/>\n"
                + "<Item guid=\"100\" title=\"Old\" itemSection=\"2\" releaseDate=\"1765000000000\"/>\n"
                + "<Item guid=\"101\" title=\"Gone\" itemSection=\"2\"/>\n"
                + "<Attribute guid=\"501\" type=\"1\" attributeItem=\"101\"/>\n"
                + "<Tram guid=\"7\"/>\n</import>").getBytes("UTF-8"));
        try (CityServerStandIn server = new CityServerStandIn(seed)) {
            importUrl(server.url("/data/praha12/output/current/cs/database.xml"));
            Item item = DB.loadItem(100);
            assertEquals("Old", item.getTitle());
            // releaseDate is read from its millisecond text into a Date.
            assertEquals(new Date(1765000000000L), item.getReleaseDate());
            // Both items name the section through their itemSection guid field, so the section
            // lists both of them.
            assertEquals(2, DB.loadSection(2).getSectionItems().size());
            assertEquals(1, DB.loadItem(101).getItemAttributes().size());
            assertEquals("[UNKNOWN_ENTITY_CLASS Tram]", errors.toString());

            // The change renames item 100, deletes item 101 and adds an attribute to item 100
            // whose path is a file URL.
            server.addChange(1, "<Item guid=\"100\" title=\"New\"/>\n<delete entity=\"Item\" guid=\"101\"/>\n"
                    + "<Attribute guid=\"500\" type=\"1\" path=\"http://127.0.0.1:8765/files/a.png\" attributeItem=\"100\"/>");
            importUrl(server.url("/data/praha12/diff/0/cs/database.xml"));
            item = DB.loadItem(100);
            assertEquals("New", item.getTitle());
            // The diff does not mention releaseDate, so the stored value stays.
            assertEquals(new Date(1765000000000L), item.getReleaseDate());
            assertNull(DB.loadItem(101));
            // Attribute 501 belonged to item 101, so deleting the item removes the attribute as
            // well.
            assertNull(DB.loadAttribute(501));

            Attribute picture = item.getItemAttributes().get(0);
            // The attribute keeps the MD5 of the file's URL as its path, and the file of that name
            // under the Caches data dir holds the same bytes as the server's copy.
            assertEquals(ImportUtils.md5(server.url("/files/a.png")), picture.getPath());
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/a.png")),
                    Files.readAllBytes(new File(StorageHelper.getDataDir("Caches"), picture.getPath()).toPath()));
        }
    }
}
