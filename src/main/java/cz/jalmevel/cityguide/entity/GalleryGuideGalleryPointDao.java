/*
 * Handles persistence for the link table between gallery guides and gallery points. It creates and
 * drops the table, binds entity fields to statement parameters, and reads them back from cursor
 * columns 0 to 4, with guid at position 2 as the key. Entities are attached to the session as they
 * load, so their lazy getters work. Two lazily built, cached queries list the links for one guide
 * or one point, sorted by sort index. The deep-load methods join both parent tables into one
 * SELECT and split each cursor row by column counts.
 */
package cz.jalmevel.cityguide.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalmevel.greendao.EternalDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table GALLERY_GUIDE_GALLERY_POINT.
 */
public class GalleryGuideGalleryPointDao extends EternalDao<GalleryGuideGalleryPoint, Long> {

    public static final String TABLENAME = "GALLERY_GUIDE_GALLERY_POINT";

	/**
	 * This is set only by the two-argument constructor. Attaching entities and every deep-load
	 * method use it, so those need that constructor.
	 */
	private DaoSession daoSession;

    /**
     * Properties of entity GalleryGuideGalleryPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 4 must match the column order in createTable, the bind indexes
         * (ordinal plus 1) in bindValues, and the cursor offsets in readEntity.
         */
        public final static Property Deleted = new Property(0, Boolean.class, "deleted", false, "DELETED");
        public final static Property GalleryPointSortIndex = new Property(1, Integer.class, "galleryPointSortIndex", false, "GALLERY_POINT_SORT_INDEX");
        public final static Property Guid = new Property(2, Long.class, "guid", true, "GUID");
        public final static Property GalleryGuideGalleryPointGalleryGuide = new Property(3, Long.class, "galleryGuideGalleryPointGalleryGuide", false, "GALLERY_GUIDE_GALLERY_POINT_GALLERY_GUIDE");
        public final static Property GalleryGuideGalleryPointGalleryPoint = new Property(4, Long.class, "galleryGuideGalleryPointGalleryPoint", false, "GALLERY_GUIDE_GALLERY_POINT_GALLERY_POINT");
    };

    /**
     * Each query is built once per DAO under the DAO's lock, then reused with a new parameter on
     * every call.
     */
    private Query<GalleryGuideGalleryPoint> galleryGuide_GalleryGuideGalleryPointsQuery;
    private Query<GalleryGuideGalleryPoint> galleryPoint_GalleryPointGalleryGuidesQuery;


    public GalleryGuideGalleryPointDao(DaoConfig config) {
        super(config);
    }
    
    public GalleryGuideGalleryPointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GUID INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so an insert with a null
        // guid receives a new rowid, which updateKeyAfterInsert then copies into the entity. The
        // two link columns have no REFERENCES clause, so the database does not check them.
        db.execSQL("CREATE TABLE " + constraint + "'GALLERY_GUIDE_GALLERY_POINT' (" + //
                "'DELETED' INTEGER," + // 0: deleted
                "'GALLERY_POINT_SORT_INDEX' INTEGER," + // 1: galleryPointSortIndex
                "'GUID' INTEGER PRIMARY KEY ," + // 2: guid
                "'GALLERY_GUIDE_GALLERY_POINT_GALLERY_GUIDE' INTEGER," + // 3: galleryGuideGalleryPointGalleryGuide
                "'GALLERY_GUIDE_GALLERY_POINT_GALLERY_POINT' INTEGER);"); // 4: galleryGuideGalleryPointGalleryPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GALLERY_GUIDE_GALLERY_POINT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GalleryGuideGalleryPoint entity) {
        // Clearing first matters because the statement is reused. Any null field skips its bind
        // and must be left NULL, not holding the previous entity's value.
        stmt.clearBindings();
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // The Boolean is stored as 1 or 0. readEntity treats any nonzero value as true.
            stmt.bindLong(1, deleted ? 1L: 0L);
        }
 
        Integer galleryPointSortIndex = entity.getGalleryPointSortIndex();
        if (galleryPointSortIndex != null) {
            stmt.bindLong(2, galleryPointSortIndex);
        }
 
        Long guid = entity.getGuid();
        if (guid != null) {
            stmt.bindLong(3, guid);
        }
 
        Long galleryGuideGalleryPointGalleryGuide = entity.getGalleryGuideGalleryPointGalleryGuide();
        if (galleryGuideGalleryPointGalleryGuide != null) {
            stmt.bindLong(4, galleryGuideGalleryPointGalleryGuide);
        }
 
        Long galleryGuideGalleryPointGalleryPoint = entity.getGalleryGuideGalleryPointGalleryPoint();
        if (galleryGuideGalleryPointGalleryPoint != null) {
            stmt.bindLong(5, galleryGuideGalleryPointGalleryPoint);
        }
    }

    @Override
    protected void attachEntity(GalleryGuideGalleryPoint entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is nonzero when this table's columns follow others in a wider row. The key
        // sits two columns past the offset.
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public GalleryGuideGalleryPoint readEntity(Cursor cursor, int offset) {
        // Every column is checked for NULL first, so a SQL NULL becomes a Java null rather than 0
        // or false.
        GalleryGuideGalleryPoint entity = new GalleryGuideGalleryPoint( //
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0, // deleted
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // galleryPointSortIndex
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // guid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // galleryGuideGalleryPointGalleryGuide
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // galleryGuideGalleryPointGalleryPoint
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GalleryGuideGalleryPoint entity, int offset) {
        // This in-place variant overwrites all five fields, guid included, of an existing
        // instance.
        entity.setDeleted(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        entity.setGalleryPointSortIndex(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setGuid(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGalleryGuideGalleryPointGalleryGuide(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGalleryGuideGalleryPointGalleryPoint(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GalleryGuideGalleryPoint entity, long rowId) {
        // The SQLite rowid is the GUID value itself, so it is written straight back as the
        // entity's key.
        entity.setGuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GalleryGuideGalleryPoint entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "galleryGuideGalleryPoints" to-many relationship of GalleryGuide. */
    public List<GalleryGuideGalleryPoint> _queryGalleryGuide_GalleryGuideGalleryPoints(Long galleryGuideGalleryPointGalleryGuide) {
        synchronized (this) {
            // Parameter 0 of the built query is the value of the eq condition. forCurrentThread
            // gives each thread its own instance, so setParameter on one thread does not change
            // another thread's query.
            if (galleryGuide_GalleryGuideGalleryPointsQuery == null) {
                QueryBuilder<GalleryGuideGalleryPoint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GalleryGuideGalleryPointGalleryGuide.eq(null));
                // Example: rows with sort index 3, 1 and 2 come back as 1, 2, 3. In SQLite, rows
                // with a NULL index sort first.
                queryBuilder.orderRaw("GALLERY_POINT_SORT_INDEX ASC");
                galleryGuide_GalleryGuideGalleryPointsQuery = queryBuilder.build();
            }
        }
        Query<GalleryGuideGalleryPoint> query = galleryGuide_GalleryGuideGalleryPointsQuery.forCurrentThread();
        query.setParameter(0, galleryGuideGalleryPointGalleryGuide);
        return query.list();
    }

    /** Internal query to resolve the "galleryPointGalleryGuides" to-many relationship of GalleryPoint. */
    public List<GalleryGuideGalleryPoint> _queryGalleryPoint_GalleryPointGalleryGuides(Long galleryGuideGalleryPointGalleryPoint) {
        synchronized (this) {
            // Same pattern as the guide query, but this one filters on the point key column.
            if (galleryPoint_GalleryPointGalleryGuidesQuery == null) {
                QueryBuilder<GalleryGuideGalleryPoint> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GalleryGuideGalleryPointGalleryPoint.eq(null));
                queryBuilder.orderRaw("GALLERY_POINT_SORT_INDEX ASC");
                galleryPoint_GalleryPointGalleryGuidesQuery = queryBuilder.build();
            }
        }
        Query<GalleryGuideGalleryPoint> query = galleryPoint_GalleryPointGalleryGuidesQuery.forCurrentThread();
        query.setParameter(0, galleryGuideGalleryPointGalleryPoint);
        return query.list();
    }

    /**
     * Caches the joined SELECT text, which is the same for every call once built.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column order must stay T, then T0, then T1, because loadCurrentDeep reads the
            // row in that order. LEFT JOIN keeps link rows whose parent is missing, filling the
            // parent columns with NULLs. The trailing space lets callers append a clause directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGalleryGuideDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryPointDao().getAllColumns());
            builder.append(" FROM GALLERY_GUIDE_GALLERY_POINT T");
            builder.append(" LEFT JOIN GALLERY_GUIDE T0 ON T.\"GALLERY_GUIDE_GALLERY_POINT_GALLERY_GUIDE\"=T0.\"GUID\"");
            builder.append(" LEFT JOIN GALLERY_POINT T1 ON T.\"GALLERY_GUIDE_GALLERY_POINT_GALLERY_POINT\"=T1.\"GUID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GalleryGuideGalleryPoint loadCurrentDeep(Cursor cursor, boolean lock) {
        GalleryGuideGalleryPoint entity = loadCurrent(cursor, 0, lock);
        // Example: this table has 5 columns, so the GalleryGuide columns start at offset 5. The
        // GalleryPoint columns start at 5 plus the guide table's column count.
        int offset = getAllColumns().length;

        GalleryGuide galleryGuide = loadCurrentOther(daoSession.getGalleryGuideDao(), cursor, offset);
        // If no guide is returned here, setGalleryGuide also sets the entity's guide key to null,
        // even when the stored column held a value.
        entity.setGalleryGuide(galleryGuide);
        offset += daoSession.getGalleryGuideDao().getAllColumns().length;

        GalleryPoint galleryPoint = loadCurrentOther(daoSession.getGalleryPointDao(), cursor, offset);
        entity.setGalleryPoint(galleryPoint);

        return entity;    
    }

    public GalleryGuideGalleryPoint loadDeep(Long key) {
        // A null key returns null without running a query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This appends a T-qualified equality on the primary key column with a ? parameter, which
        // the key fills as a string argument.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row returns null, and more than one row throws IllegalStateException. In both
            // cases the finally block closes the cursor.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GalleryGuideGalleryPoint objects. */
    public List<GalleryGuideGalleryPoint> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<GalleryGuideGalleryPoint> list = new ArrayList<GalleryGuideGalleryPoint>(count);
        
        // An empty cursor returns an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch, so each row loads with lock false.
                // The finally block unlocks it even if mapping a row throws.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<GalleryGuideGalleryPoint> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed even if loading throws, so callers must not reuse it
            // afterwards.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GalleryGuideGalleryPoint> queryDeep(String where, String... selectionArg) {
        // where is appended right after the FROM and JOIN clauses, so it should start with a
        // keyword such as WHERE. It can refer to the T, T0 and T1 aliases. selectionArg values
        // fill its ? parameters in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

	@Override
	public void deleteCascade(GalleryGuideGalleryPoint entity) {
		// Cascade deletion is the same as a plain delete here. Neither the linked guide nor the
		// linked point is removed.
		delete(entity);
	}
}
