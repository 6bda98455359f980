/*
 * Configures the importer for the city guide's data import. The constructors pass through to the
 * shared ImportAction base, the single-argument form defaulting to ImportActionInterceptor and an
 * online import. createImporterConfig wires a new database session, the object factory, the base
 * class's HTTP client, error reporting, image URL rewriting and file naming through
 * JMImporterDelegate.
 */
package cz.jalmevel.cityguide.action;

import android.util.Log;

import cat.ereza.logcatreporter.LogcatReporter;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.entity.ObjectFactoryImpl;
import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.http.ObjectContextImpl;

import org.importer.ImporterConfig;
import org.importer.ImporterException;
import org.importer.OnImporterErrorListener;
import org.importer.Parameters;
import org.importer.command.Command;

public class ImportAction extends cz.jalmevel.action.ImportAction {

    /**
     * Uses the app's interceptor and an online import (offlineImport false).
     */
    public ImportAction(String... importURLs) {
        super(new ImportActionInterceptor(), false, importURLs);
    }

    public ImportAction(boolean offlineImport, String... importURLs) {
        super(offlineImport, importURLs);
    }

    public ImportAction(HttpInterceptor httpInterceptor, boolean offlineImport, String... importURLs) {
        super(httpInterceptor, offlineImport, importURLs);
    }

    public ImportAction(HttpInterceptor httpInterceptor, boolean offlineImport, Parameters params, String... importURLs) {
        super(httpInterceptor, offlineImport, params, importURLs);
    }

    @Override
    public ImporterConfig createImporterConfig() {

        ImporterConfig config = ImporterConfig.defaultConfig();

        config.setDataDirName("Caches");
        config.setObjectFactory(new ObjectFactoryImpl());
        // Each config gets a new database session, so separate imports do not share one.
        config.setObjectContext(new ObjectContextImpl(Application.App.getDB().newSession(), ObjectFactoryImpl.getInstance()));
        // The HTTP client comes from the base class field, built with the interceptor passed to
        // the constructor.
        config.setImporterHttpClient(http);
        config.setCleanIfSuccess(true);
        // With errors ignored the import still finishes; each failed command is logged and sent
        // with the logcat output by the listener below.
        config.setAlwaysFinishIgnoreErrors(true);
        config.setOnImporterErrorListener(new OnImporterErrorListener() {
            @Override
            public void onCommandErrorOccured(Command command, ImporterException exception) {
                Log.e("OnImporterErrorListener", command.toString());
                LogcatReporter.reportExceptionWithLogcat(exception);
            }
        });
        config.setDownloadFileMethod(ImporterConfig.DownloadFileMethod.GET);
        // Files are fetched with plain GET requests without first asking for their size, and their
        // URLs are rewritten by ImageDownloadInterceptor before download.
        config.setPrefetchFileSize(false);
        config.setDownloadFileInterceptor(new ImageDownloadInterceptor());
        config.setIgnoreTimestamps(true);
        config.setImporterDelegate(new JMImporterDelegate());

        return config;
    }

    public HttpInterceptor createHttpInterceptor() {
        return new ImportActionInterceptor();
    }

}
