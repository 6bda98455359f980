package cz.jalmevel.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * Base of the app's DAO session; the importer writes through it.
 */
public class EternalDaoSession extends AbstractDaoSession {

    public EternalDaoSession(SQLiteDatabase db) {
        super(db);
    }
}
