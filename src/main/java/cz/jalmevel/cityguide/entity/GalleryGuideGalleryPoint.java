/*
 * Represents one link row that ties a gallery guide to a gallery point, with a sort index and a
 * deleted flag. The two links are held as Long keys, and the related GalleryGuide and GalleryPoint
 * objects are loaded through the DaoSession on first access, then cached until the key changes.
 * Relation getters and the delete, update and refresh methods all need __setDaoSession to have
 * been called first, which the DAO does when it attaches a loaded entity; otherwise they throw
 * DaoException. updateProperty and getProperty read and write these fields by name, and pass any
 * other name to SyncObject.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import org.importer.SyncObject;

/**
 * Entity mapped to table GALLERY_GUIDE_GALLERY_POINT.
 */
public class GalleryGuideGalleryPoint extends SyncObject {

    private Boolean deleted;
    /**
     * Relation queries in GalleryGuideGalleryPointDao sort by this column in ascending order, so
     * it sets the order of points within a guide.
     */
    private Integer galleryPointSortIndex;
    /**
     * Holds the guid of the linked GalleryGuide. getGalleryGuide compares it with
     * galleryGuide__resolvedKey to decide whether the cached object is stale.
     */
    private Long galleryGuideGalleryPointGalleryGuide;
    /**
     * Holds the guid of the linked GalleryPoint, checked the same way against
     * galleryPoint__resolvedKey.
     */
    private Long galleryGuideGalleryPointGalleryPoint;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GalleryGuideGalleryPointDao myDao;

    private GalleryGuide galleryGuide;
    /**
     * Stores the key that the cached galleryGuide was loaded for. A null value forces a load on
     * the next get.
     */
    private Long galleryGuide__resolvedKey;

    private GalleryPoint galleryPoint;
    private Long galleryPoint__resolvedKey;


    public GalleryGuideGalleryPoint() {
    }

    public GalleryGuideGalleryPoint(Long guid) {
        this.guid = guid;
    }

