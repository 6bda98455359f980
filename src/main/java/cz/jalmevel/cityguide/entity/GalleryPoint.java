/*
 * Holds one row of the GALLERY_POINT table and lets a sync layer read and write its fields by
 * attribute name through the SyncObject overrides. GalleryPointDao fills the plain fields from
 * cursor rows and binds them back into statements, so the constructor argument order and the
 * getters must match its column order. Two to-many lists, guide links and media-card links, load
 * lazily from their DAOs, keyed by this entity's guid. The relation getters and delete,
 * deleteCascade, update and refresh need a session attached first through __setDaoSession, which
 * GalleryPointDao.attachEntity calls; without one they throw DaoException.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.importer.SyncObject;

/**
 * Entity mapped to table "GALLERY_POINT".
 */
public class GalleryPoint extends SyncObject {

    private String artist;
    private String code;
    /**
     * Nullable tri-state: the DAO stores true as 1, false as 0 and null as SQL NULL.
     */
    private Boolean deleted;
    private String imagePath;
    /**
     * Stored in a REAL column; the DAO widens it to double on write and reads it back with
     * getFloat.
     */
    private Float latitude;
    private Float longitude;
    private String markerText;
    private String mediaCardsDefinitionUrl;
    private String perex;
    private String shortText;
    private String thumbnailPath;
    private String title;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient GalleryPointDao myDao;

    /**
     * A null value means not loaded yet; the getter fills it on first use and the reset method
     * clears it again.
     */
    private List<GalleryGuideGalleryPoint> galleryPointGalleryGuides;
    private List<GalleryPointMediaCard> galleryPointMediaCards;

    public GalleryPoint() {
    }

    /**
     * Only the key is set, and every other field stays null until it is assigned.
     */
    public GalleryPoint(final Long guid) {
        this.guid = guid;
    }

