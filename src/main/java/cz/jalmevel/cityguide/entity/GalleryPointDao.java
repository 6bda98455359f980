/*
 * Maps GalleryPoint to the GALLERY_POINT SQLite table: it creates and drops the table, binds
 * entity fields into statement parameters, rebuilds entities from cursor rows and attaches the
 * session to each entity it manages. Property ordinals 0–12 fix the column order: bindValues uses
 * ordinal + 1 as the bind index, readKey and readEntity read offset + ordinal, and createTable
 * declares the columns in that order, so all four must change together. GUID is the integer
 * primary key, and an inserted row's id is written back into the entity. deleteCascade removes a
 * point first, then its guide links and media-card links through their own DAOs.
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
 * DAO for table "GALLERY_POINT".
 */
public class GalleryPointDao extends EternalDao<GalleryPoint, Long> {

    public static final String TABLENAME = "GALLERY_POINT";

    /**
     * Properties of entity GalleryPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {

        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; the
         * field name is also the attribute name GalleryPoint.updateProperty and getProperty match.
         */
        public final static Property Artist = new Property(0, String.class, "artist", false, "ARTIST");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Deleted = new Property(2, Boolean.class, "deleted", false, "DELETED");
        /**
         * Guid is the only property flagged as primary key, at ordinal 3, which is why readKey
         * reads offset + 3.
         */
        public final static Property Guid = new Property(3, Long.class, "guid", true, "GUID");
        public final static Property ImagePath = new Property(4, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property Latitude = new Property(5, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, Float.class, "longitude", false, "LONGITUDE");
        public final static Property MarkerText = new Property(7, String.class, "markerText", false, "MARKER_TEXT");
        public final static Property MediaCardsDefinitionUrl = new Property(8, String.class, "mediaCardsDefinitionUrl", false,
                "MEDIA_CARDS_DEFINITION_URL");
        public final static Property Perex = new Property(9, String.class, "perex", false, "PEREX");
        public final static Property ShortText = new Property(10, String.class, "shortText", false, "SHORT_TEXT");
        public final static Property ThumbnailPath = new Property(11, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Title = new Property(12, String.class, "title", false, "TITLE");
    }

    /**
     * Stays null with the single-argument constructor, in which case attachEntity hands entities a
     * null session and they remain detached.
     */
    private DaoSession daoSession;

    public GalleryPointDao(final DaoConfig config) {
        super(config);
    }

    public GalleryPointDao(final DaoConfig config, final DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(final SQLiteDatabase db, final boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'GALLERY_POINT'
        // (...)", so calling it again on an existing table does not fail.
        final String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GUID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid; inserting a
        // null guid lets SQLite assign one, and updateKeyAfterInsert copies it back.
        db.execSQL("CREATE TABLE " + constraint + "'GALLERY_POINT' ("
                        + "'ARTIST' TEXT,"
                        // 0: artist
                        + "'CODE' TEXT,"
                        // 1: code
                        + "'DELETED' INTEGER,"
                        // 2: deleted
                        + "'GUID' INTEGER PRIMARY KEY ," // 3: guid
                        + "'IMAGE_PATH' TEXT,"
                        // 4: imagePath
                        + "'LATITUDE' REAL,"
                        // 5: latitude
                        + "'LONGITUDE' REAL,"
                        // 6: longitude
                        + "'MARKER_TEXT' TEXT,"
                        // 7: markerText
                        + "'MEDIA_CARDS_DEFINITION_URL' TEXT,"
                        // 8: mediaCardsDefinitionUrl
                        + "'PEREX' TEXT,"
                        // 9: perex
                        + "'SHORT_TEXT' TEXT,"
                        // 10: shortText
                        + "'THUMBNAIL_PATH' TEXT,"
                        // 11: thumbnailPath
                        + "'TITLE' TEXT);");
        // 12: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(final SQLiteDatabase db, final boolean ifExists) {
        final String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GALLERY_POINT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(final SQLiteStatement stmt, final GalleryPoint entity) {
        // Clearing first means a null field leaves its parameter unbound, so it is stored as NULL
        // rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();

        final String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(1, artist);
        }

        final String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        final Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            // Booleans become integers: true binds 1 and false binds 0, and readEntity turns any
            // non-zero value back into true.
            stmt.bindLong(3, deleted ? 1L : 0L);
        }

        final Long guid = entity.getGuid();
        if (guid != null) {
            stmt.bindLong(4, guid);
        }

        final String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(5, imagePath);
        }

        final Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The float is widened to double for binding, and the column holds it as REAL.
            stmt.bindDouble(6, latitude);
        }

