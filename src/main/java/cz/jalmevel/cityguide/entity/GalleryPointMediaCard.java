/*
 * Link row between a gallery point and a media card, carrying a sort index and a deleted flag, and
 * exposed to the sync layer by attribute name through SyncObject. Two Long fields hold the ids of
 * the linked point and card; getGalleryPoint and getMediaCard load those entities lazily and cache
 * each one together with the key it was loaded for, reloading whenever the stored id no longer
 * matches. The object setters update the cached object, its id and the resolved key together under
 * the lock. As with GalleryPoint, lazy loading and the active delete, update and refresh calls
 * need a session attached through __setDaoSession.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import org.importer.SyncObject;

/**
 * Entity mapped to table "GALLERY_POINT_MEDIA_CARD".
 */
public class GalleryPointMediaCard extends SyncObject {

    private Boolean deleted;
    private Integer mediaCardSortIndex;
    private Long galleryPointMediaCardGalleryPoint;
    private Long galleryPointMediaCardMediaCard;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient GalleryPointMediaCardDao myDao;

    private GalleryPoint galleryPoint;
    /**
     * The id galleryPoint was last loaded for; null means nothing is cached, and a mismatch with
     * the stored id forces a reload.
     */
    private Long galleryPoint__resolvedKey;

    private MediaCard mediaCard;
    private Long mediaCard__resolvedKey;

    public GalleryPointMediaCard() {
    }

    public GalleryPointMediaCard(final Long guid) {
        this.guid = guid;
    }

    public GalleryPointMediaCard(final Boolean deleted, final Long guid, final Integer mediaCardSortIndex,
            final Long galleryPointMediaCardGalleryPoint, final Long galleryPointMediaCardMediaCard) {
        this.deleted = deleted;
        this.guid = guid;
        this.mediaCardSortIndex = mediaCardSortIndex;
        this.galleryPointMediaCardGalleryPoint = galleryPointMediaCardGalleryPoint;
        this.galleryPointMediaCardMediaCard = galleryPointMediaCardMediaCard;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active-entity methods throw afterwards.
        myDao = daoSession != null ? daoSession.getGalleryPointMediaCardDao() : null;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(final Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getMediaCardSortIndex() {
        return mediaCardSortIndex;
    }

    public void setMediaCardSortIndex(final Integer mediaCardSortIndex) {
        this.mediaCardSortIndex = mediaCardSortIndex;
    }

    public Long getGalleryPointMediaCardGalleryPoint() {
        return galleryPointMediaCardGalleryPoint;
    }

    public void setGalleryPointMediaCardGalleryPoint(final Long galleryPointMediaCardGalleryPoint) {
        this.galleryPointMediaCardGalleryPoint = galleryPointMediaCardGalleryPoint;
    }

    public Long getGalleryPointMediaCardMediaCard() {
        return galleryPointMediaCardMediaCard;
    }

    public void setGalleryPointMediaCardMediaCard(final Long galleryPointMediaCardMediaCard) {
        this.galleryPointMediaCardMediaCard = galleryPointMediaCardMediaCard;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public GalleryPoint getGalleryPoint() {
        final Long __key = this.galleryPointMediaCardGalleryPoint;
        // For example, if the id changes from 7 to 9 through a setter or updateProperty, the next
        // call sees 7 ≠ 9 and loads 9; while the id is null the resolved key stays null, so every
        // call goes to the DAO.
        if (galleryPoint__resolvedKey == null || !galleryPoint__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final GalleryPointDao targetDao = daoSession.getGalleryPointDao();
            // The load runs outside the lock; the object and its key are then stored together so
            // readers never pair an object with another key.
            final GalleryPoint galleryPointNew = targetDao.load(__key);
            synchronized (this) {
                galleryPoint = galleryPointNew;
                galleryPoint__resolvedKey = __key;
            }
        }
        return galleryPoint;
    }

    public void setGalleryPoint(final GalleryPoint galleryPoint) {
        synchronized (this) {
            this.galleryPoint = galleryPoint;
            // The id is taken from the object's guid, so an entity not yet inserted, with a null
            // guid, clears the foreign key.
            galleryPointMediaCardGalleryPoint = galleryPoint == null ? null : galleryPoint.getGuid();
            // Marking the key resolved lets the next get return this object without a load; if
            // that key is null, the next get loads again.
            galleryPoint__resolvedKey = galleryPointMediaCardGalleryPoint;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public MediaCard getMediaCard() {
        final Long __key = this.galleryPointMediaCardMediaCard;
        // The same key-matching cache as getGalleryPoint, applied to the media card id.
        if (mediaCard__resolvedKey == null || !mediaCard__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            final MediaCardDao targetDao = daoSession.getMediaCardDao();
            final MediaCard mediaCardNew = targetDao.load(__key);
            synchronized (this) {
                mediaCard = mediaCardNew;
                mediaCard__resolvedKey = __key;
            }
        }
        return mediaCard;
    }

    public void setMediaCard(final MediaCard mediaCard) {
        synchronized (this) {
            this.mediaCard = mediaCard;
            // A null card, or one without a guid, leaves the foreign key null.
            galleryPointMediaCardMediaCard = mediaCard == null ? null : mediaCard.getGuid();
            mediaCard__resolvedKey = galleryPointMediaCardMediaCard;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes only this link row through this entity's DAO.
        myDao.delete(this);
    }

    /** Convenient call for the DAO's cascading delete. Entity must be attached to an entity context. */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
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
        } else if (attributeName.equals("deleted")) {
            deleted = (Boolean) attributeValue;
        } else if (attributeName.equals("mediaCardSortIndex")) {
            // Needs an Integer; a Long or other number type throws ClassCastException.
            mediaCardSortIndex = (Integer) attributeValue;
        } else if (attributeName.equals("galleryPointMediaCardGalleryPoint")) {
            // Changes only the id: the cached point stays, but its resolved key no longer matches,
            // so the next getGalleryPoint reloads.
            galleryPointMediaCardGalleryPoint = (Long) attributeValue;
        } else if (attributeName.equals("galleryPointMediaCardMediaCard")) {
            galleryPointMediaCardMediaCard = (Long) attributeValue;
        } else {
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
        } else if (attributeName.equals("deleted")) {
            return deleted;
        } else if (attributeName.equals("mediaCardSortIndex")) {
            return mediaCardSortIndex;
        } else if (attributeName.equals("galleryPointMediaCardGalleryPoint")) {
            return galleryPointMediaCardGalleryPoint;
        } else if (attributeName.equals("galleryPointMediaCardMediaCard")) {
            return galleryPointMediaCardMediaCard;
        } else {
            // Names not matched here, including the key, are answered by SyncObject.
            return super.getProperty(attributeName);
        }
    }

}
