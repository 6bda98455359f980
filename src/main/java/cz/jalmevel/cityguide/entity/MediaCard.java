/*
 * Holds one media card record, holds the session and DAO that enable its active-entity operations,
 * and lazily loads its links to gallery points. guid and timestamp are fields of SyncObject that
 * this class assigns but does not declare. Callers can read or write each field by name through
 * getProperty and updateProperty, and names it does not handle are passed to SyncObject. delete,
 * deleteCascade, update and refresh each throw DaoException until __setDaoSession has provided a
 * non-null session.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.importer.SyncObject;

/**
 * Media Card entity.
 */
public class MediaCard extends SyncObject{

    /**
     * Nullable wrapper types let every column hold NULL.
     */
    private Boolean deleted;
    private Boolean dirtyText;
    private String mediaUrl;
    private String text;
    private String thumbnailPath;
    private String title;
    private Integer type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaCardDao myDao;

    /**
     * null means the relation has not been loaded yet or was reset, and the next getter call
     * queries it.
     */
    private List<GalleryPointMediaCard> mediaCardGalleryPoints;

    public MediaCard() {
    }

    public MediaCard(Long guid) {
        // guid is the inherited field; every other field stays null.
        this.guid = guid;
    }

    /**
     * Argument order is alphabetical by property, with the inherited guid and timestamp mixed in;
     * callers must match this order.
     */
    public MediaCard(Boolean deleted, Boolean dirtyText, Long guid, String mediaUrl, String text, String thumbnailPath, Long timestamp, String title, Integer type) {
        this.deleted = deleted;
        this.dirtyText = dirtyText;
        this.guid = guid;
        this.mediaUrl = mediaUrl;
        this.text = text;
        this.thumbnailPath = thumbnailPath;
        this.timestamp = timestamp;
        this.title = title;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes the active operations below throw.
        myDao = daoSession != null ? daoSession.getMediaCardDao() : null;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getDirtyText() {
        return dirtyText;
    }

    public void setDirtyText(Boolean dirtyText) {
        this.dirtyText = dirtyText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<GalleryPointMediaCard> getMediaCardGalleryPoints() {
        // Needs an attached session; a detached card throws instead of returning an empty list.
        if (mediaCardGalleryPoints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryPointMediaCardDao targetDao = daoSession.getGalleryPointMediaCardDao();
            // The query runs outside the lock, so two threads may both query the database.
            List<GalleryPointMediaCard> mediaCardGalleryPointsNew = targetDao._queryMediaCard_MediaCardGalleryPoints(guid);
            synchronized (this) {
                // Only the first result is stored, so every caller sees the same list instance.
                if(mediaCardGalleryPoints == null) {
                    mediaCardGalleryPoints = mediaCardGalleryPointsNew;
                }
            }
        }
        return mediaCardGalleryPoints;
    }

    /** Sets the to-many relationship list directly. */
    public void setMediaCardGalleryPoints(List<GalleryPointMediaCard> list) {
        // The list is stored as given, with no query and no session needed; null makes the next
        // get reload.
        this.mediaCardGalleryPoints = list;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMediaCardGalleryPoints() {
        // Synchronized on this, the same lock the getter uses for its check and store.
        mediaCardGalleryPoints = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until __setDaoSession has set a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

	/**
	 * Forwards to MediaCardDao.deleteCascade; the same detached check applies as for delete.
	 */
	public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.deleteCascade(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Matches the name exactly and casts the value to the field's type, so a value of the wrong
     * type throws ClassCastException. Unhandled names are passed to SyncObject.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        boolean changed = false;

        if (!changed) {
            if (attributeName.equals("deleted")) {
                deleted = (Boolean)attributeValue;
            } else if (attributeName.equals("dirtyText")) {
                dirtyText = (Boolean)attributeValue;
            }
            else if (attributeName.equals("mediaUrl")) {
                mediaUrl = (String)attributeValue;
            } else if (attributeName.equals("text")) {
                text = (String)attributeValue;
            }
            else if (attributeName.equals("thumbnailPath")) {
                thumbnailPath = (String)attributeValue;
            }
            else if (attributeName.equals("title")) {
                title = (String)attributeValue;
            }
            else if (attributeName.equals("type")) {
                type = (Integer)attributeValue;
            }
            else {
            	// Inherited fields such as guid and timestamp are handled here.
            	super.updateProperty(attributeName, attributeValue);
            }
        }
    }

    /**
     * Returns the field for a known name. "mediaCardGalleryPoints" triggers the lazy load, so it
     * can query the database or throw DaoException on a detached card.
     */
    @Override
    public Object getProperty(String attributeName) {
        boolean found = false;
        if (!found) {
            if (attributeName.equals("deleted")) {
                return deleted;
            }
            else if (attributeName.equals("dirtyText")) {
            	return dirtyText;
            } 
            else if (attributeName.equals("mediaUrl")) {
            	return mediaUrl;
            } 
            else if (attributeName.equals("text")) {
            	return text;
            } 
            else if (attributeName.equals("thumbnailPath")) {
            	return thumbnailPath;
            } 
            else if (attributeName.equals("title")) {
            	return title;
            } 
            else if (attributeName.equals("type")) {
            	return type;
            } else if (attributeName.equals("mediaCardGalleryPoints")) {
            	return getMediaCardGalleryPoints();
            } else {
            	return super.getProperty(attributeName);
            }
        }
		return null;
    }

}
