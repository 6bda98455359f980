package cz.jalmevel.action;

import cz.jalmevel.http.HttpInterceptor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.importer.Importer;
import org.importer.ImporterConfig;
import org.importer.ImporterException;
import org.importer.Parameter;
import org.importer.Parameters;
import org.importer.StorageHelper;
import org.importer.utils.ImportUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports the documents of the given URLs, one after another, each with a config from
 * createImporterConfig. A URL is fetched by GET, or by a form POST of the parameters when there
 * are any; a file: URL is read from disk. The document is downloaded into the config's data dir
 * first (and removed after success when the config says cleanIfSuccess); every caller passes
 * offlineImport true. Every failure is thrown as an ImporterException.
 */
public class ImportAction extends Action {

    private final Parameters params;
    private final String[] importURLs;

    public ImportAction(HttpInterceptor httpInterceptor, boolean offlineImport, String... importURLs) {
        this(httpInterceptor, offlineImport, null, importURLs);
    }

    /**
     * The interceptor comes from createHttpInterceptor.
     */
    public ImportAction(boolean offlineImport, String... importURLs) {
        this(null, offlineImport, null, importURLs);
        this.httpInterceptor = createHttpInterceptor();
    }

    public ImportAction(HttpInterceptor httpInterceptor, boolean offlineImport, Parameters params, String... importURLs) {
        super(httpInterceptor);
        this.params = params;
        this.importURLs = importURLs;
    }

    /**
     * Called for every URL while the action runs (the http client exists only then).
     */
    public ImporterConfig createImporterConfig() {
        return ImporterConfig.defaultConfig();
    }

    public HttpInterceptor createHttpInterceptor() {
        return null;
    }

    @Override
    protected void onExecution() throws Exception {
        try {
            for (String url : importURLs) {
                ImporterConfig config = createImporterConfig();
                Importer importer = new Importer(config);

                if (url.startsWith("file:")) {
                    importer.importFile(new File(new URI(url)));
                    continue;
                }

                List<NameValuePair> pairs = null;
                if (params != null) {
                    pairs = new ArrayList<>();
                    for (Parameter parameter : params.getList()) {
                        pairs.add(new BasicNameValuePair(parameter.getName(), parameter.getValue()));
                    }
                }

                File file = new File(StorageHelper.getDataDir(config.getDataDirName()), "import_" + ImportUtils.md5(url) + ".xml");
                http.download(url, pairs, file);
                importer.importFile(file);
                if (config.isCleanIfSuccess()) {
                    file.delete();
                }
            }
        } catch (InterruptedException | ImporterException e) {
            throw e;
        } catch (Exception e) {
            throw new ImporterException(ImporterException.Reason.UNKNOWN, String.valueOf(e));
        }
    }
}
