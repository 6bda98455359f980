package cz.jalmevel.cityguide.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.importer.ObjectFactory;

import cz.jalmevel.apptemplate.AbstractDB;
import cz.jalmevel.cityguide.action.ImportActionInterceptor;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.AttributeDao;
import cz.jalmevel.cityguide.entity.ContactCard;
import cz.jalmevel.cityguide.entity.ContactCardDao;
import cz.jalmevel.cityguide.entity.ContactDao;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.ContentDao;
import cz.jalmevel.cityguide.entity.DaoSession;
import cz.jalmevel.cityguide.entity.GalleryGuide;
import cz.jalmevel.cityguide.entity.GalleryGuideDao;
import cz.jalmevel.cityguide.entity.GalleryGuideGalleryPointDao;
import cz.jalmevel.cityguide.entity.GalleryPoint;
import cz.jalmevel.cityguide.entity.GalleryPointDao;
import cz.jalmevel.cityguide.entity.GalleryPointMediaCardDao;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.ItemDao;
import cz.jalmevel.cityguide.entity.MediaCardDao;
import cz.jalmevel.cityguide.entity.ObjectFactoryImpl;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.entity.SectionDao;
import cz.jalmevel.http.HttpInterceptor;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * The app's SQLite database: creates the schema from the DAOs and hands out sessions. The static
 * loaders each open a new session, so they always read the rows as they are now (an import writes
 * through a session of its own) and hand back entities attached to a session, ready for update().
 */
public class DB extends AbstractDB {

	private static final String DB_NAME = "cityguide.db";
	private static final int DB_VERSION = 1;

	/** Section guids the queries below are tied to (the same as DashboardItem's). */
	private static final long SECTION_HIGHLIGHTS = 6;
	private static final long SECTION_EVENTS = 10;
	private static final long SECTION_MESSAGES = 11;
	private static final long SECTION_SURVEY = 16;

	/** Messages: items of the messages section or of its sub-sections (both parameters = its guid). */
	private static final String MESSAGE_ITEMS = "ITEM_SECTION = ? OR ITEM_SECTION IN (SELECT GUID FROM SECTION WHERE SECTION_SECTION = ?)";

	/** Attribute types that tie a street service item to a street (the value holds the street name). */
	private static final AttributeType[] STREET_TYPES = {AttributeType.STREET_CLEANING, AttributeType.STREET_CONTAINER,
			AttributeType.STREET_OTHER, AttributeType.STREET_BIO_CONTAINER, AttributeType.STREET_BRANCH_CONTAINER};

	/** Set by the constructor; Application creates the one instance at start. */
	private static DB instance;

	private final SQLiteDatabase db;

	private final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap = new HashMap<Class<? extends AbstractDao<?, ?>>, DaoConfig>();

