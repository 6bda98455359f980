package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.importer.SyncObject;

/**
 * Contact card entity: a titled group of contacts that items point to.
 */
public class ContactCard extends SyncObject {

    /**
     * guid is not declared here; it is inherited from SyncObject.
     */
    private String text;
    private String title;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContactCardDao myDao;

    /** Null means not loaded yet; the first getter call queries it. */
    private List<Contact> contactCardContacts;

    /** Null means not loaded yet; the first getter call queries it. */
    private List<Item> contactCardItems;

    public ContactCard() {
    }

    public ContactCard(Long guid) {
        this.guid = guid;
    }

    public ContactCard(Long guid, String text, String title) {
        this.guid = guid;
        this.text = text;
        this.title = title;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactCardDao() : null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** To-many relationship, resolved on first access. */
    public List<Contact> getContactCardContacts() {
        if (contactCardContacts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDao targetDao = daoSession.getContactDao();
            List<Contact> contactCardContactsNew = targetDao._queryContactCard_ContactCardContacts(guid);
            synchronized (this) {
                if(contactCardContacts == null) {
                    contactCardContacts = contactCardContactsNew;
                }
            }
        }
        return contactCardContacts;
    }

    /** To-many relationship, resolved on first access. */
    public List<Item> getContactCardItems() {
        if (contactCardItems == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemDao targetDao = daoSession.getItemDao();
            List<Item> contactCardItemsNew = targetDao._queryContactCard_ContactCardItems(guid);
            synchronized (this) {
                if(contactCardItems == null) {
                    contactCardItems = contactCardItemsNew;
                }
            }
        }
        return contactCardItems;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Deletes the card and its contacts through ContactCardDao.deleteCascade. Entity must attached to an entity context. */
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
        if (attributeName.equals("text")) {
            text = (String) attributeValue;
        } else if (attributeName.equals("title")) {
            title = (String) attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }

    @Override
    public Object getProperty(String attributeName) {
        if (attributeName.equals("text")) {
            return text;
        } else if (attributeName.equals("title")) {
            return title;
        } else if (attributeName.equals("contactCardContacts")) {
            return getContactCardContacts();
        } else if (attributeName.equals("contactCardItems")) {
            return getContactCardItems();
        } else {
            return super.getProperty(attributeName);
        }
    }

}