    /**
     * The argument order is the DAO column order (artist, code, deleted, guid, and so on), which
     * readEntity relies on when it builds an entity from a row.
     */
    public GalleryPoint(final String artist, final String code, final Boolean deleted, final Long guid,
            final String imagePath, final Float latitude, final Float longitude, final String markerText,
            final String mediaCardsDefinitionUrl, final String perex, final String shortText,
            final String thumbnailPath, final String title) {
        this.artist = artist;
        this.code = code;
        this.deleted = deleted;
        this.guid = guid;
        this.imagePath = imagePath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.markerText = markerText;
        this.mediaCardsDefinitionUrl = mediaCardsDefinitionUrl;
        this.perex = perex;
        this.shortText = shortText;
        this.thumbnailPath = thumbnailPath;
        this.title = title;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null too, so delete, update and refresh
        // then throw.
        myDao = daoSession != null ? daoSession.getGalleryPointDao() : null;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(final String artist) {
        this.artist = artist;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(final Boolean deleted) {
        this.deleted = deleted;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(final String imagePath) {
        this.imagePath = imagePath;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(final Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(final Float longitude) {
        this.longitude = longitude;
    }

    public String getMarkerText() {
        return markerText;
    }

    public void setMarkerText(final String markerText) {
        this.markerText = markerText;
    }

    public String getMediaCardsDefinitionUrl() {
        return mediaCardsDefinitionUrl;
    }

    public void setMediaCardsDefinitionUrl(final String mediaCardsDefinitionUrl) {
        this.mediaCardsDefinitionUrl = mediaCardsDefinitionUrl;
    }

    public String getPerex() {
        return perex;
    }

    public void setPerex(final String perex) {
        this.perex = perex;
    }

    public String getShortText() {
        return shortText;
    }

    public void setShortText(final String shortText) {
        this.shortText = shortText;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(final String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GalleryGuideGalleryPoint> getGalleryPointGalleryGuides() {
        // The null check runs without the lock and the query runs outside it, so two threads may
        // both query; the inner check at the assignment keeps only the first result.
        if (galleryPointGalleryGuides == null) {
            if (daoSession == null) {
                // Thrown when the entity was built by hand and never loaded or attached through a
                // session.
                throw new DaoException("Entity is detached from DAO context");
            }
            final GalleryGuideGalleryPointDao targetDao = daoSession.getGalleryGuideGalleryPointDao();
            final List<GalleryGuideGalleryPoint> galleryPointGalleryGuidesNew = targetDao
                            ._queryGalleryPoint_GalleryPointGalleryGuides(guid);
            synchronized (this) {
                if (galleryPointGalleryGuides == null) {
                    galleryPointGalleryGuides = galleryPointGalleryGuidesNew;
                }
            }
        }
        return galleryPointGalleryGuides;
    }

    /** Replaces the cached to-many relationship with the given list. */
    public void setGalleryPointGalleryGuides(final List<GalleryGuideGalleryPoint> galleryPointGalleryGuides) {
        // Nothing is written to the database: the given list is simply returned by later get calls
        // until a reset.
        this.galleryPointGalleryGuides = galleryPointGalleryGuides;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGalleryPointGalleryGuides() {
        // Synchronized on the same monitor as the getter's assignment, so a reset cannot
        // interleave with that assignment.
        galleryPointGalleryGuides = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<GalleryPointMediaCard> getGalleryPointMediaCards() {
        // The same lazy, first-result-wins loading as the guide list, but over the media-card link
        // rows.
        if (galleryPointMediaCards == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final GalleryPointMediaCardDao targetDao = daoSession.getGalleryPointMediaCardDao();
            final List<GalleryPointMediaCard> galleryPointMediaCardsNew = targetDao
                            ._queryGalleryPoint_GalleryPointMediaCards(guid);
            synchronized (this) {
                if (galleryPointMediaCards == null) {
                    galleryPointMediaCards = galleryPointMediaCardsNew;
                }
            }
        }
        return galleryPointMediaCards;
    }

    /** Replaces the cached to-many relationship with the given list. */
    public void setGalleryPointMediaCards(final List<GalleryPointMediaCard> galleryPointMediaCards) {
        this.galleryPointMediaCards = galleryPointMediaCards;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGalleryPointMediaCards() {
        galleryPointMediaCards = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Removes only this row; linked guide and media-card rows stay unless deleteCascade is
        // used instead.
        myDao.delete(this);
    }

    /** Convenient call for {@link GalleryPointDao#deleteCascade(GalleryPoint)}. Entity must be attached to an entity context. */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // The cascade reads both relation lists, so a non-null myDao matters here: it is only set
        // when a session is also set.
        myDao.deleteCascade(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Sets new server data into the object.
     *
     * @param attributeName
     *            name of the updated attribute
     * @param attributeValue
     *            new value of the attribute
     */
    @Override
    public void updateProperty(final String attributeName, final Object attributeValue) {
        final boolean disabled = false;
        if (disabled) {
            return;
        } else if (attributeName.equals(GalleryPointDao.Properties.Artist.name)) {
            // Each cast needs the exact boxed type: a null value is accepted, but a wrong type
            // throws ClassCastException.
            artist = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.Code.name)) {
            code = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.Deleted.name)) {
            deleted = (Boolean) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.ImagePath.name)) {
            imagePath = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.Latitude.name)) {
            // A Double passed for latitude or longitude throws ClassCastException, because only a
            // Float cast is done.
            latitude = (Float) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.Longitude.name)) {
            longitude = (Float) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.MarkerText.name)) {
            markerText = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.MediaCardsDefinitionUrl.name)) {
            mediaCardsDefinitionUrl = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.Perex.name)) {
            perex = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.ShortText.name)) {
            shortText = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.ThumbnailPath.name)) {
            thumbnailPath = (String) attributeValue;
        } else if (attributeName.equals(GalleryPointDao.Properties.Title.name)) {
            title = (String) attributeValue;
        } else {
            // Guid is not in this chain, so the key and any unknown name fall through to
            // SyncObject.
            super.updateProperty(attributeName, attributeValue);
        }
    }

    /**
     * Gets existing server data from the object.
     *
     * @param attributeName
     *            name of the attribute
     *
     * @return value of the attribute
     */
    @Override
    public Object getProperty(final String attributeName) {
        final boolean disabled = false;
        if (disabled) {
            return null;
        } else if (attributeName.equals(GalleryPointDao.Properties.Artist.name)) {
            return artist;
        } else if (attributeName.equals(GalleryPointDao.Properties.Code.name)) {
            return code;
        } else if (attributeName.equals(GalleryPointDao.Properties.Deleted.name)) {
            return deleted;
        } else if (attributeName.equals(GalleryPointDao.Properties.ImagePath.name)) {
            return imagePath;
        } else if (attributeName.equals(GalleryPointDao.Properties.Latitude.name)) {
            return latitude;
        } else if (attributeName.equals(GalleryPointDao.Properties.Longitude.name)) {
            return longitude;
        } else if (attributeName.equals(GalleryPointDao.Properties.MarkerText.name)) {
            return markerText;
        } else if (attributeName.equals(GalleryPointDao.Properties.MediaCardsDefinitionUrl.name)) {
            return mediaCardsDefinitionUrl;
        } else if (attributeName.equals(GalleryPointDao.Properties.Perex.name)) {
            return perex;
        } else if (attributeName.equals(GalleryPointDao.Properties.ShortText.name)) {
            return shortText;
        } else if (attributeName.equals(GalleryPointDao.Properties.ThumbnailPath.name)) {
            return thumbnailPath;
        } else if (attributeName.equals(GalleryPointDao.Properties.Title.name)) {
            return title;
        } else if (attributeName.equals("galleryPointGalleryGuides")) {
            return getGalleryPointGalleryGuides();
        } else if (attributeName.equals("galleryPointMediaCards")) {
            return getGalleryPointMediaCards();
        } else {
            // Anything not matched above, including guid, is answered by SyncObject.
            return super.getProperty(attributeName);
        }
    }
}
