/*
 * Maps GalleryGuide objects to the GALLERY_GUIDE table in SQLite. Column order is fixed by the
 * Properties ordinals and used in every step: creating the table, binding an entity into a
 * statement, and reading it back from a cursor. Booleans are stored as the integers 1 and 0, and
 * null fields as NULL. Entities this DAO attaches receive the DaoSession, and deleteCascade uses
 * that session to reach GalleryGuideGalleryPointDao and remove a guide's point links after the
 * guide itself.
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
 * DAO for table "GALLERY_GUIDE".
 */
public class GalleryGuideDao extends EternalDao<GalleryGuide, Long> {

    public static final String TABLENAME = "GALLERY_GUIDE";

    /**
     * Properties of entity GalleryGuide.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal of each property is its cursor offset, and one less than its statement bind
         * index. For example, SortIndex is ordinal 5: it is bound at index 6 in bindValues and
         * read at offset + 5 in readEntity. Changing this order means changing createTable,
         * bindValues and both readEntity methods to match.
         */
        public final static Property Guid = new Property(0, Long.class, "guid", true, "GUID");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Color = new Property(2, Short.class, "color", false, "COLOR");
        public final static Property Deleted = new Property(3, Boolean.class, "deleted", false, "DELETED");
        public final static Property ShortDesc = new Property(4, String.class, "shortDesc", false, "SHORT_DESC");
        public final static Property SortIndex = new Property(5, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property Status = new Property(6, Short.class, "status", false, "STATUS");
        public final static Property ThumbnailPath = new Property(7, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Title = new Property(8, String.class, "title", false, "TITLE");
        public final static Property Visited = new Property(9, Boolean.class, "visited", false, "VISITED");
    };

    private DaoSession daoSession;


    /**
     * Built without a session, daoSession stays null, so attachEntity hands entities a null
     * session and they remain detached.
     */
    public GalleryGuideDao(DaoConfig config) {
        super(config);
    }
    
    public GalleryGuideDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // GUID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid. An insert with
        // a NULL guid therefore gets a generated id, which updateKeyAfterInsert copies back into
        // the entity.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GALLERY_GUIDE' (" + //
                "'GUID' INTEGER PRIMARY KEY ," + // 0: guid
                "'CODE' TEXT," + // 1: code
                "'COLOR' INTEGER," + // 2: color
                "'DELETED' INTEGER," + // 3: deleted
                "'SHORT_DESC' TEXT," + // 4: shortDesc
                "'SORT_INDEX' INTEGER," + // 5: sortIndex
                "'STATUS' INTEGER," + // 6: status
                "'THUMBNAIL_PATH' TEXT," + // 7: thumbnailPath
                "'TITLE' TEXT," + // 8: title
                "'VISITED' INTEGER);"); // 9: visited
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists = false makes dropping a missing table an SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GALLERY_GUIDE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GalleryGuide entity) {
        // The statement may be reused, so old bindings are cleared first. Any column whose field
        // is null is then left unbound and is stored as NULL.
        stmt.clearBindings();
 
        Long guid = entity.getGuid();
        if (guid != null) {
            stmt.bindLong(1, guid);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
 
        Short color = entity.getColor();
        if (color != null) {
            // The Short is unboxed and widened to a long for binding. readEntity narrows it back
            // with getShort.
            stmt.bindLong(3, color);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // true is stored as 1 and false as 0. readEntity maps any non-zero value back to true.
            stmt.bindLong(4, deleted ? 1L: 0L);
        }
 
        String shortDesc = entity.getShortDesc();
        if (shortDesc != null) {
            stmt.bindString(5, shortDesc);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(6, sortIndex);
        }
 
        Short status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(8, thumbnailPath);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        Boolean visited = entity.getVisited();
        if (visited != null) {
            stmt.bindLong(10, visited ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(GalleryGuide entity) {
        super.attachEntity(entity);
        // This is where entities loaded or inserted through this DAO get their session, which
        // their relation getter and active-entity methods depend on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL GUID column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GalleryGuide readEntity(Cursor cursor, int offset) {
        // Reads ten consecutive columns starting at offset, so a joined query can place this
        // entity's columns after other columns. Each NULL column becomes a null field.
        GalleryGuide entity = new GalleryGuide( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // code
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2), // color
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // deleted
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shortDesc
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // sortIndex
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // visited
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GalleryGuide entity, int offset) {
        // Overwrites every field of an existing object in place, including setting guid to null
        // when the column is NULL. It does not touch the cached relation list.
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2));
        entity.setDeleted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setShortDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortIndex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setThumbnailPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVisited(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    @Override
    protected Long updateKeyAfterInsert(GalleryGuide entity, long rowId) {
        // Makes the entity's key equal the rowid SQLite assigned. When guid was already bound,
        // SQLite uses that value as the rowid, so the key is unchanged.
        entity.setGuid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GalleryGuide entity) {
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh for this entity type.
        return true;
    }
    
    @Override public void deleteCascade(GalleryGuide entity) {
    	// The link ids are collected before the guide row is deleted. A HashSet drops any repeated
    	// id. If the entity is detached, getGalleryGuideGalleryPoints throws here, before anything
    	// has been deleted. An already cached link list is used as it is.
    	Set<Long> galleryGuideGalleryPoint_Ids = new HashSet<Long>();
        for (GalleryGuideGalleryPoint guidePoint : entity.getGalleryGuideGalleryPoints()) {
        	galleryGuideGalleryPoint_Ids.add(guidePoint.getGuid());
        }
        delete(entity);
        
        // The link DAO is looked up by entity class from the session it was registered in.
        GalleryGuideGalleryPointDao daoGalleryGuideGalleryPoint = (GalleryGuideGalleryPointDao) getSession().getDao(GalleryGuideGalleryPoint.class);
		for (Long id : galleryGuideGalleryPoint_Ids) {
			// Each link is reloaded by id. Links that are already gone come back null and are
			// skipped, and the rest are deleted through their own cascade.
			GalleryGuideGalleryPoint galleryGuideGalleryPoint = daoGalleryGuideGalleryPoint.load(id);
			if (galleryGuideGalleryPoint != null) {
	    		daoGalleryGuideGalleryPoint.deleteCascade(galleryGuideGalleryPoint);
	    	}
		}
    }
    
}
