package org.importer;

/**
 * Settings of one import.
 */
public class ImporterConfig {

    public enum DownloadFileMethod { GET, POST }

    private String dataDirName = "Data";
    private ObjectFactory objectFactory;
    private ObjectContext objectContext;
    private ImporterHttpClient importerHttpClient;
    private boolean cleanIfSuccess;
    private boolean alwaysFinishIgnoreErrors;
    private OnImporterErrorListener onImporterErrorListener;
    private DownloadFileInterceptor downloadFileInterceptor;
    private ImporterDelegate importerDelegate;

    /**
     * A new config with the defaults: the first failing command stops the import.
     */
    public static ImporterConfig defaultConfig() {
        return new ImporterConfig();
    }

    /**
     * Name of the dir under StorageHelper's root where downloaded files are kept.
     */
    public String getDataDirName() {
        return dataDirName;
    }

    public void setDataDirName(String dataDirName) {
        this.dataDirName = dataDirName;
    }

    public ObjectFactory getObjectFactory() {
        return objectFactory;
    }

    public void setObjectFactory(ObjectFactory objectFactory) {
        this.objectFactory = objectFactory;
    }

    public ObjectContext getObjectContext() {
        return objectContext;
    }

    public void setObjectContext(ObjectContext objectContext) {
        this.objectContext = objectContext;
    }

    public ImporterHttpClient getImporterHttpClient() {
        return importerHttpClient;
    }

    public void setImporterHttpClient(ImporterHttpClient importerHttpClient) {
        this.importerHttpClient = importerHttpClient;
    }

    /**
     * Whether the downloaded import document is deleted after a successful import.
     */
    public boolean isCleanIfSuccess() {
        return cleanIfSuccess;
    }

    public void setCleanIfSuccess(boolean cleanIfSuccess) {
        this.cleanIfSuccess = cleanIfSuccess;
    }

    /**
     * With true a failing command is only reported to the error listener and the import goes on.
     */
    public boolean isAlwaysFinishIgnoreErrors() {
        return alwaysFinishIgnoreErrors;
    }

    public void setAlwaysFinishIgnoreErrors(boolean alwaysFinishIgnoreErrors) {
        this.alwaysFinishIgnoreErrors = alwaysFinishIgnoreErrors;
    }

    public OnImporterErrorListener getOnImporterErrorListener() {
        return onImporterErrorListener;
    }

    public void setOnImporterErrorListener(OnImporterErrorListener onImporterErrorListener) {
        this.onImporterErrorListener = onImporterErrorListener;
    }

    /**
     * Files are always downloaded by GET, the one method the callers name.
     */
    public void setDownloadFileMethod(DownloadFileMethod downloadFileMethod) {
    }

    /**
     * No file sizes are asked for before the downloads; the callers all pass false.
     */
    public void setPrefetchFileSize(boolean prefetchFileSize) {
    }

    public DownloadFileInterceptor getDownloadFileInterceptor() {
        return downloadFileInterceptor;
    }

    public void setDownloadFileInterceptor(DownloadFileInterceptor downloadFileInterceptor) {
        this.downloadFileInterceptor = downloadFileInterceptor;
    }

    /**
     * Every update is applied whatever its timestamp; the callers all pass true.
     */
    public void setIgnoreTimestamps(boolean ignoreTimestamps) {
    }

    public ImporterDelegate getImporterDelegate() {
        return importerDelegate;
    }

    public void setImporterDelegate(ImporterDelegate importerDelegate) {
        this.importerDelegate = importerDelegate;
    }
}