        final Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(7, longitude);
        }

        final String markerText = entity.getMarkerText();
        if (markerText != null) {
            stmt.bindString(8, markerText);
        }

        final String mediaCardsDefinitionUrl = entity.getMediaCardsDefinitionUrl();
        if (mediaCardsDefinitionUrl != null) {
            stmt.bindString(9, mediaCardsDefinitionUrl);
        }

        final String perex = entity.getPerex();
        if (perex != null) {
            stmt.bindString(10, perex);
        }

        final String shortText = entity.getShortText();
        if (shortText != null) {
            stmt.bindString(11, shortText);
        }

        final String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(12, thumbnailPath);
        }

        final String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }
    }

    @Override
    protected void attachEntity(final GalleryPoint entity) {
        super.attachEntity(entity);
        // The session is passed after the base attach, so entities coming out of this DAO can
        // resolve relations and use their own delete, update and refresh.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(final Cursor cursor, final int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0 the key is
        // column 3, and a null there gives a null key.
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    /** @inheritdoc */
    @Override
    public GalleryPoint readEntity(final Cursor cursor, final int offset) {
        // Arguments follow column order, so cursor position offset + n feeds the nth constructor
        // parameter; each nullable column becomes null instead of a default such as 0 or false.
        final GalleryPoint entity = new GalleryPoint(
                        cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                        // artist
                        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                        // code
                        cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0,
                        // deleted
                        cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
                        // guid
                        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                        // imagePath
                        cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5),
                        // latitude
                        cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6),
                        // longitude
                        cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                        // markerText
                        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                        // mediaCardsDefinitionUrl
                        cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                        // perex
                        cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                        // shortText
                        cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                        // thumbnailPath
                        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // title
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(final Cursor cursor, final GalleryPoint entity, final int offset) {
        // Overwrites the fields of an existing instance in place; the cached relation lists are
        // not cleared, so they keep whatever was loaded before.
        entity.setArtist(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any non-zero stored value reads as true, for example 1 gives true and 0 gives false.
        entity.setDeleted(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setGuid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setImagePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setLongitude(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setMarkerText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMediaCardsDefinitionUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPerex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShortText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThumbnailPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(final GalleryPoint entity, final long rowId) {
        // The row id from the insert becomes the guid, because GUID is the rowid alias.
        entity.setGuid(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(final GalleryPoint entity) {
        // A null entity gives a null key instead of an exception.
        return entity != null ? entity.getGuid() : null;
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() be used on these entities.
        return true;
    }

    /** @inheritdoc */
    @Override
    public void deleteCascade(final GalleryPoint entity) {
        // Ids are collected before the point row is deleted; the relation getter throws
        // DaoException if the entity is detached, and the set keeps each id only once.
        final Set<Long> galleryGuideGalleryPointIds = new HashSet<Long>();
        for (final GalleryGuideGalleryPoint galleryGuideGalleryPoint : entity.getGalleryPointGalleryGuides()) {
            galleryGuideGalleryPointIds.add(galleryGuideGalleryPoint.getGuid());
        }

        final Set<Long> galleryPointMediaCardIds = new HashSet<Long>();
        for (final GalleryPointMediaCard galleryPointMediaCard : entity.getGalleryPointMediaCards()) {
            galleryPointMediaCardIds.add(galleryPointMediaCard.getGuid());
        }

        // The point row goes first, and its dependents are then removed one by one below.
        delete(entity);

        // Remove related entities from other relations:
        final GalleryGuideGalleryPointDao galleryGuideGalleryPointDao = (GalleryGuideGalleryPointDao) getSession()
                        .getDao(GalleryGuideGalleryPoint.class);
        GalleryGuideGalleryPoint galleryGuideGalleryPoint;
        for (final Long id : galleryGuideGalleryPointIds) {
            // Each link is reloaded by id, and ids whose row no longer exists load as null and are
            // skipped.
            galleryGuideGalleryPoint = galleryGuideGalleryPointDao.load(id);
            if (galleryGuideGalleryPoint != null) {
                // Delegates to the link DAO's own cascade, so anything that link owns is removed
                // the same way.
                galleryGuideGalleryPointDao.deleteCascade(galleryGuideGalleryPoint);
            }
        }

        // Looked up from the session by entity class, then cast, so the session must register this
        // DAO for GalleryPointMediaCard.
        final GalleryPointMediaCardDao galleryPointMediaCardDao = (GalleryPointMediaCardDao) getSession()
                        .getDao(GalleryPointMediaCard.class);
        GalleryPointMediaCard galleryPointMediaCard;
        for (final Long id : galleryPointMediaCardIds) {
            galleryPointMediaCard = galleryPointMediaCardDao.load(id);
            if (galleryPointMediaCard != null) {
                galleryPointMediaCardDao.deleteCascade(galleryPointMediaCard);
            }
        }
    }

}
