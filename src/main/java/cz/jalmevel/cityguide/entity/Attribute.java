package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import org.importer.SyncObject;

/**
 * Attribute entity: a typed value of an item (image, file, parking id, question, ...).
 */
public class Attribute extends SyncObject {

    /**
     * guid is not declared here; it is inherited from SyncObject.
     */
    private String path;
    private String text;
    private Integer type;
    private String url;
    private String value;
    private Long attributeItem;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AttributeDao myDao;

    public Attribute() {
    }

    public Attribute(Long guid) {
        this.guid = guid;
    }

    public Attribute(Long guid, String path, String text, Integer type, String url, String value, Long attributeItem) {
        this.guid = guid;
        this.path = path;
        this.text = text;
        this.type = type;
        this.url = url;
        this.value = value;
        this.attributeItem = attributeItem;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAttributeDao() : null;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getAttributeItem() {
        return attributeItem;
    }

    public void setAttributeItem(Long attributeItem) {
        this.attributeItem = attributeItem;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for AttributeDao.deleteCascade. Entity must attached to an entity context. */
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

    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("path")) {
            path = (String) attributeValue;
        } else if (attributeName.equals("text")) {
            text = (String) attributeValue;
        } else if (attributeName.equals("type")) {
            type = (Integer) attributeValue;
        } else if (attributeName.equals("url")) {
            url = (String) attributeValue;
        } else if (attributeName.equals("value")) {
            value = (String) attributeValue;
        } else if (attributeName.equals("attributeItem")) {
            attributeItem = (Long) attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }

    @Override
    public Object getProperty(String attributeName) {
        if (attributeName.equals("path")) {
            return path;
        } else if (attributeName.equals("text")) {
            return text;
        } else if (attributeName.equals("type")) {
            return type;
        } else if (attributeName.equals("url")) {
            return url;
        } else if (attributeName.equals("value")) {
            return value;
        } else if (attributeName.equals("attributeItem")) {
            return attributeItem;
        } else {
            return super.getProperty(attributeName);
        }
    }

}
