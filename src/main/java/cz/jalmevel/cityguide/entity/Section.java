/*
 * Section rows as active entities that also expose their fields by name to a sync importer. A
 * SectionDao fills the columns through the constructors or setters and attaches the entity with
 * __setDaoSession. After that, the relation getters query, once each, the items and child sections
 * tied to this guid. delete, deleteCascade, update and refresh go through the stored SectionDao.
 * updateProperty and getProperty map attribute names to the same fields and pass any other name to
 * SyncObject.
 */
package cz.jalmevel.cityguide.entity;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.importer.SyncObject;

import cz.jalmevel.cityguide.ListItem;

/**
 * Section entity: a dashboard tile, a title or a sub-list; holds items and child sections.
 */
public class Section extends SyncObject implements ListItem {

    /**
     * guid is not declared here; it is inherited from SyncObject.
     */
    private Integer controls;
    private Integer iconId;
    private String searchText;
    private Integer sortIndex;
    private String subtitle;
    private String title;
    private Integer type;
    private String url;
    /**
     * Guid of the parent section, or null. SectionDao's child query matches this column against a
     * parent's guid, so this section shows up in that parent's getSectionSections.
     */
    private Long sectionSection;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SectionDao myDao;

    /** Null means not loaded yet; the first getter call queries it. */
    private List<Item> sectionItems;

    /** Null means not loaded yet; the first getter call queries it. */
    private List<Section> sectionSections;

    public Section() {
    }

    /**
     * Only the key is set; the other fields stay null until they are set or read from a row.
     */
    public Section(Long guid) {
        this.guid = guid;
    }

    /**
     * The arguments follow the column order of SectionDao.Properties, which readEntity relies on
     * when it builds a Section from a cursor row.
     */
    public Section(Long guid, Integer controls, Integer iconId, String searchText, Integer sortIndex, String subtitle, String title, Integer type, String url, Long sectionSection) {
        this.guid = guid;
        this.controls = controls;
        this.iconId = iconId;
        this.searchText = searchText;
        this.sortIndex = sortIndex;
        this.subtitle = subtitle;
        this.title = title;
        this.type = type;
        this.url = url;
        this.sectionSection = sectionSection;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao. delete, deleteCascade, update and refresh then throw
        // DaoException until the entity is attached again.
        myDao = daoSession != null ? daoSession.getSectionDao() : null;
    }

    public Integer getControls() {
        return controls;
    }

    public void setControls(Integer controls) {
        this.controls = controls;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public Integer getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(Integer sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getSectionSection() {
        return sectionSection;
    }

    public void setSectionSection(Long sectionSection) {
        this.sectionSection = sectionSection;
    }

    /** To-many relationship, resolved on first access. */
    public List<Item> getSectionItems() {
        // The query runs outside the lock, so two threads making the first call may both query.
        // The second null check keeps whichever list was stored first, and both callers return
        // that one.
        if (sectionItems == null) {
            if (daoSession == null) {
                // A detached entity cannot load its relations, for example one built with a
                // constructor and never inserted or loaded through the DAO.
                throw new DaoException("Entity is detached from DAO context");
            }
            ItemDao targetDao = daoSession.getItemDao();
            List<Item> sectionItemsNew = targetDao._querySection_SectionItems(guid);
            synchronized (this) {
                if(sectionItems == null) {
                    sectionItems = sectionItemsNew;
                }
            }
        }
        return sectionItems;
    }

    /** Sets the to-many relationship list directly. */
    public void setSectionItems(List<Item> list) {
        // Setting null makes the next getSectionItems query the database again; any other list is
        // returned as it stands.
        this.sectionItems = list;
    }

    /** To-many relationship, resolved on first access. */
    public List<Section> getSectionSections() {
        if (sectionSections == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SectionDao targetDao = daoSession.getSectionDao();
            // Queries the sections whose SECTION_SECTION equals this guid, in the order
            // SectionDao's query gives.
            List<Section> sectionSectionsNew = targetDao._querySection_SectionSections(guid);
            synchronized (this) {
                if(sectionSections == null) {
                    sectionSections = sectionSectionsNew;
                }
            }
        }
        return sectionSections;
    }

    /** Sets the to-many relationship list directly. */
    public void setSectionSections(List<Section> list) {
        // As with the items, null here makes the next getSectionSections query again.
        this.sectionSections = list;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Deletes the section with its items and child sections through SectionDao.deleteCascade. Entity must attached to an entity context. */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // SectionDao first collects the child ids, then deletes this row, then deletes each item
        // and each child section in turn, down the whole tree.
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
        // Names match the field names. Each value is cast to the field's type, so a value of
        // another type fails with ClassCastException, and a null value clears the field. The two
        // relation lists have no case here, so those names go to SyncObject like any other.
        if (attributeName.equals("controls")) {
            controls = (Integer) attributeValue;
        } else if (attributeName.equals("iconId")) {
            iconId = (Integer) attributeValue;
        } else if (attributeName.equals("searchText")) {
            searchText = (String) attributeValue;
        } else if (attributeName.equals("sortIndex")) {
            sortIndex = (Integer) attributeValue;
        } else if (attributeName.equals("subtitle")) {
            subtitle = (String) attributeValue;
        } else if (attributeName.equals("title")) {
            title = (String) attributeValue;
        } else if (attributeName.equals("type")) {
            type = (Integer) attributeValue;
        } else if (attributeName.equals("url")) {
            url = (String) attributeValue;
        } else if (attributeName.equals("sectionSection")) {
            sectionSection = (Long) attributeValue;
        } else {
            super.updateProperty(attributeName, attributeValue);
        }
    }

    @Override
    public Object getProperty(String attributeName) {
        // Unlike updateProperty, the two relation names are answered here through the getters.
        // Reading them may therefore query the database, or throw DaoException on a detached
        // entity.
        if (attributeName.equals("controls")) {
            return controls;
        } else if (attributeName.equals("iconId")) {
            return iconId;
        } else if (attributeName.equals("searchText")) {
            return searchText;
        } else if (attributeName.equals("sortIndex")) {
            return sortIndex;
        } else if (attributeName.equals("subtitle")) {
            return subtitle;
        } else if (attributeName.equals("title")) {
            return title;
        } else if (attributeName.equals("type")) {
            return type;
        } else if (attributeName.equals("url")) {
            return url;
        } else if (attributeName.equals("sectionSection")) {
            return sectionSection;
        } else if (attributeName.equals("sectionItems")) {
            return getSectionItems();
        } else if (attributeName.equals("sectionSections")) {
            return getSectionSections();
        } else {
            return super.getProperty(attributeName);
        }
    }

}
