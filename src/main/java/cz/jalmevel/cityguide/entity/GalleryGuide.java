/*
 * Holds one GALLERY_GUIDE row as a Java object, with its key guid inherited rather than declared
 * here. GalleryGuideDao fills it from cursors and attaches it to a DaoSession. That session lets
 * the entity lazily load its GalleryGuideGalleryPoint links and forward delete, cascade delete,
 * update and refresh calls to its own DAO. updateProperty and getProperty expose the same fields
 * by name, and any name not handled here is passed to the superclass.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.importer.SyncObject;

/**
 * Entity mapped to table "GALLERY_GUIDE".
 */
public class GalleryGuide extends SyncObject  {

    /**
     * Every column is a nullable wrapper type. A null field is written as SQL NULL by the DAO, and
     * a NULL column is read back as null.
     */
    private String code;
    private Short color;
    private Boolean deleted;
    private String shortDesc;
    private Integer sortIndex;
    private Short status;
    private String thumbnailPath;
    private String title;
    private Boolean visited;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GalleryGuideDao myDao;

    /**
     * Cache for the to-many relation. A null value means "not loaded yet", and the getter will
     * query on its next call.
     */
    private List<GalleryGuideGalleryPoint> galleryGuideGalleryPoints;

    public GalleryGuide() {
    }

    /**
     * guid is not declared in this class, so this constructor sets the inherited key field
     * directly.
     */
    public GalleryGuide(Long guid) {
        this.guid = guid;
    }

    public GalleryGuide(Long guid, String code, Short color, Boolean deleted, String shortDesc, Integer sortIndex, Short status, String thumbnailPath, String title, Boolean visited) {
        this.guid = guid;
        this.code = code;
        this.color = color;
        this.deleted = deleted;
        this.shortDesc = shortDesc;
        this.sortIndex = sortIndex;
        this.status = status;
        this.thumbnailPath = thumbnailPath;
        this.title = title;
        this.visited = visited;
    }

	/**
	 * Set by GalleryGuideDao.attachEntity. Passing null clears both fields, which detaches the
	 * entity so that relation loading and the active operations below throw a DaoException.
	 */
	public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGalleryGuideDao() : null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Short getColor() {
        return color;
    }

    public void setColor(Short color) {
        this.color = color;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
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

    public Boolean getVisited() {
        return visited;
    }

    public void setVisited(Boolean visited) {
        this.visited = visited;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<GalleryGuideGalleryPoint> getGalleryGuideGalleryPoints() {
        // The query runs only when nothing is cached. A list set earlier by
        // setGalleryGuideGalleryPoints or an earlier load is returned as it is, even if rows have
        // changed since.
        if (galleryGuideGalleryPoints == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryGuideGalleryPointDao targetDao = daoSession.getGalleryGuideGalleryPointDao();
            // The query runs outside the lock, so two threads may both query at the same time. The
            // re-check inside the synchronized block keeps whichever result is stored first, and
            // both callers then get that same list.
            List<GalleryGuideGalleryPoint> galleryGuideGalleryPointsNew = targetDao._queryGalleryGuide_GalleryGuideGalleryPoints(guid);
            synchronized (this) {
                if (galleryGuideGalleryPoints == null) {
                    galleryGuideGalleryPoints = galleryGuideGalleryPointsNew;
                }
            }
        }
        return galleryGuideGalleryPoints;
    }

    /**
     * Replaces the cached list in memory only. Nothing is written to the database, and later gets
     * return this list until resetGalleryGuideGalleryPoints is called.
     */
    public void setGalleryGuideGalleryPoints(List<GalleryGuideGalleryPoint> list) {
		this.galleryGuideGalleryPoints = list;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGalleryGuideGalleryPoints() {
        // Synchronized on this, the same lock the getter uses when it stores its result, so a
        // reset and a concurrent first load do not interleave inside the block.
        galleryGuideGalleryPoints = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until the DAO attaches this entity, for example after it was loaded or
        // inserted through that DAO, or after __setDaoSession was called with a null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link EternalDao#deleteCascade(Object)}. Entity must attached to an entity context. */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Also removes the linked GalleryGuideGalleryPoint rows through their own cascade; see
        // GalleryGuideDao.deleteCascade.
        myDao.deleteCascade(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

	@Override
	public void updateProperty(String propertyName, Object newValue) {
		// Each known name casts newValue to the field's type, so a value of the wrong type throws
		// ClassCastException, and a null propertyName throws NullPointerException. The relation
		// list has no branch here, so "galleryGuideGalleryPoints" goes to super.updateProperty.
		boolean controlled = false;

		if (!controlled) {
			if (propertyName.equals("code"))
				code = (String) newValue;
			else if (propertyName.equals("color"))
				color = (Short) newValue;
			else if (propertyName.equals("deleted"))
				deleted = (Boolean) newValue;
			else if (propertyName.equals("shortDesc"))
				shortDesc = (String) newValue;
			else if (propertyName.equals("sortIndex"))
				sortIndex = (Integer) newValue;
			else if (propertyName.equals("status"))
				status = (Short) newValue;
			else if (propertyName.equals("thumbnailPath"))
				thumbnailPath = (String) newValue;
			else if (propertyName.equals("title"))
				title = (String) newValue;
			else if (propertyName.equals("visited"))
				visited = (Boolean) newValue;
			else
				super.updateProperty(propertyName, newValue);
		}
	}

	/**
	 * For example, getProperty("sortIndex") returns the Integer field, while
	 * "galleryGuideGalleryPoints" runs the lazy getter and so can query the database or throw when
	 * the entity is detached. Other names are answered by the superclass.
	 */
	@Override
	public Object getProperty(String propertyName) {
		boolean controlled = false;

		if (controlled)
			return null;

		Object prop = null;

		if (propertyName.equals("code"))
			prop = code;
		else if (propertyName.equals("color"))
			prop = color;
		else if (propertyName.equals("deleted"))
			prop = deleted;
		else if (propertyName.equals("shortDesc"))
			prop = shortDesc;
		else if (propertyName.equals("sortIndex"))
			prop = sortIndex;
		else if (propertyName.equals("status"))
			prop = status;
		else if (propertyName.equals("thumbnailPath"))
			prop = thumbnailPath;
		else if (propertyName.equals("title"))
			prop = title;
		else if (propertyName.equals("visited"))
			prop = visited;
		else if (propertyName.equals("galleryGuideGalleryPoints"))
			prop = getGalleryGuideGalleryPoints();
		else
			prop = super.getProperty(propertyName);

		return prop;
	}

}
