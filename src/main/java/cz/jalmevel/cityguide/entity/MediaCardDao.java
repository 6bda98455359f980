/*
 * Maps MediaCard entities to rows of the MEDIA_CARD SQLite table for greenDAO, extending
 * EternalDao. One column order, deleted through type at positions 0 to 8, is shared by the
 * Properties ordinals, the CREATE TABLE statement, bindValues and both readEntity variants, so all
 * four must change together. bindValues shifts each position by one, since SQLite bind indices
 * start at 1. Booleans are stored as 0/1 integers and null fields as SQL NULL. GUID is the primary
 * key, filled from the row id after insert, and deleteCascade removes a card together with its
 * GalleryPointMediaCard link rows.
 */
package cz.jalmevel.cityguide.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalmevel.greendao.EternalDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/** 
 * DAO for table MEDIA_CARD.
*/
public class MediaCardDao extends EternalDao<MediaCard, Long> {

    public static final String TABLENAME = "MEDIA_CARD";

    /**
     * Properties of entity MediaCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal must match the column's position in createTable and readEntity, and Guid is the
         * only one flagged as primary key.
         */
        public final static Property Deleted = new Property(0, Boolean.class, "deleted", false, "DELETED");
        public final static Property DirtyText = new Property(1, Boolean.class, "dirtyText", false, "DIRTY_TEXT");
        public final static Property Guid = new Property(2, Long.class, "guid", true, "GUID");
        public final static Property MediaUrl = new Property(3, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property ThumbnailPath = new Property(5, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Timestamp = new Property(6, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity hands null to the entity.
     */
    private DaoSession daoSession;


    public MediaCardDao(DaoConfig config) {
        super(config);
    }
    
    public MediaCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does not fail on a database that already has the
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'MEDIA_CARD' (" +
                "'DELETED' INTEGER," + // 0: deleted
                "'DIRTY_TEXT' INTEGER," + // 1: dirtyText
                "'GUID' INTEGER PRIMARY KEY ," + // 2: guid
                "'MEDIA_URL' TEXT," + // 3: mediaUrl
                "'TEXT' TEXT," + // 4: text
                "'THUMBNAIL_PATH' TEXT," + // 5: thumbnailPath
                "'TIMESTAMP' INTEGER," + // 6: timestamp
                "'TITLE' TEXT," + // 7: title
                "'TYPE' INTEGER);"); // 8: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA_CARD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MediaCard entity) {
        // Clearing first matters because null fields below are skipped rather than bound, so
        // without it a value left from an earlier bind would be written instead of NULL.
        stmt.clearBindings();
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true becomes 1 and false 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(1, deleted ? 1l: 0l);
        }
 
        Boolean dirtyText = entity.getDirtyText();
        if (dirtyText != null) {
            stmt.bindLong(2, dirtyText ? 1l: 0l);
        }
 
        Long guid = entity.getGuid();
        if (guid != null) {
            // Bind index 3 is table column 2, the GUID primary key.
            stmt.bindLong(3, guid);
        }
 
        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(4, mediaUrl);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(6, thumbnailPath);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(7, timestamp);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
    }

    @Override
    protected void attachEntity(MediaCard entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity holds this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, so the key is read two columns
        // later; a NULL GUID gives a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    @Override
    public MediaCard readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; a DELETED value of 0 becomes false, 1
        // becomes true, and NULL stays null.
        MediaCard entity = new MediaCard(
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0, // deleted
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // dirtyText
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mediaUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // thumbnailPath
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // timestamp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MediaCard entity, int offset) {
        // Overwrites every field of the given entity, setting it to null where the column is NULL.
        entity.setDeleted(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        entity.setDirtyText(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setGuid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMediaUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThumbnailPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected Long updateKeyAfterInsert(MediaCard entity, long rowId) {
        // Because GUID is declared INTEGER PRIMARY KEY, SQLite makes it the row id, so the rowId
        // of the insert is the new GUID, written back to the entity.
        entity.setGuid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MediaCard entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getGuid() : null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public void deleteCascade(MediaCard entity) {
    	// Collects the link guids into a set first, so a duplicate guid is visited once, then
    	// deletes the card itself.
    	Set<Long> galleryPointMediaCardsId=new HashSet<Long>();
    	for(GalleryPointMediaCard e:entity.getMediaCardGalleryPoints()){
    		galleryPointMediaCardsId.add(e.getGuid());
    	}
    	delete(entity);
		GalleryPointMediaCardDao galleryPointMediaCardDao=(GalleryPointMediaCardDao) getSession().getDao(GalleryPointMediaCard.class);
    	// Each link is reloaded through its own DAO; one that no longer loads (load returns null)
    	// is skipped, and the rest are cascade-deleted in turn.
    	for(Long guid:galleryPointMediaCardsId){
    		GalleryPointMediaCard galleryPointMediaCard = galleryPointMediaCardDao.load(guid);
    		if(galleryPointMediaCard!=null){
    			galleryPointMediaCardDao.deleteCascade(galleryPointMediaCard);
    		}
    	}
    }
    
}
