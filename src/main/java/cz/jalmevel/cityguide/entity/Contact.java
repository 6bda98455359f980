package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import org.importer.SyncObject;

/**
 * Contact entity: one phone number, e-mail, web or e-box of a contact card.
 */
public class Contact extends SyncObject {

    /**
     * guid is not declared here; it is inherited from SyncObject.
     */
    private String title;
    private Integer type;
    private String value;
    private Long contactContactCard;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContactDao myDao;

    public Contact() {
    }

    public Contact(Long guid) {
        this.guid = guid;
    }

    public Contact(Long guid, String title, Integer type, String value, Long contactContactCard) {
        this.guid = guid;
        this.title = title;
        this.type = type;
        this.value = value;
        this.contactContactCard = contactContactCard;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactDao() : null;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getContactContactCard() {
        return contactContactCard;
    }

    public void setContactContactCard(Long contactContactCard) {
        this.contactContactCard = contactContactCard;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for ContactDao.deleteCascade. Entity must attached to an entity context. */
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
        if (attributeName.equals("title")) {
            title = (String) attributeValue;
        } else if (attributeName.equals("type")) {
            type = (Integer) attributeValue;
        } else if (attributeName.equals("value")) {
            value = (String) attributeValue;
        } else if (attributeName.equals("contactContactCard")) {
            contactContactCard = (Long) attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }

    @Override
    public Object getProperty(String attributeName) {
        if (attributeName.equals("title")) {
            return title;
        } else if (attributeName.equals("type")) {
            return type;
        } else if (attributeName.equals("value")) {
            return value;
        } else if (attributeName.equals("contactContactCard")) {
            return contactContactCard;
        } else {
            return super.getProperty(attributeName);
        }
    }

}
