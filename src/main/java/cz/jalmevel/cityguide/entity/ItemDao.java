/*
 * Maps Item entities to and from the SQLite ITEM table, and loads the items that belong to one
 * section or one contact card. Properties gives each column an ordinal, and that ordinal is also
 * its position in CREATE TABLE, its cursor offset and, plus one, its statement bind index, so all
 * four must change together. Writes go through bindValues and reads through readEntity.
 * attachEntity gives each managed Item the session it needs to resolve its own relations. The two
 * relation queries are built once, cached in fields, and rebound per call. deleteCascade removes
 * an item and then cascades into its attributes through AttributeDao.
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

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 
 * DAO for table ITEM.
 */
public class ItemDao extends EternalDao<Item, Long> {

    /**
     * Unquoted table name; createTable and dropTable spell the same name out in their SQL.
     */
    public static final String TABLENAME = "ITEM";

    /**
     * Properties of entity Item.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; guid
         * is the only property flagged as primary key.
         */
        public final static Property Guid = new Property(0, Long.class, "guid", true, "GUID");
        public final static Property EndDate = new Property(1, Date.class, "endDate", false, "END_DATE");
        public final static Property StartDate = new Property(2, Date.class, "startDate", false, "START_DATE");
        public final static Property Hidden = new Property(3, Boolean.class, "hidden", false, "HIDDEN");
        public final static Property Latitude = new Property(4, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, Float.class, "longitude", false, "LONGITUDE");
        public final static Property IconId = new Property(6, Integer.class, "iconId", false, "ICON_ID");
        public final static Property Place = new Property(7, String.class, "place", false, "PLACE");
        public final static Property ReleaseDate = new Property(8, Date.class, "releaseDate", false, "RELEASE_DATE");
        public final static Property Subtitle = new Property(9, String.class, "subtitle", false, "SUBTITLE");
        public final static Property Text = new Property(10, String.class, "text", false, "TEXT");
        public final static Property Time = new Property(11, String.class, "time", false, "TIME");
        public final static Property Title = new Property(12, String.class, "title", false, "TITLE");
        public final static Property Url = new Property(13, String.class, "url", false, "URL");
        public final static Property VisitedDate = new Property(14, Date.class, "visitedDate", false, "VISITED_DATE");
        public final static Property ThumbnailPath = new Property(15, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property SearchText = new Property(16, String.class, "searchText", false, "SEARCH_TEXT");
        /**
         * Holds the owning section's key; _querySection_SectionItems filters on this column.
         */
        public final static Property ItemSection = new Property(17, Long.class, "itemSection", false, "ITEM_SECTION");
        public final static Property SortIndex = new Property(18, Integer.class, "sortIndex", false, "SORT_INDEX");
        /**
         * Holds the owning contact card's key; _queryContactCard_ContactCardItems filters on this
         * column.
         */
        public final static Property ItemContactCard = new Property(19, Long.class, "itemContactCard", false, "ITEM_CONTACT_CARD");
    };

    /**
     * Passed to every entity in attachEntity; stays null when the single-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    /**
     * Relation queries are built lazily on first use and then reused with a new parameter each
     * time.
     */
    private Query<Item> contactCard_ContactCardItemsQuery;
    private Query<Item> section_SectionItemsQuery;

    /**
     * With this constructor daoSession stays null, so attached entities receive a null session.
     */
    public ItemDao(DaoConfig config) {
        super(config);
    }
    
    public ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so a repeat call with ifNotExists
        // true does not fail on either object.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GUID as INTEGER PRIMARY KEY makes it SQLite's rowid alias, which is why
        // updateKeyAfterInsert can copy the insert row id into guid.
        db.execSQL("CREATE TABLE " + constraint + "'ITEM' (" + //
                "'GUID' INTEGER PRIMARY KEY ," + // 0: guid
                "'END_DATE' INTEGER," + // 1: endDate
                "'START_DATE' INTEGER," + // 2: startDate
                "'HIDDEN' INTEGER," + // 3: hidden
                "'LATITUDE' REAL," + // 4: latitude
                "'LONGITUDE' REAL," + // 5: longitude
                "'ICON_ID' INTEGER," + // 6: iconId
                "'PLACE' TEXT," + // 7: place
                "'RELEASE_DATE' INTEGER," + // 8: releaseDate
                "'SUBTITLE' TEXT," + // 9: subtitle
                "'TEXT' TEXT," + // 10: text
                "'TIME' TEXT," + // 11: time
                "'TITLE' TEXT," + // 12: title
                "'URL' TEXT," + // 13: url
                "'VISITED_DATE' INTEGER," + // 14: visitedDate
                "'THUMBNAIL_PATH' TEXT," + // 15: thumbnailPath
                "'SEARCH_TEXT' TEXT," + // 16: searchText
                "'ITEM_SECTION' INTEGER," + // 17: itemSection
                "'SORT_INDEX' INTEGER," + // 18: sortIndex
                "'ITEM_CONTACT_CARD' INTEGER);"); // 19: itemContactCard
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ITEM_GUID ON ITEM" +
                " (GUID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Drops only the table; SQLite removes its indexes with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Item entity) {
        // The statement is reused across entities, so clearing makes every null field below go in
        // as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long guid = entity.getGuid();
        if (guid != null) {
            // Bind indexes are the Property ordinal plus one, e.g. guid ordinal 0 binds at 1. A
            // null guid stays NULL, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, guid);
        }
 
