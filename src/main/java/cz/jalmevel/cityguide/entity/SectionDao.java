/*
 * Maps Section entities to the SECTION table through greenDAO's DAO hooks. createTable lays out
 * ten columns in the order of Properties, and bindValues writes an entity into a statement in that
 * order. readEntity and readKey read a cursor row back, and attachEntity gives each attached
 * entity the session its lazy relations need. _querySection_SectionSections builds its
 * child-section query once and reuses it. deleteCascade deletes a section, then its items and
 * child sections.
 */
package cz.jalmevel.cityguide.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cz.jalmevel.greendao.EternalDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 
 * DAO for table SECTION.
 */
public class SectionDao extends EternalDao<Section, Long> {

    /**
     * Table name; DaoConfig reads it by reflection, and createTable and dropTable use the same
     * name.
     */
    public static final String TABLENAME = "SECTION";

    /**
     * Properties of entity Section.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable, its cursor offset in readEntity
         * and, plus one, its bind index in bindValues.
         */
        public final static Property Guid = new Property(0, Long.class, "guid", true, "GUID");
        public final static Property Controls = new Property(1, Integer.class, "controls", false, "CONTROLS");
        public final static Property IconId = new Property(2, Integer.class, "iconId", false, "ICON_ID");
        public final static Property SearchText = new Property(3, String.class, "searchText", false, "SEARCH_TEXT");
        public final static Property SortIndex = new Property(4, Integer.class, "sortIndex", false, "SORT_INDEX");
        public final static Property Subtitle = new Property(5, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        public final static Property SectionSection = new Property(9, Long.class, "sectionSection", false, "SECTION_SECTION");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attached entities then get a null session.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _querySection_SectionSections under the DAO's lock and shared after that;
     * each call works on its own thread's copy through forCurrentThread.
     */
    private Query<Section> section_SectionSectionsQuery;

    public SectionDao(DaoConfig config) {
        super(config);
    }
    
    public SectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GUID is INTEGER PRIMARY KEY, an alias of the SQLite rowid, so an insert without a guid
        // gets a new one. The column order must stay equal to the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "'SECTION' (" + //
                "'GUID' INTEGER PRIMARY KEY ," + // 0: guid
                "'CONTROLS' INTEGER," + // 1: controls
                "'ICON_ID' INTEGER," + // 2: iconId
                "'SEARCH_TEXT' TEXT," + // 3: searchText
                "'SORT_INDEX' INTEGER," + // 4: sortIndex
                "'SUBTITLE' TEXT," + // 5: subtitle
                "'TITLE' TEXT," + // 6: title
                "'TYPE' INTEGER," + // 7: type
                "'URL' TEXT," + // 8: url
                "'SECTION_SECTION' INTEGER);"); // 9: sectionSection
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Section entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // is then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long guid = entity.getGuid();
        if (guid != null) {
            // A null guid leaves parameter 1 unbound, so on insert SQLite assigns the next rowid
            // as the key.
            stmt.bindLong(1, guid);
        }
 
        Integer controls = entity.getControls();
        if (controls != null) {
            // bindLong widens the Integer, and readEntity reads it back with getInt.
            stmt.bindLong(2, controls);
        }
 
        Integer iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindLong(3, iconId);
        }
 
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(4, searchText);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(5, sortIndex);
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(6, subtitle);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }
 
        Long sectionSection = entity.getSectionSection();
        if (sectionSection != null) {
            stmt.bindLong(10, sectionSection);
        }
    }

    @Override
    protected void attachEntity(Section entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session, so the entity's relation getters and active methods
        // work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. A NULL key column gives null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Section readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getInt and getLong would turn NULL
        // into 0. A SECTION_SECTION of 0 would then differ from having no parent.
        Section entity = new Section( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // controls
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // iconId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // searchText
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // sortIndex
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subtitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // sectionSection
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Section entity, int offset) {
        // Fills an existing instance in place and overwrites every field, so a NULL column clears
        // the field.
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setControls(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIconId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSearchText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSubtitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSectionSection(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Section entity, long rowId) {
        // GUID is the INTEGER PRIMARY KEY, so the SQLite rowid is the key.
        entity.setGuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Section entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Section has a key, so its rows can be updated in place.
        return true;
    }
    
    /** Internal query to resolve the "sectionSections" to-many relationship. */
    public List<Section> _querySection_SectionSections(Long sectionSection) {
        // The lock stops two threads from building the shared query at the same time.
        synchronized (this) {
            if (section_SectionSectionsQuery == null) {
                QueryBuilder<Section> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SectionSection.eq(null));
                // Child sections come back in ascending SORT_INDEX order, like the items.
                queryBuilder.orderRaw("SORT_INDEX ASC");
                section_SectionSectionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter does not
        // disturb another thread using the same query.
        Query<Section> query = section_SectionSectionsQuery.forCurrentThread();
        // Parameter 0 is the SECTION_SECTION condition; for this call it gets the parent's guid.
        query.setParameter(0, sectionSection);
        return query.list();
    }

    /**
     * Deletes the section, then its items (with their attributes) and its child sections.
     * Child ids are collected before the section row is deleted.
     */
    @Override
    public void deleteCascade(Section entity) {
        Set<Long> itemIds = new HashSet<Long>();
        // Reads through getSectionItems, so the entity must be attached, and a list that is
        // already loaded is used as it stands. The set drops duplicate ids.
        for (Item item : entity.getSectionItems()) {
            itemIds.add(item.getGuid());
        }

        Set<Long> sectionIds = new HashSet<Long>();
        for (Section section : entity.getSectionSections()) {
            sectionIds.add(section.getGuid());
        }

        // The section row goes first; the collected ids no longer depend on the parent entity.
        delete(entity);

        ItemDao itemDao = (ItemDao) getSession().getDao(Item.class);
        for (Long id : itemIds) {
            // Each child is reloaded by its id and skipped when the load returns null, for example
            // when it was already removed earlier in the same cascade.
            Item item = itemDao.load(id);
            if (item != null) {
                itemDao.deleteCascade(item);
            }
        }

        SectionDao sectionDao = (SectionDao) getSession().getDao(Section.class);
        for (Long id : sectionIds) {
            Section section = sectionDao.load(id);
            if (section != null) {
                // Recursion: each child section deletes its own items and sub-sections the same
                // way, so the whole subtree is removed depth first.
                sectionDao.deleteCascade(section);
            }
        }
    }
}
