/*
 * Item holds one synced row: nineteen persisted fields declared here, plus guid inherited from
 * SyncObject, each with a getter and setter. updateProperty and getProperty override SyncObject so
 * that generic code can read and write these fields by name; any name they do not recognise falls
 * through to the superclass. __setDaoSession gives the item its session and its own ItemDao. That
 * link lets getItemAttributes load attributes lazily and lets delete, deleteCascade, update and
 * refresh work. Each of those throws DaoException while no session is set.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

import org.importer.SyncObject;

import cz.jalmevel.cityguide.ListItem;

/**
 * Item entity: one entry of a section (a message, an event, a place, a survey, ...).
 */
public class Item extends SyncObject implements ListItem {

    /**
     * guid is not declared here; it is inherited from SyncObject. The fields follow the column
     * order of ItemDao.
     */
    private Date endDate;
    private Date startDate;
    private Boolean hidden;
    private Float latitude;
    private Float longitude;
    private Integer iconId;
    private String place;
    private Date releaseDate;
    private String subtitle;
    private String text;
    private String time;
    private String title;
    private String url;
    private Date visitedDate;
    private String thumbnailPath;
    private String searchText;
    /**
     * Kept as a raw Long; nothing in this class turns it into the referenced object.
     */
    private Long itemSection;
    private Integer sortIndex;
    /**
     * Also a raw Long; no getter here resolves it.
     */
    private Long itemContactCard;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ItemDao myDao;

    /** Null means not loaded yet; the first getter call queries it. */
    private List<Attribute> itemAttributes;

    /**
     * Leaves every field declared here null, including the attribute list, which is then loaded on
     * first access.
     */
    public Item() {
    }

    /**
     * Sets only the inherited guid; every other field stays null.
     */
    public Item(Long guid) {
        this.guid = guid;
    }

