package cz.jalmevel.apptemplate;

import cz.jalmevel.greendao.EternalDaoSession;
import cz.jalmevel.http.HttpInterceptor;

import org.importer.ObjectFactory;

/**
 * What SplashscreenActivity needs from the app's database to run its update import.
 */
public abstract class AbstractDB {

    /**
     * The URL of the next data update.
     */
    public abstract String getUpdateContentUrl();

    /**
     * A new session that the import writes through.
     */
    public abstract EternalDaoSession newSession();

    public abstract ObjectFactory getObjectFactory();

    public abstract HttpInterceptor getHttpInterceptor();
}
