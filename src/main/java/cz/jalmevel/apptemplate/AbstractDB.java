package cz.jalmevel.apptemplate;

import org.importer.ObjectFactory;

import cz.jalmevel.greendao.EternalDaoSession;
import cz.jalmevel.http.HttpInterceptor;

/**
 * The app's database as the update check of SplashscreenActivity sees it: where the next update
 * comes from, a session the import writes through, and the factory and HTTP hooks it imports with.
 */
public abstract class AbstractDB {

    /** URL of the next data update (diff) document. */
    public abstract String getUpdateContentUrl();

    /** A new session; every import writes through its own. */
    public abstract EternalDaoSession newSession();

    public abstract ObjectFactory getObjectFactory();

    public abstract HttpInterceptor getHttpInterceptor();
}
