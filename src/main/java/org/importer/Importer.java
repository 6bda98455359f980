/*
 * Parses the whole document into commands first, then walks them once: each entity name goes to
 * the factory, deletes are queued, and updates load the stored entity by guid or create one, then
 * get their fields converted and, for file properties, downloaded. Nothing reaches the
 * ObjectContext's delete or save until the loop ends. Then the delegate sees the entities that
 * already existed, the queued deletes and the sorted entities run in one transaction, and the
 * delegate gets what was saved. A failing command goes through commandFailed, which reports it
 * and, unless errors are ignored, ends the import.
 */
package org.importer;

import org.importer.command.Command;
import org.importer.utils.ImportUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an import document into the config's ObjectContext:
 * <pre>
 * &lt;import&gt;
 *   &lt;Item guid="100" title="..." itemSection="2" releaseDate="1765000000000"/&gt;
 *   &lt;delete entity="Item" guid="101"/&gt;
 * &lt;/import&gt;
 * </pre>
 * Each element is an entity by the name the ObjectFactory resolves, created or updated by guid;
 * every other XML attribute is a property, converted to the type the ObjectContext gives for it
 * (Date as epoch milliseconds). A file property ("path" or a name ending in "Path") holding an
 * http(s) URL is downloaded into the data dir, and the local file name is stored instead.
 * Deletes run first, then the entities are saved in the factory's order, all in one transaction.
 */
public class Importer {

    private final ImporterConfig config;

    public Importer(ImporterConfig config) {
        this.config = config;
    }

