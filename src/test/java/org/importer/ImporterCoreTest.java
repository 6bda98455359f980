package org.importer;

import static org.junit.Assert.*;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.http.SingleThreadHttpClient;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import org.importer.command.Command;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImporterCoreTest {

    public static class Row extends SyncObject {
        final Map<String, Object> values = new HashMap<>();
        @Override public void updateProperty(String n, Object v) { values.put(n, v); }
    }

    final Map<String, Row> store = new HashMap<>();
    final List<String> errors = new ArrayList<>();

    ImporterConfig config(SingleThreadHttpClient http) {
        ImporterConfig c = ImporterConfig.defaultConfig();
        c.setDataDirName("Caches");
        c.setAlwaysFinishIgnoreErrors(true);
        c.setImporterHttpClient(http);
        c.setOnImporterErrorListener(new OnImporterErrorListener() {
            public void onCommandErrorOccured(Command command, ImporterException e) { errors.add(e.getReason() + " " + command.getEntityName()); }
        });
        c.setObjectFactory(new ObjectFactory() {
            public Class<? extends SyncObject> resolveClass(String n) {
                if (Arrays.asList("Section", "Item", "Attribute", "Content").contains(n)) return Row.class;
                throw new ImporterException(ImporterException.Reason.UNKNOWN_ENTITY_CLASS, n);
            }
            public SyncObject createEntity(String n, long guid) { Row r = new Row(); r.setGuid(guid); r.values.put("@", n); return r; }
            public RelationObject createRelation(String r, long a, long b) { return null; }
            public Comparator<SyncObject> getEntityComparator() { return new EntityOrderComparator(Arrays.asList("Row")); }
        });
        c.setObjectContext(new ObjectContext() {
            public SyncObject load(String n, long g) { return store.get(n + g); }
            public Class<?> getPropertyType(String n, String p) { return p.equals("releaseDate") ? Date.class : p.equals("itemSection") ? Long.class : String.class; }
            public void save(SyncObject o) { store.put(((Row) o).values.get("@") + "" + o.getGuid(), (Row) o); }
            public void delete(String n, long g) { store.remove(n + g); }
            public void runInTx(Runnable w) { w.run(); }
        });
        return c;
    }

    @Test
    public void importsCreatesUpdatesDeletesAndDownloads() throws Exception {
        StorageHelper.init(RuntimeEnvironment.getApplication(), false);
        Path seed = Files.createTempFile("seed", ".xml");
        Files.write(seed, ("<import><Content guid=\"1\" updateContentUrl=\"x\"/><Section guid=\"2\" title=\"S\"/>"
                + "<Item guid=\"100\" title=\"Old\" itemSection=\"2\" releaseDate=\"1765000000000\"/><Item guid=\"101\" title=\"Gone\"/>"
                + "<Attribute guid=\"500\" path=\"http://127.0.0.1:8765/files/a.png\"/><Foo guid=\"9\"/></import>").getBytes("UTF-8"));
        try (CityServerStandIn server = new CityServerStandIn(seed)) {
            SingleThreadHttpClient http = new SingleThreadHttpClient(null);
            File doc = File.createTempFile("doc", ".xml");
            http.download(server.url("/data/praha12/output/current/cs/database.xml"), null, doc);
            new Importer(config(http)).importFile(doc);
            assertEquals("Old", store.get("Item100").values.get("title"));
            assertEquals(2L, store.get("Item100").values.get("itemSection"));
            assertEquals(new Date(1765000000000L), store.get("Item100").values.get("releaseDate"));
            String file = (String) store.get("Attribute500").values.get("path");
            assertEquals(org.importer.utils.ImportUtils.md5(server.url("/files/a.png")), file);
            assertTrue(new File(StorageHelper.getDataDir("Caches"), file).length() > 0);
            assertEquals(Arrays.asList("UNKNOWN_ENTITY_CLASS Foo"), errors);

            server.addChange(1, "<Item guid=\"100\" title=\"New\"/><delete entity=\"Item\" guid=\"101\"/>");
            http.download(server.url("/data/praha12/diff/0/cs/database.xml"), null, doc);
            new Importer(config(http)).importFile(doc);
            assertEquals("New", store.get("Item100").values.get("title"));
            assertNull(store.get("Item101"));
            try {
                http.download(server.url("/data/praha12/diff/7/cs/database.xml"), null, doc);
                fail();
            } catch (ImporterException e) {
                assertEquals(ImporterException.Reason.RESOURCE_DOES_NOT_EXIST, e.getReason());
            }
            http.close();
        }
    }
}