        Date endDate = entity.getEndDate();
        if (endDate != null) {
            // Dates are stored as epoch milliseconds from getTime, and readEntity rebuilds them
            // with new Date(long).
            stmt.bindLong(2, endDate.getTime());
        }
 
        Date startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindLong(3, startDate.getTime());
        }
 
        Boolean hidden = entity.getHidden();
        if (hidden != null) {
            // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
            stmt.bindLong(4, hidden ? 1l: 0l);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // Float is widened to double for binding; readEntity narrows the column back with
            // getFloat.
            stmt.bindDouble(5, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
 
        Integer iconId = entity.getIconId();
        if (iconId != null) {
            stmt.bindLong(7, iconId);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(8, place);
        }
 
        Date releaseDate = entity.getReleaseDate();
        if (releaseDate != null) {
            stmt.bindLong(9, releaseDate.getTime());
        }
 
        String subtitle = entity.getSubtitle();
        if (subtitle != null) {
            stmt.bindString(10, subtitle);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(11, text);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(12, time);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(13, title);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }
 
        Date visitedDate = entity.getVisitedDate();
        if (visitedDate != null) {
            stmt.bindLong(15, visitedDate.getTime());
        }
 
        String thumbnailPath = entity.getThumbnailPath();
        if (thumbnailPath != null) {
            stmt.bindString(16, thumbnailPath);
        }
 
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(17, searchText);
        }
 
        Long itemSection = entity.getItemSection();
        if (itemSection != null) {
            stmt.bindLong(18, itemSection);
        }
 
        Integer sortIndex = entity.getSortIndex();
        if (sortIndex != null) {
            stmt.bindLong(19, sortIndex);
        }
 
        Long itemContactCard = entity.getItemContactCard();
        if (itemContactCard != null) {
            stmt.bindLong(20, itemContactCard);
        }
    }

    /**
     * Runs when the DAO starts managing an entity, so its lazy relation getters and active
     * operations can reach the session.
     */
    @Override
    protected void attachEntity(Item entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, starting at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Item readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's block starts in the cursor row. With offset 0,
        // guid is column 0 and hidden is column 3, and a NULL column becomes a null field.
        Item entity = new Item( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // guid
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // endDate
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // startDate
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hidden
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // iconId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // place
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // releaseDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // subtitle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // text
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // time
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // title
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // url
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // visitedDate
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // thumbnailPath
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // searchText
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // itemSection
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // sortIndex
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // itemContactCard
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Item entity, int offset) {
        // Overwrites every field of an existing instance, setting null wherever the column is
        // NULL.
        entity.setGuid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEndDate(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setStartDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setHidden(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setIconId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPlace(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReleaseDate(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setSubtitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVisitedDate(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setThumbnailPath(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSearchText(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setItemSection(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setSortIndex(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setItemContactCard(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Item entity, long rowId) {
        // Copies the row id SQLite assigned into guid, so a newly inserted item knows its key.
        entity.setGuid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Item entity) {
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
        // Returning true permits update calls on this entity type.
        return true;
    }
    
    /** Internal query to resolve the "contactCardItems" to-many relationship of ContactCard. */
    public List<Item> _queryContactCard_ContactCardItems(Long itemContactCard) {
        // The lock makes concurrent first callers build and store a single query object.
        synchronized (this) {
            if (contactCard_ContactCardItemsQuery == null) {
                QueryBuilder<Item> queryBuilder = queryBuilder();
                // The null here is a placeholder parameter; setParameter(0, ...) below supplies
                // the real value on each call.
                queryBuilder.where(Properties.ItemContactCard.eq(null));
                contactCard_ContactCardItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by the calling thread, so setting the parameter
        // does not disturb other threads using the cached query.
        Query<Item> query = contactCard_ContactCardItemsQuery.forCurrentThread();
        query.setParameter(0, itemContactCard);
        return query.list();
    }

    /** Internal query to resolve the "sectionItems" to-many relationship of Section. */
    public List<Item> _querySection_SectionItems(Long itemSection) {
        synchronized (this) {
            if (section_SectionItemsQuery == null) {
                QueryBuilder<Item> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ItemSection.eq(null));
                // Items of a section come back in ascending SORT_INDEX order; the contact-card
                // query has no ordering.
                queryBuilder.orderRaw("SORT_INDEX ASC");
                section_SectionItemsQuery = queryBuilder.build();
            }
        }
        Query<Item> query = section_SectionItemsQuery.forCurrentThread();
        query.setParameter(0, itemSection);
        return query.list();
    }

    /**
	 * Deletes entity, its subentities and all appropriate rows in DB.
	 * 
	 * Used to delete Item and its ent. Attributes.
	 * 
	 * @param entity Entity to delete
	 */
	@Override
    public void deleteCascade(Item entity) {
		// A set holds the attribute ids, so an id listed twice is deleted only once.
		Set<Long> attributeIds = new HashSet<Long>();
		
		// Attribute ids are gathered before the item row is deleted, so the list is read while the
		// item is still present.
		for (Attribute attribute : entity.getItemAttributes()) {
			attributeIds.add(attribute.getGuid());
		}

		// The item row is removed before its attributes.
		delete(entity);

		// Each attribute is cascaded through its own DAO, so its dependents are removed as well.
		AttributeDao attributeDao = (AttributeDao) getSession().getDao(Attribute.class);
		
		// Delete the Attributes
		for (Long id : attributeIds) {
			// Each attribute is reloaded by id; an id whose row is already gone returns null and
			// is skipped.
			Attribute attribute = attributeDao.load(id);
			if (attribute != null) {
				attributeDao.deleteCascade(attribute);
			}
		}
	}
}