    /**
     * The stream is closed in the finally block even when parsing or the transaction throws.
     */
    public void importFile(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            importStream(in);
        } finally {
            in.close();
        }
    }

    public void importStream(InputStream in) throws Exception {
        List<Command> commands = parse(in);
        final ObjectFactory factory = config.getObjectFactory();
        final ObjectContext context = config.getObjectContext();
        ImporterDelegate delegate = config.getImporterDelegate();
        ImportProgress progress = new ImportProgress();

        final List<Command> deletes = new ArrayList<>();
        final List<SyncObject> objects = new ArrayList<>();
        // Only entities that load found already stored go here; the set keeps their document order
        // and holds each object once.
        Set<SyncObject> stored = new LinkedHashSet<>();

        for (Command command : commands) {
            // Checked between commands, so an interrupted import stops before the transaction and
            // nothing is deleted or saved.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("Import interrupted");
            }
            try {
                // Runs before anything else for the command, so whatever it throws for the entity
                // name is handled by the catches below like any other failure.
                factory.resolveClass(command.getEntityName());
                if (command.getOperation() == Command.Operation.DELETE) {
                    deletes.add(command);
                } else {
                    SyncObject object = context.load(command.getEntityName(), command.getGuid());
                    if (object != null) {
                        stored.add(object);
                    } else {
                        object = factory.createEntity(command.getEntityName(), command.getGuid());
                    }
                    applyFields(command, object);
                    // The entity is queued even when one of its file downloads failed and was
                    // skipped under ignored errors.
                    objects.add(object);
                }
            } catch (ImporterException e) {
                commandFailed(command, e);
            } catch (RuntimeException e) {
                // Unchecked failures, such as a NumberFormatException from convert, are wrapped so
                // the listener always gets an ImporterException.
                commandFailed(command, new ImporterException(ImporterException.Reason.CANNOT_CREATE_ENTITY, command + ": " + e));
            }
            if (delegate != null) {
                // Sent after every command, failed ones included when errors are ignored, always
                // with the same progress object.
                delegate.onProgress(progress);
            }
        }

        if (delegate != null) {
            // The delegate sees the already stored entities after their fields were updated in
            // memory but before any of them is saved.
            delegate.retreiveData(stored);
        }

        // Collections.sort is stable, so entities the comparator ranks equally keep their document
        // order.
        Collections.sort(objects, factory.getEntityComparator());
        context.runInTx(new Runnable() {
            @Override
            public void run() {
                // All deletes run before any save, inside the same transaction as the saves.
                for (Command command : deletes) {
                    context.delete(command.getEntityName(), command.getGuid());
                }
                for (SyncObject object : objects) {
                    context.save(object);
                }
            }
        });

        if (delegate != null) {
            // A new set in sorted save order, holding each object once.
            delegate.addData(new LinkedHashSet<>(objects));
        }
    }

    private List<Command> parse(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        List<Command> commands = new ArrayList<>();
        NodeList nodes = root.getChildNodes();
        // Only direct element children of the root become commands; text and comment nodes are
        // skipped, and a non-numeric guid throws before any command runs.
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element element = (Element) nodes.item(i);
            if (element.getTagName().equals("delete")) {
                commands.add(new Command(Command.Operation.DELETE, element.getAttribute("entity"), Long.parseLong(element.getAttribute("guid"))));
                continue;
            }
            // The tag name is the entity name, and every attribute but guid becomes a field with
            // its raw text.
            Command command = new Command(Command.Operation.UPDATE, element.getTagName(), Long.parseLong(element.getAttribute("guid")));
            NamedNodeMap attributes = element.getAttributes();
            for (int a = 0; a < attributes.getLength(); a++) {
                Node attribute = attributes.item(a);
                if (!attribute.getNodeName().equals("guid")) {
                    command.getFields().put(attribute.getNodeName(), attribute.getNodeValue());
                }
            }
            commands.add(command);
        }
        return commands;
    }

    private void applyFields(Command command, SyncObject object) throws Exception {
        for (Map.Entry<String, String> field : command.getFields().entrySet()) {
            String name = field.getKey();
            String text = field.getValue();
            if (isFileToDownload(name, text)) {
                try {
                    text = download(object, name, text);
                } catch (ImporterException e) {
                    // The entity is kept without this file.
                    commandFailed(command, e);
                    continue;
                }
            }
            // The property type comes from the context per entity and property name; for example
            // itemSection "2" with type Integer becomes Integer 2.
            object.updateProperty(name, convert(text, context().getPropertyType(command.getEntityName(), name)));
        }
    }

    private ObjectContext context() {
        return config.getObjectContext();
    }

    /**
     * The suffix check is case-sensitive: thumbnailPath with an https value is downloaded,
     * imagepath is not, and neither is any value with another scheme.
     */
    static boolean isFileToDownload(String propertyName, String value) {
        return (propertyName.equals("path") || propertyName.endsWith("Path"))
                && value != null && (value.startsWith("http://") || value.startsWith("https://"));
    }

    private String download(SyncObject object, String propertyName, String value) throws Exception {
        URL url = new URL(value);
        if (config.getDownloadFileInterceptor() != null) {
            // The interceptor's URL is both fetched and used for the md5 file name below.
            url = config.getDownloadFileInterceptor().intercept(object, propertyName, value, url);
        }
        String fileName = config.getImporterDelegate() != null
                ? config.getImporterDelegate().resolveImportFileName(url) : ImportUtils.md5(url.toString());
        File target = new File(StorageHelper.getDataDir(config.getDataDirName()), fileName);
        config.getImporterHttpClient().downloadFile(url, target);
        return fileName;
    }

    static Object convert(String text, Class<?> type) {
        // A null or String type returns the text as it is, even when it is null or empty.
        if (type == null || type == String.class) {
            return text;
        }
        // For any other type, an empty value becomes null instead of failing to parse.
        if (text == null || text.isEmpty()) {
            return null;
        }
        if (type == Long.class) {
            return Long.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == Short.class) {
            return Short.valueOf(text);
        } else if (type == Float.class) {
            return Float.valueOf(text);
        } else if (type == Double.class) {
            return Double.valueOf(text);
        } else if (type == Boolean.class) {
            // Any text other than true in any letter case gives false, so 1 gives false.
            return Boolean.valueOf(text);
        } else if (type == Date.class) {
            // Epoch milliseconds: releaseDate 1765000000000 becomes new Date(1765000000000L).
            return new Date(Long.parseLong(text));
        }
        // Types not listed above keep the raw text.
        return text;
    }

    private void commandFailed(Command command, ImporterException e) {
        if (config.getOnImporterErrorListener() != null) {
            config.getOnImporterErrorListener().onCommandErrorOccured(command, e);
        }
        if (!config.isAlwaysFinishIgnoreErrors()) {
            // ImporterException is thrown here without a throws clause, so it is unchecked and
            // ends importStream unless an outer catch takes it.
            throw e;
        }
    }
}