    /**
     * Arguments are positional, so swapping two of the same type, such as endDate and startDate,
     * still compiles but stores them crossed.
     */
    public Item(Long guid, Date endDate, Date startDate, Boolean hidden, Float latitude, Float longitude, Integer iconId, String place, Date releaseDate, String subtitle, String text, String time, String title, String url, Date visitedDate, String thumbnailPath, String searchText, Long itemSection, Integer sortIndex, Long itemContactCard) {
        this.guid = guid;
        this.endDate = endDate;
        this.startDate = startDate;
        this.hidden = hidden;
        this.latitude = latitude;
        this.longitude = longitude;
        this.iconId = iconId;
        this.place = place;
        this.releaseDate = releaseDate;
        this.subtitle = subtitle;
        this.text = text;
        this.time = time;
        this.title = title;
        this.url = url;
        this.visitedDate = visitedDate;
        this.thumbnailPath = thumbnailPath;
        this.searchText = searchText;
        this.itemSection = itemSection;
        this.sortIndex = sortIndex;
        this.itemContactCard = itemContactCard;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active methods below throw afterwards.
        myDao = daoSession != null ? daoSession.getItemDao() : null;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getVisitedDate() {
        return visitedDate;
    }

    public void setVisitedDate(Date visitedDate) {
        this.visitedDate = visitedDate;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public Long getItemSection() {
        return itemSection;
    }

    public void setItemSection(Long itemSection) {
        this.itemSection = itemSection;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Long getItemContactCard() {
        return itemContactCard;
    }

    public void setItemContactCard(Long itemContactCard) {
        this.itemContactCard = itemContactCard;
    }

    /** To-many relationship, resolved on first access. */
    public List<Attribute> getItemAttributes() {
        // Null marks the list as not yet loaded. Once set, the cached list is returned even if the
        // table changes later, and nothing in this class clears it.
        if (itemAttributes == null) {
            // The session is checked only before the first load; an item with a cached list still
            // returns it after its session is set to null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttributeDao targetDao = daoSession.getAttributeDao();
            // The inherited guid is the query parameter. The query runs outside the lock, so two
            // threads may both run it.
            List<Attribute> itemAttributesNew = targetDao._queryItem_ItemAttributes(guid);
            synchronized (this) {
                // The second check lets the first result stored win, so every caller gets the same
                // list and any later result is dropped.
                if(itemAttributes == null) {
                    itemAttributes = itemAttributesNew;
                }
            }
        }
        return itemAttributes;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until __setDaoSession receives a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Deletes the item and its attributes through ItemDao.deleteCascade. Entity must attached to an entity context. */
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
        // The DAO takes the row's key from this item, so guid must be set for the update to find
        // its row.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads every column into this same object, overwriting unsaved changes.
        myDao.refresh(this);
    }

    /**
     * Names match exactly and are case-sensitive. Calling equals on attributeName means a null
     * name throws NullPointerException. A value of the wrong type fails the cast with
     * ClassCastException, while null passes the cast and clears the field. For example,
     * updateProperty("title", "Market") sets title.
     */
    @Override
    public void updateProperty(String attributeName, Object attributeValue) {
        if (attributeName.equals("endDate")) {
            endDate = (Date) attributeValue;
        } else if (attributeName.equals("startDate")) {
            startDate = (Date) attributeValue;
        } else if (attributeName.equals("hidden")) {
            hidden = (Boolean) attributeValue;
        } else if (attributeName.equals("latitude")) {
            latitude = (Float) attributeValue;
        } else if (attributeName.equals("longitude")) {
            longitude = (Float) attributeValue;
        } else if (attributeName.equals("iconId")) {
            iconId = (Integer) attributeValue;
        } else if (attributeName.equals("place")) {
            place = (String) attributeValue;
        } else if (attributeName.equals("releaseDate")) {
            releaseDate = (Date) attributeValue;
        } else if (attributeName.equals("subtitle")) {
            subtitle = (String) attributeValue;
        } else if (attributeName.equals("text")) {
            text = (String) attributeValue;
        } else if (attributeName.equals("time")) {
            time = (String) attributeValue;
        } else if (attributeName.equals("title")) {
            title = (String) attributeValue;
        } else if (attributeName.equals("url")) {
            url = (String) attributeValue;
        } else if (attributeName.equals("visitedDate")) {
            visitedDate = (Date) attributeValue;
        } else if (attributeName.equals("thumbnailPath")) {
            thumbnailPath = (String) attributeValue;
        } else if (attributeName.equals("searchText")) {
            searchText = (String) attributeValue;
        } else if (attributeName.equals("itemSection")) {
            itemSection = (Long) attributeValue;
        } else if (attributeName.equals("sortIndex")) {
            sortIndex = (Integer) attributeValue;
        } else if (attributeName.equals("itemContactCard")) {
            itemContactCard = (Long) attributeValue;
        } else {
            // Any other name, guid included, goes to SyncObject.
            super.updateProperty(attributeName, attributeValue);
        }
    }

    /**
     * Uses the same names as updateProperty, plus itemAttributes, which is readable here but
     * cannot be set by name.
     */
    @Override
    public Object getProperty(String attributeName) {
        if (attributeName.equals("endDate")) {
            return endDate;
        } else if (attributeName.equals("startDate")) {
            return startDate;
        } else if (attributeName.equals("hidden")) {
            return hidden;
        } else if (attributeName.equals("latitude")) {
            return latitude;
        } else if (attributeName.equals("longitude")) {
            return longitude;
        } else if (attributeName.equals("iconId")) {
            return iconId;
        } else if (attributeName.equals("place")) {
            return place;
        } else if (attributeName.equals("releaseDate")) {
            return releaseDate;
        } else if (attributeName.equals("subtitle")) {
            return subtitle;
        } else if (attributeName.equals("text")) {
            return text;
        } else if (attributeName.equals("time")) {
            return time;
        } else if (attributeName.equals("title")) {
            return title;
        } else if (attributeName.equals("url")) {
            return url;
        } else if (attributeName.equals("visitedDate")) {
            return visitedDate;
        } else if (attributeName.equals("thumbnailPath")) {
            return thumbnailPath;
        } else if (attributeName.equals("searchText")) {
            return searchText;
        } else if (attributeName.equals("itemSection")) {
            return itemSection;
        } else if (attributeName.equals("sortIndex")) {
            return sortIndex;
        } else if (attributeName.equals("itemContactCard")) {
            return itemContactCard;
        } else if (attributeName.equals("itemAttributes")) {
            // Asking for itemAttributes may run the lazy query, so it can throw DaoException while
            // the item has no session.
            return getItemAttributes();
        } else {
            return super.getProperty(attributeName);
        }
    }

}
