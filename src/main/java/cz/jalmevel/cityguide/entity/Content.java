/*
 * Content is a synced record holding an update URL and a user's profile: name, address, e-mail,
 * phone, password and token, all kept as strings. The importer reads and writes fields by name
 * through getProperty and updateProperty, while the DAO and entity code use the typed getters and
 * setters. The key, guid, is inherited from SyncObject. The active calls delete, deleteCascade,
 * update and refresh use the ContentDao that __setDaoSession stores, so that method must run
 * before any of them.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import org.importer.SyncObject;

/**
 * Content entity: the single row with the update URL and the logged-in user.
 */
public class Content extends SyncObject {

    /**
     * guid is not declared here; it is inherited from SyncObject.
     */
    private String updateContentUrl;
    private String userCity;
    private String userEmail;
    private String userFirstName;
    private String userHouseNumber;
    private String userLandRegistryNumber;
    private String userLastName;
    private String userPassword;
    private String userPhoneNumber;
    private String userRegion;
    private String userStreet;
    private String userToken;
    private String userZip;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ContentDao myDao;

    /**
     * Leaves every field null, guid included, and leaves the entity detached, so the active calls
     * throw until a session is set.
     */
    public Content() {
    }

    /**
     * Sets only the key; all profile fields stay null.
     */
    public Content(Long guid) {
        this.guid = guid;
    }

    /**
     * Assigns each argument to its field in order. Every argument after guid is a String, so two
     * swapped arguments still compile and store values in the wrong fields. Callers must follow
     * the order of the field declarations.
     */
    public Content(Long guid, String updateContentUrl, String userCity, String userEmail, String userFirstName, String userHouseNumber, String userLandRegistryNumber, String userLastName, String userPassword, String userPhoneNumber, String userRegion, String userStreet, String userToken, String userZip) {
        this.guid = guid;
        this.updateContentUrl = updateContentUrl;
        this.userCity = userCity;
        this.userEmail = userEmail;
        this.userFirstName = userFirstName;
        this.userHouseNumber = userHouseNumber;
        this.userLandRegistryNumber = userLandRegistryNumber;
        this.userLastName = userLastName;
        this.userPassword = userPassword;
        this.userPhoneNumber = userPhoneNumber;
        this.userRegion = userRegion;
        this.userStreet = userStreet;
        this.userToken = userToken;
        this.userZip = userZip;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears both references, so the entity counts as detached again and the
        // active calls throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContentDao() : null;
    }

    public String getUpdateContentUrl() {
        return updateContentUrl;
    }

    public void setUpdateContentUrl(String updateContentUrl) {
        this.updateContentUrl = updateContentUrl;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserHouseNumber() {
        return userHouseNumber;
    }

    public void setUserHouseNumber(String userHouseNumber) {
        this.userHouseNumber = userHouseNumber;
    }

    public String getUserLandRegistryNumber() {
        return userLandRegistryNumber;
    }

    public void setUserLandRegistryNumber(String userLandRegistryNumber) {
        this.userLandRegistryNumber = userLandRegistryNumber;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public String getUserStreet() {
        return userStreet;
    }

    public void setUserStreet(String userStreet) {
        this.userStreet = userStreet;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserZip() {
        return userZip;
    }

    public void setUserZip(String userZip) {
        this.userZip = userZip;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // An entity built with a constructor and never attached has a null myDao. The check turns
        // that case into a DaoException with a clear message instead of a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for ContentDao.deleteCascade. Entity must attached to an entity context. */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Delegates to ContentDao.deleteCascade, so what else gets removed is decided there, not
        // here.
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
     * Matching is exact and case-sensitive on the Java field name, so "userZip" matches but
     * "USER_ZIP" does not. Each value is cast to String: a null value clears the field, and a
     * value of another type throws ClassCastException. A null attributeName throws
     * NullPointerException at the first equals call.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("updateContentUrl")) {
            updateContentUrl = (String) attributeValue;
        } else if (attributeName.equals("userCity")) {
            userCity = (String) attributeValue;
        } else if (attributeName.equals("userEmail")) {
            userEmail = (String) attributeValue;
        } else if (attributeName.equals("userFirstName")) {
            userFirstName = (String) attributeValue;
        } else if (attributeName.equals("userHouseNumber")) {
            userHouseNumber = (String) attributeValue;
        } else if (attributeName.equals("userLandRegistryNumber")) {
            userLandRegistryNumber = (String) attributeValue;
        } else if (attributeName.equals("userLastName")) {
            userLastName = (String) attributeValue;
        } else if (attributeName.equals("userPassword")) {
            userPassword = (String) attributeValue;
        } else if (attributeName.equals("userPhoneNumber")) {
            userPhoneNumber = (String) attributeValue;
        } else if (attributeName.equals("userRegion")) {
            userRegion = (String) attributeValue;
        } else if (attributeName.equals("userStreet")) {
            userStreet = (String) attributeValue;
        } else if (attributeName.equals("userToken")) {
            userToken = (String) attributeValue;
        } else if (attributeName.equals("userZip")) {
            userZip = (String) attributeValue;
        } else {
            // Names that this class does not declare are passed to SyncObject, so inherited
            // properties are still handled and an unknown name gets whatever the superclass does
            // with it.
            super.updateProperty(attributeName, attributeValue);
        }
    }

    /**
     * Checks the same thirteen names as updateProperty. A name added to one method must be added
     * to the other, or a value set by name cannot be read back by name and falls through to
     * SyncObject instead.
     */
    @Override
    public Object getProperty(String attributeName) {
        if (attributeName.equals("updateContentUrl")) {
            return updateContentUrl;
        } else if (attributeName.equals("userCity")) {
            return userCity;
        } else if (attributeName.equals("userEmail")) {
            return userEmail;
        } else if (attributeName.equals("userFirstName")) {
            return userFirstName;
        } else if (attributeName.equals("userHouseNumber")) {
            return userHouseNumber;
        } else if (attributeName.equals("userLandRegistryNumber")) {
            return userLandRegistryNumber;
        } else if (attributeName.equals("userLastName")) {
            return userLastName;
        } else if (attributeName.equals("userPassword")) {
            return userPassword;
        } else if (attributeName.equals("userPhoneNumber")) {
            return userPhoneNumber;
        } else if (attributeName.equals("userRegion")) {
            return userRegion;
        } else if (attributeName.equals("userStreet")) {
            return userStreet;
        } else if (attributeName.equals("userToken")) {
            return userToken;
        } else if (attributeName.equals("userZip")) {
            return userZip;
        } else {
            // Like updateProperty, an unmatched name is passed to SyncObject and never yields null
            // here on its own account.
            return super.getProperty(attributeName);
        }
    }

}