	public DB(Context context) {
		db = new OpenHelper(context).getWritableDatabase();

		daoConfigMap.put(ContentDao.class, new DaoConfig(db, ContentDao.class));
		daoConfigMap.put(AttributeDao.class, new DaoConfig(db, AttributeDao.class));
		daoConfigMap.put(ItemDao.class, new DaoConfig(db, ItemDao.class));
		daoConfigMap.put(ContactDao.class, new DaoConfig(db, ContactDao.class));
		daoConfigMap.put(ContactCardDao.class, new DaoConfig(db, ContactCardDao.class));
		daoConfigMap.put(SectionDao.class, new DaoConfig(db, SectionDao.class));
		daoConfigMap.put(GalleryGuideDao.class, new DaoConfig(db, GalleryGuideDao.class));
		daoConfigMap.put(GalleryPointDao.class, new DaoConfig(db, GalleryPointDao.class));
		daoConfigMap.put(GalleryGuideGalleryPointDao.class, new DaoConfig(db, GalleryGuideGalleryPointDao.class));
		daoConfigMap.put(MediaCardDao.class, new DaoConfig(db, MediaCardDao.class));
		daoConfigMap.put(GalleryPointMediaCardDao.class, new DaoConfig(db, GalleryPointMediaCardDao.class));

		instance = this;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			ContentDao.createTable(db, true);
			AttributeDao.createTable(db, true);
			ItemDao.createTable(db, true);
			ContactDao.createTable(db, true);
			ContactCardDao.createTable(db, true);
			SectionDao.createTable(db, true);
			GalleryGuideDao.createTable(db, true);
			GalleryPointDao.createTable(db, true);
			GalleryGuideGalleryPointDao.createTable(db, true);
			MediaCardDao.createTable(db, true);
			GalleryPointMediaCardDao.createTable(db, true);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The data comes from the server again, so the old tables are simply replaced.
			ContentDao.dropTable(db, true);
			AttributeDao.dropTable(db, true);
			ItemDao.dropTable(db, true);
			ContactDao.dropTable(db, true);
			ContactCardDao.dropTable(db, true);
			SectionDao.dropTable(db, true);
			GalleryGuideDao.dropTable(db, true);
			GalleryPointDao.dropTable(db, true);
			GalleryGuideGalleryPointDao.dropTable(db, true);
			MediaCardDao.dropTable(db, true);
			GalleryPointMediaCardDao.dropTable(db, true);
			onCreate(db);
		}
	}

	/** A new session with its own identity scope. */
	@Override
	public DaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public String getUpdateContentUrl() {
		Content content = loadContent();
		return content == null ? null : content.getUpdateContentUrl();
	}

	@Override
	public ObjectFactory getObjectFactory() {
		return ObjectFactoryImpl.getInstance();
	}

	@Override
	public HttpInterceptor getHttpInterceptor() {
		return new ImportActionInterceptor();
	}

	/** Deletes every row except the Content row (update URL and user). */
	public void cleanDB() {
		DaoSession session = newSession();
		session.getAttributeDao().deleteAll();
		session.getItemDao().deleteAll();
		session.getContactDao().deleteAll();
		session.getContactCardDao().deleteAll();
		session.getSectionDao().deleteAll();
		session.getGalleryGuideDao().deleteAll();
		session.getGalleryPointDao().deleteAll();
		session.getGalleryGuideGalleryPointDao().deleteAll();
		session.getMediaCardDao().deleteAll();
		session.getGalleryPointMediaCardDao().deleteAll();
	}

	public static DaoSession createSession() {
		return instance.newSession();
	}

	public static Section loadSection(DashboardItem dashboardItem) {
		return loadSection(dashboardItem.guid);
	}

	public static Section loadSection(long guid) {
		return createSession().getSectionDao().load(guid);
	}

	public static Item loadItem(long guid) {
		return createSession().getItemDao().load(guid);
	}

	/** The single Content row. */
	public static Content loadContent() {
		return createSession().getContentDao().queryBuilder().limit(1).unique();
	}

	public static Attribute loadAttribute(long guid) {
		return createSession().getAttributeDao().load(guid);
	}

	/** Attributes of the given type of an item, in import order; never null. */
	public static List<Attribute> loadAttributes(long itemGuid, AttributeType type) {
		QueryBuilder<Attribute> qb = createSession().getAttributeDao().queryBuilder();
		qb.where(AttributeDao.Properties.AttributeItem.eq(itemGuid), AttributeDao.Properties.Type.eq(type.type));
		qb.orderAsc(AttributeDao.Properties.Guid);
		return qb.list();
	}

	public static ContactCard loadContactCard(Long guid) {
		return createSession().getContactCardDao().load(guid);
	}

	public static GalleryGuide loadGuide(long guid) {
		return createSession().getGalleryGuideDao().load(guid);
	}

	public static GalleryPoint loadGuidePoint(long guid) {
		return createSession().getGalleryPointDao().load(guid);
	}

	/** Guides not marked deleted, by sort index. */
	public static List<GalleryGuide> loadGalleryGuides() {
		QueryBuilder<GalleryGuide> qb = createSession().getGalleryGuideDao().queryBuilder();
		qb.whereOr(GalleryGuideDao.Properties.Deleted.isNull(), GalleryGuideDao.Properties.Deleted.eq(false));
		qb.orderAsc(GalleryGuideDao.Properties.SortIndex);
		return qb.list();
	}

	/** Items of the events section, by start date. */
	public static List<Item> loadEvents() {
		QueryBuilder<Item> qb = createSession().getItemDao().queryBuilder();
		qb.where(ItemDao.Properties.ItemSection.eq(SECTION_EVENTS));
		qb.orderAsc(ItemDao.Properties.StartDate);
		return qb.list();
	}

	/** Events put into the cultural diary (visitedDate set), by start date. */
	public static List<Item> loadVisitedEvents() {
		QueryBuilder<Item> qb = createSession().getItemDao().queryBuilder();
		qb.where(ItemDao.Properties.ItemSection.eq(SECTION_EVENTS), ItemDao.Properties.VisitedDate.isNotNull());
		qb.orderAsc(ItemDao.Properties.StartDate);
		return qb.list();
	}

	/** Released (release date passed), not hidden messages of a section, newest first. */
	public static List<Item> loadMessages(long sectionGuid) {
		QueryBuilder<Item> qb = createSession().getItemDao().queryBuilder();
		qb.where(ItemDao.Properties.ItemSection.eq(sectionGuid), ItemDao.Properties.ReleaseDate.le(new Date()),
				qb.or(ItemDao.Properties.Hidden.isNull(), ItemDao.Properties.Hidden.eq(false)));
		qb.orderDesc(ItemDao.Properties.ReleaseDate);
		return qb.list();
	}

	/**
	 * Street service items come without a release date, so the messages list leaves them out.
	 * Those tied to one of the user's streets are released now.
	 */
	public static void releaseStreetsForCleaning() {
		Content content = loadContent();
		if (content == null || TextUtils.isEmpty(content.getUserStreet())) {
			return;
		}
		List<String> streets = Arrays.asList(content.getUserStreet().split(", "));
		List<Integer> types = new ArrayList<Integer>();
		for (AttributeType type : STREET_TYPES) {
			types.add(type.type);
		}

		DaoSession session = createSession();
		ItemDao itemDao = session.getItemDao();
		Date now = new Date();
		for (Attribute attribute : loadStreetsForCleaning(streets, types)) {
			Item item = attribute.getAttributeItem() == null ? null : itemDao.load(attribute.getAttributeItem());
			if (item != null && item.getReleaseDate() == null) {
				item.setReleaseDate(now);
				itemDao.update(item);
			}
		}
	}

	/** Attributes of the given types whose value is one of the streets. */
	public static List<Attribute> loadStreetsForCleaning(List<String> streets, List<Integer> attributeTypes) {
		QueryBuilder<Attribute> qb = createSession().getAttributeDao().queryBuilder();
		qb.where(AttributeDao.Properties.Type.in(attributeTypes), AttributeDao.Properties.Value.in(streets));
		return qb.list();
	}

	/** The surveys: items of the survey section. */
	public static List<Item> loadSurveyQuestions() {
		return loadSectionItems(SECTION_SURVEY);
	}

	public static List<Item> loadHighlights() {
		return loadSectionItems(SECTION_HIGHLIGHTS);
	}

	private static List<Item> loadSectionItems(long sectionGuid) {
		return createSession().getItemDao()._querySection_SectionItems(sectionGuid);
	}

	/**
	 * Items whose title, subtitle, text or search text contains the query, by title. The search
	 * text is lower case without accents, so it is also matched against the query in that form.
	 */
	public static List<Item> loadItemsSearch(String query) {
		if (TextUtils.isEmpty(query)) {
			return Collections.emptyList();
		}
		String like = "%" + query + "%";
		String plainLike = "%" + AppUtils.stripAccents(query.toLowerCase()) + "%";
		QueryBuilder<Item> qb = createSession().getItemDao().queryBuilder();
		qb.whereOr(ItemDao.Properties.Title.like(like), ItemDao.Properties.Subtitle.like(like),
				ItemDao.Properties.Text.like(like), ItemDao.Properties.SearchText.like(like),
				ItemDao.Properties.SearchText.like(plainLike));
		qb.orderAsc(ItemDao.Properties.Title);
		return qb.list();
	}

	/** Items imported into the given (bus positions) section. */
	public static List<Item> loadBusDepartItems(long sectionGuid) {
		QueryBuilder<Item> qb = createSession().getItemDao().queryBuilder();
		qb.where(ItemDao.Properties.ItemSection.eq(sectionGuid));
		return qb.list();
	}

	public static void removeAllItems(List<Item> items) {
		ItemDao itemDao = createSession().getItemDao();
		for (Item item : items) {
			itemDao.deleteCascade(item);
		}
	}

	public static void removeAllParking(long itemGuid) {
		removeAttributes(itemGuid, AttributeType.PARKING_AVAILABILITY);
	}

	/** Only the departures; the item's bus stop id stays. */
	public static void removeAllBusStops(Long itemGuid) {
		removeAttributes(itemGuid, AttributeType.BUSSTOP_DEPART);
	}

	public static void removeAllFreeHours(Long itemGuid) {
		removeAttributes(itemGuid, AttributeType.FREE_SLOT);
	}

	private static void removeAttributes(long itemGuid, AttributeType type) {
		QueryBuilder<Attribute> qb = createSession().getAttributeDao().queryBuilder();
		qb.where(AttributeDao.Properties.AttributeItem.eq(itemGuid), AttributeDao.Properties.Type.eq(type.type));
		qb.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/** Newest release date of the messages; 0 if none. */
	public static long getLastReleaseDateTimestamp() {
		return DatabaseUtils.longForQuery(instance.db, "SELECT IFNULL(MAX(RELEASE_DATE), 0) FROM ITEM WHERE " + MESSAGE_ITEMS,
				new String[] {String.valueOf(SECTION_MESSAGES), String.valueOf(SECTION_MESSAGES)});
	}

	/** Number of messages released after the timestamp. */
	public static long getMessageCountReleasedAfter(long timestamp) {
		return DatabaseUtils.longForQuery(instance.db, "SELECT COUNT(*) FROM ITEM WHERE RELEASE_DATE > ? AND (" + MESSAGE_ITEMS + ")",
				new String[] {String.valueOf(timestamp), String.valueOf(SECTION_MESSAGES), String.valueOf(SECTION_MESSAGES)});
	}
}
