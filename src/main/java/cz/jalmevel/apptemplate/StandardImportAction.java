/*
 * Import action that configures the importer library to use the action's own HTTP client, an
 * object context built from the given session and factory, and a data directory named Caches.
 * Files are fetched with GET, file sizes are not prefetched, timestamps are ignored and cleaning
 * after success is enabled. Each downloaded file is named by the MD5 of its URL.
 */
package cz.jalmevel.apptemplate;

import cz.jalmevel.action.ImportAction;
import cz.jalmevel.greendao.EternalDaoSession;
import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.http.ObjectContextImpl;

import java.net.URL;
import java.util.Set;

import org.importer.ImportProgress;
import org.importer.ImporterConfig;
import org.importer.ImporterDelegate;
import org.importer.ObjectFactory;
import org.importer.utils.ImportUtils;

public class StandardImportAction extends ImportAction {

    private EternalDaoSession session;
    private ObjectFactory impl;

    public StandardImportAction(EternalDaoSession session, ObjectFactory impl, HttpInterceptor httpInterceptor, boolean offlineImport, String ...importURLs) {
        super(httpInterceptor, offlineImport, importURLs);

        this.session = session;
        this.impl = impl;
    }

    @Override
    public ImporterConfig createImporterConfig() {
        ImporterConfig config = ImporterConfig.defaultConfig();

        config.setDataDirName("Caches");
        config.setObjectFactory(impl);
        config.setObjectContext(new ObjectContextImpl(session, impl));
        // http is assigned only inside Action.execute, so this config gets a working client only
        // when createImporterConfig is called during the action's run.
        config.setImporterHttpClient(http);
        config.setCleanIfSuccess(true);
        config.setDownloadFileMethod(ImporterConfig.DownloadFileMethod.GET);
        config.setPrefetchFileSize(false);
        config.setIgnoreTimestamps(true);
        config.setImporterDelegate(new ImporterDelegate() {
            @Override
            public void onProgress(ImportProgress importProgress) {
            }

            @Override
            public void addData(Set set) {
            }

            @Override
            public void retreiveData(Set set) {
            }

            @Override
            public String resolveImportFileName(URL url) {
                // Hashing the URL gives a stable name, so the same URL always maps to the same
                // file name, while a null URL yields null.
                return url != null ? ImportUtils.md5(url.toString()) : null;
            }
        });

        return config;
    }
}
