package cz.jalmevel.cityguide.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalmevel.greendao.EternalDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table GALLERY_POINT_MEDIA_CARD.
 */
public class GalleryPointMediaCardDao extends EternalDao<GalleryPointMediaCard, Long> {

    /**
     * Table name; DaoConfig reads it by reflection, and createTable and dropTable use the same
     * name.
     */
    public static final String TABLENAME = "GALLERY_POINT_MEDIA_CARD";

    /**
     * Properties of entity GalleryPointMediaCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable, its cursor offset in readEntity
         * and, plus one, its bind index in bindValues.
         */
        public final static Property Deleted = new Property(0, Boolean.class, "deleted", false, "DELETED");
        public final static Property Guid = new Property(1, Long.class, "guid", true, "GUID");
        public final static Property MediaCardSortIndex = new Property(2, Integer.class, "mediaCardSortIndex", false, "MEDIA_CARD_SORT_INDEX");
        public final static Property GalleryPointMediaCardGalleryPoint = new Property(3, Long.class, "galleryPointMediaCardGalleryPoint", false, "GALLERY_POINT_MEDIA_CARD_GALLERY_POINT");
        public final static Property GalleryPointMediaCardMediaCard = new Property(4, Long.class, "galleryPointMediaCardMediaCard", false, "GALLERY_POINT_MEDIA_CARD_MEDIA_CARD");
    };

    private DaoSession daoSession;

    private Query<GalleryPointMediaCard> galleryPoint_GalleryPointMediaCardsQuery;
    private Query<GalleryPointMediaCard> mediaCard_MediaCardGalleryPointsQuery;

    public GalleryPointMediaCardDao(DaoConfig config) {
        super(config);
    }
    
    public GalleryPointMediaCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GALLERY_POINT_MEDIA_CARD' (" + //
                "'DELETED' INTEGER," + // 0: deleted
                "'GUID' INTEGER PRIMARY KEY ," + // 1: guid
                "'MEDIA_CARD_SORT_INDEX' INTEGER," + // 2: mediaCardSortIndex
                "'GALLERY_POINT_MEDIA_CARD_GALLERY_POINT' INTEGER," + // 3: galleryPointMediaCardGalleryPoint
                "'GALLERY_POINT_MEDIA_CARD_MEDIA_CARD' INTEGER);"); // 4: galleryPointMediaCardMediaCard
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GALLERY_POINT_MEDIA_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GalleryPointMediaCard entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(1, deleted ? 1l: 0l);
        }
 
        Long guid = entity.getGuid();
        if (guid != null) {
            stmt.bindLong(2, guid);
        }
 
        Integer mediaCardSortIndex = entity.getMediaCardSortIndex();
        if (mediaCardSortIndex != null) {
            stmt.bindLong(3, mediaCardSortIndex);
        }
 
        Long galleryPointMediaCardGalleryPoint = entity.getGalleryPointMediaCardGalleryPoint();
        if (galleryPointMediaCardGalleryPoint != null) {
            stmt.bindLong(4, galleryPointMediaCardGalleryPoint);
        }
 
        Long galleryPointMediaCardMediaCard = entity.getGalleryPointMediaCardMediaCard();
        if (galleryPointMediaCardMediaCard != null) {
            stmt.bindLong(5, galleryPointMediaCardMediaCard);
        }
    }

    @Override
    protected void attachEntity(GalleryPointMediaCard entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public GalleryPointMediaCard readEntity(Cursor cursor, int offset) {
        GalleryPointMediaCard entity = new GalleryPointMediaCard( //
            cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0, // deleted
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // guid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // mediaCardSortIndex
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // galleryPointMediaCardGalleryPoint
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // galleryPointMediaCardMediaCard
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GalleryPointMediaCard entity, int offset) {
        entity.setDeleted(cursor.isNull(offset + 0) ? null : cursor.getShort(offset + 0) != 0);
        entity.setGuid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMediaCardSortIndex(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGalleryPointMediaCardGalleryPoint(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGalleryPointMediaCardMediaCard(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GalleryPointMediaCard entity, long rowId) {
        // GUID is the INTEGER PRIMARY KEY, so the SQLite rowid is the key.
        entity.setGuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GalleryPointMediaCard entity) {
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
    
    /** Internal query to resolve the "galleryPointMediaCards" to-many relationship. */
    public List<GalleryPointMediaCard> _queryGalleryPoint_GalleryPointMediaCards(Long galleryPointMediaCardGalleryPoint) {
        synchronized (this) {
            if (galleryPoint_GalleryPointMediaCardsQuery == null) {
                QueryBuilder<GalleryPointMediaCard> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GalleryPointMediaCardGalleryPoint.eq(null));
                // Cards of a point come back in ascending card sort index.
                queryBuilder.orderRaw("MEDIA_CARD_SORT_INDEX ASC");
                galleryPoint_GalleryPointMediaCardsQuery = queryBuilder.build();
            }
        }
        Query<GalleryPointMediaCard> query = galleryPoint_GalleryPointMediaCardsQuery.forCurrentThread();
        query.setParameter(0, galleryPointMediaCardGalleryPoint);
        return query.list();
    }

    /** Internal query to resolve the "mediaCardGalleryPoints" to-many relationship. */
    public List<GalleryPointMediaCard> _queryMediaCard_MediaCardGalleryPoints(Long galleryPointMediaCardMediaCard) {
        synchronized (this) {
            if (mediaCard_MediaCardGalleryPointsQuery == null) {
                QueryBuilder<GalleryPointMediaCard> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GalleryPointMediaCardMediaCard.eq(null));
                queryBuilder.orderRaw("MEDIA_CARD_SORT_INDEX ASC");
                mediaCard_MediaCardGalleryPointsQuery = queryBuilder.build();
            }
        }
        Query<GalleryPointMediaCard> query = mediaCard_MediaCardGalleryPointsQuery.forCurrentThread();
        query.setParameter(0, galleryPointMediaCardMediaCard);
        return query.list();
    }

    @Override
    public void deleteCascade(GalleryPointMediaCard entity) {
        // Only this link row is deleted; the related point and card are kept.
        delete(entity);
    }
}
