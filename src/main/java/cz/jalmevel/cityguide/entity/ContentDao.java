/*
 * Maps Content objects to and from one SQLite table of fourteen columns: a GUID integer key
 * followed by thirteen nullable text columns. createTable and dropTable manage the schema,
 * bindValues writes an entity's fields into a prepared statement, the two readEntity methods build
 * or refill an entity from a cursor, and readKey, getKey and updateKeyAfterInsert handle the key.
 * The Properties ordinals tie all these positions together, so adding or reordering a column means
 * changing every one of them in step. attachEntity passes the DAO's stored session, which is null
 * under the one-argument constructor, to each entity it attaches.
 */
package cz.jalmevel.cityguide.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalmevel.greendao.EternalDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CONTENT.
 */
public class ContentDao extends EternalDao<Content, Long> {

    /**
     * Table name; DaoConfig reads it by reflection, and createTable and dropTable use the same
     * name.
     */
    public static final String TABLENAME = "CONTENT";

    /**
     * Properties of entity Content.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable, its cursor offset in readEntity
         * and, plus one, its bind index in bindValues.
         */
        public final static Property Guid = new Property(0, Long.class, "guid", true, "GUID");
        /**
         * The fourth Property argument is false for every column from here on, so only GUID is
         * marked as the primary key; each of these thirteen columns maps to a String.
         */
        public final static Property UpdateContentUrl = new Property(1, String.class, "updateContentUrl", false, "UPDATE_CONTENT_URL");
        public final static Property UserCity = new Property(2, String.class, "userCity", false, "USER_CITY");
        public final static Property UserEmail = new Property(3, String.class, "userEmail", false, "USER_EMAIL");
        public final static Property UserFirstName = new Property(4, String.class, "userFirstName", false, "USER_FIRST_NAME");
        public final static Property UserHouseNumber = new Property(5, String.class, "userHouseNumber", false, "USER_HOUSE_NUMBER");
        public final static Property UserLandRegistryNumber = new Property(6, String.class, "userLandRegistryNumber", false, "USER_LAND_REGISTRY_NUMBER");
        public final static Property UserLastName = new Property(7, String.class, "userLastName", false, "USER_LAST_NAME");
        public final static Property UserPassword = new Property(8, String.class, "userPassword", false, "USER_PASSWORD");
        public final static Property UserPhoneNumber = new Property(9, String.class, "userPhoneNumber", false, "USER_PHONE_NUMBER");
        public final static Property UserRegion = new Property(10, String.class, "userRegion", false, "USER_REGION");
        public final static Property UserStreet = new Property(11, String.class, "userStreet", false, "USER_STREET");
        public final static Property UserToken = new Property(12, String.class, "userToken", false, "USER_TOKEN");
        /**
         * UserZip has the last ordinal, 13, so bindValues binds it at index 14 and readEntity
         * reads it at offset + 13.
         */
        public final static Property UserZip = new Property(13, String.class, "userZip", false, "USER_ZIP");
    };

    /**
     * Set only by the two-argument constructor; under the other constructor it stays null and
     * attachEntity hands that null to entities.
     */
    private DaoSession daoSession;

    public ContentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to EternalDao and is also kept here, because attachEntity needs it to give
     * each entity its session.
     */
    public ContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'CONTENT' (...), so
        // running it against an existing table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GUID is declared INTEGER PRIMARY KEY, which makes it an alias of the SQLite rowid; an
        // insert with a NULL GUID therefore gets a new rowid, and updateKeyAfterInsert copies that
        // rowid back.
        db.execSQL("CREATE TABLE " + constraint + "'CONTENT' (" + //
                "'GUID' INTEGER PRIMARY KEY ," + // 0: guid
                "'UPDATE_CONTENT_URL' TEXT," + // 1: updateContentUrl
                "'USER_CITY' TEXT," + // 2: userCity
                "'USER_EMAIL' TEXT," + // 3: userEmail
                "'USER_FIRST_NAME' TEXT," + // 4: userFirstName
                "'USER_HOUSE_NUMBER' TEXT," + // 5: userHouseNumber
                "'USER_LAND_REGISTRY_NUMBER' TEXT," + // 6: userLandRegistryNumber
                "'USER_LAST_NAME' TEXT," + // 7: userLastName
                "'USER_PASSWORD' TEXT," + // 8: userPassword
                "'USER_PHONE_NUMBER' TEXT," + // 9: userPhoneNumber
                "'USER_REGION' TEXT," + // 10: userRegion
                "'USER_STREET' TEXT," + // 11: userStreet
                "'USER_TOKEN' TEXT," + // 12: userToken
                "'USER_ZIP' TEXT);"); // 13: userZip
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Content entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();
 
        // When guid is null nothing is bound at index 1, so an insert stores NULL there and SQLite
        // picks the rowid as the key.
        Long guid = entity.getGuid();
        if (guid != null) {
            stmt.bindLong(1, guid);
        }
 
        // SQLiteStatement indices start at 1, so each column is bound at its Properties ordinal
        // plus one; updateContentUrl, ordinal 1, goes to index 2.
        String updateContentUrl = entity.getUpdateContentUrl();
        if (updateContentUrl != null) {
            stmt.bindString(2, updateContentUrl);
        }
 
        String userCity = entity.getUserCity();
        if (userCity != null) {
            stmt.bindString(3, userCity);
        }
 
        String userEmail = entity.getUserEmail();
        if (userEmail != null) {
            stmt.bindString(4, userEmail);
        }
 
        String userFirstName = entity.getUserFirstName();
        if (userFirstName != null) {
            stmt.bindString(5, userFirstName);
        }
 
        String userHouseNumber = entity.getUserHouseNumber();
        if (userHouseNumber != null) {
            stmt.bindString(6, userHouseNumber);
        }
 
        String userLandRegistryNumber = entity.getUserLandRegistryNumber();
        if (userLandRegistryNumber != null) {
            stmt.bindString(7, userLandRegistryNumber);
        }
 
        String userLastName = entity.getUserLastName();
        if (userLastName != null) {
            stmt.bindString(8, userLastName);
        }
 
        String userPassword = entity.getUserPassword();
        if (userPassword != null) {
            stmt.bindString(9, userPassword);
        }
 
        String userPhoneNumber = entity.getUserPhoneNumber();
        if (userPhoneNumber != null) {
            stmt.bindString(10, userPhoneNumber);
        }
 
        String userRegion = entity.getUserRegion();
        if (userRegion != null) {
            stmt.bindString(11, userRegion);
        }
 
        String userStreet = entity.getUserStreet();
        if (userStreet != null) {
            stmt.bindString(12, userStreet);
        }
 
        String userToken = entity.getUserToken();
        if (userToken != null) {
            stmt.bindString(13, userToken);
        }
 
        String userZip = entity.getUserZip();
        if (userZip != null) {
            // The last index, 14, must equal the column count in createTable, or the statement's
            // placeholders and columns no longer line up.
            stmt.bindString(14, userZip);
        }
    }

    @Override
    protected void attachEntity(Content entity) {
        // EternalDao's attach step runs first; only after it returns does the entity receive the
        // session.
        super.attachEntity(entity);
        // Without this call an entity read through the DAO would have no session for resolving its
        // relations.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in a cursor that may also carry other
        // columns, and GUID is the first of them. The isNull check keeps a NULL key as null rather
        // than whatever getLong returns for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Content readEntity(Cursor cursor, int offset) {
        // Arguments follow Content's constructor order, which matches the column order; with
        // offset 5, for example, userCity comes from cursor column 7.
        Content entity = new Content( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // updateContentUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userCity
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userEmail
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userFirstName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userHouseNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userLandRegistryNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userLastName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userPassword
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userPhoneNumber
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userRegion
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userStreet
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userToken
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // userZip
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Content entity, int offset) {
        // Overwrites every field of an existing instance in place, nulls included, so the caller
        // keeps the same object, as refresh needs. The offsets must match those in the other
        // readEntity.
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUpdateContentUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserHouseNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserLandRegistryNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserLastName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserPhoneNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserRegion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserStreet(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserToken(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserZip(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Content entity, long rowId) {
        // GUID is the INTEGER PRIMARY KEY, so the SQLite rowid is the key.
        entity.setGuid(rowId);
        // The returned rowId becomes the entity's key; an insert with a null guid that gets rowid
        // 7 leaves guid set to 7.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Content entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base DAO that existing rows of this table may be updated in
        // place.
        return true;
    }
    
    @Override
    public void deleteCascade(Content entity) {
        // Nothing belongs to it; only its own row is deleted.
        delete(entity);
    }
}