    /**
     * The arguments follow the column order 0 to 4 that GalleryGuideGalleryPointDao.readEntity
     * reads, with guid in third place.
     */
    public GalleryGuideGalleryPoint(Boolean deleted, Integer galleryPointSortIndex, Long guid, Long galleryGuideGalleryPointGalleryGuide, Long galleryGuideGalleryPointGalleryPoint) {
        this.deleted = deleted;
        this.galleryPointSortIndex = galleryPointSortIndex;
        this.guid = guid;
        this.galleryGuideGalleryPointGalleryGuide = galleryGuideGalleryPointGalleryGuide;
        this.galleryGuideGalleryPointGalleryPoint = galleryGuideGalleryPointGalleryPoint;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active operations below throw DaoException
        // rather than using a stale DAO.
        myDao = daoSession != null ? daoSession.getGalleryGuideGalleryPointDao() : null;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Integer getGalleryPointSortIndex() {
        return galleryPointSortIndex;
    }

    public void setGalleryPointSortIndex(Integer galleryPointSortIndex) {
        this.galleryPointSortIndex = galleryPointSortIndex;
    }

    public Long getGalleryGuideGalleryPointGalleryGuide() {
        return galleryGuideGalleryPointGalleryGuide;
    }

    public void setGalleryGuideGalleryPointGalleryGuide(Long galleryGuideGalleryPointGalleryGuide) {
        this.galleryGuideGalleryPointGalleryGuide = galleryGuideGalleryPointGalleryGuide;
    }

    public Long getGalleryGuideGalleryPointGalleryPoint() {
        return galleryGuideGalleryPointGalleryPoint;
    }

    public void setGalleryGuideGalleryPointGalleryPoint(Long galleryGuideGalleryPointGalleryPoint) {
        this.galleryGuideGalleryPointGalleryPoint = galleryGuideGalleryPointGalleryPoint;
    }

    /** To-one relationship, resolved on first access. */
    public GalleryGuide getGalleryGuide() {
        Long __key = this.galleryGuideGalleryPointGalleryGuide;
        // Example: the key is 7 and nothing is resolved yet, so load(7) runs and the result is
        // cached against 7. Later calls with key 7 return the cache. After the key is set to 9 the
        // keys differ and a reload runs. A null key leaves the resolved key null, so every such
        // call queries again.
        if (galleryGuide__resolvedKey == null || !galleryGuide__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryGuideDao targetDao = daoSession.getGalleryGuideDao();
            GalleryGuide galleryGuideNew = targetDao.load(__key);
            // The load runs outside the lock, but the object and its key are written together
            // under the lock. Another thread therefore never sees an object paired with a
            // different key.
            synchronized (this) {
                galleryGuide = galleryGuideNew;
            	galleryGuide__resolvedKey = __key;
            }
        }
        return galleryGuide;
    }

    public void setGalleryGuide(GalleryGuide galleryGuide) {
        // Setting the object also rewrites the foreign key and marks it resolved, so the next get
        // returns this object without a database load. Passing null clears the key.
        synchronized (this) {
            this.galleryGuide = galleryGuide;
            galleryGuideGalleryPointGalleryGuide = galleryGuide == null ? null : galleryGuide.getGuid();
            galleryGuide__resolvedKey = galleryGuideGalleryPointGalleryGuide;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GalleryPoint getGalleryPoint() {
        Long __key = this.galleryGuideGalleryPointGalleryPoint;
        if (galleryPoint__resolvedKey == null || !galleryPoint__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryPointDao targetDao = daoSession.getGalleryPointDao();
            GalleryPoint galleryPointNew = targetDao.load(__key);
            synchronized (this) {
                galleryPoint = galleryPointNew;
            	galleryPoint__resolvedKey = __key;
            }
        }
        return galleryPoint;
    }

    public void setGalleryPoint(GalleryPoint galleryPoint) {
        synchronized (this) {
            this.galleryPoint = galleryPoint;
            galleryGuideGalleryPointGalleryPoint = galleryPoint == null ? null : galleryPoint.getGuid();
            galleryPoint__resolvedKey = galleryGuideGalleryPointGalleryPoint;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * The DAO's deleteCascade override only calls delete, so this removes just this link row.
     */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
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
	public void updateProperty(String propertyName, Object propertyValue) {
    	boolean isForRollback = false;
    	if (!isForRollback) {
			// A value of the wrong type fails the cast with ClassCastException. guid is not
			// matched here, so it goes to SyncObject along with any other unknown name.
			if (propertyName.equals("deleted")) deleted = (Boolean)propertyValue;
			else if (propertyName.equals("galleryPointSortIndex")) galleryPointSortIndex = (Integer)propertyValue;
			else if (propertyName.equals("galleryGuideGalleryPointGalleryGuide")) galleryGuideGalleryPointGalleryGuide = (Long)propertyValue;
			else if (propertyName.equals("galleryGuideGalleryPointGalleryPoint")) galleryGuideGalleryPointGalleryPoint = (Long)propertyValue;
			else super.updateProperty(propertyName, propertyValue);
    	}
	}

	@Override
	public Object getProperty(String propertyName) {
    	boolean isForRollback = false;
    	if (isForRollback) return null;

    	// This mirrors updateProperty, using the same four names. All other names are answered by
    	// SyncObject.
    	if (propertyName.equals("deleted")) return deleted;
		else if (propertyName.equals("galleryPointSortIndex")) return galleryPointSortIndex;
		else if (propertyName.equals("galleryGuideGalleryPointGalleryGuide")) return galleryGuideGalleryPointGalleryGuide;
		else if (propertyName.equals("galleryGuideGalleryPointGalleryPoint")) return galleryGuideGalleryPointGalleryPoint;
		else return super.getProperty(propertyName);
	}
}
