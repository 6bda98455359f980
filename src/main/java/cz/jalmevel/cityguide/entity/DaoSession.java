/*
 * Wires one database handle to the app's entity DAOs for a single session. The constructor copies
 * each entity's shared DaoConfig, gives each copy an identity scope of the requested type, builds
 * one DAO per copy with this session as its owner, and registers every DAO under its entity class.
 * Entities loaded through those DAOs receive this session, and later use it to reach sibling DAOs
 * when resolving relations or cascading deletes. Callers get DAOs from the getters and can drop
 * all cached entities at once with clear().
 */
package cz.jalmevel.cityguide.entity;

import android.database.sqlite.SQLiteDatabase;

import cz.jalmevel.greendao.EternalDaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends EternalDaoSession {

    /**
     * Per-session copies of the configs. Each carries the identity scope its DAO caches entities
     * in, and clear() empties exactly these scopes.
     */
    private final DaoConfig contentDaoConfig;
    private final DaoConfig attributeDaoConfig;
    private final DaoConfig itemDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig contactCardDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig galleryGuideDaoConfig;
    private final DaoConfig galleryPointDaoConfig;
    private final DaoConfig galleryGuideGalleryPointDaoConfig;
    private final DaoConfig mediaCardDaoConfig;
    private final DaoConfig galleryPointMediaCardDaoConfig;

    /**
     * One DAO per entity, created once in the constructor. Every getter returns that same instance
     * for the life of the session.
     */
    private final ContentDao contentDao;
    private final AttributeDao attributeDao;
    private final ItemDao itemDao;
    private final ContactDao contactDao;
    private final ContactCardDao contactCardDao;
    private final SectionDao sectionDao;
    private final GalleryGuideDao galleryGuideDao;
    private final GalleryPointDao galleryPointDao;
    private final GalleryGuideGalleryPointDao galleryGuideGalleryPointDao;
    private final MediaCardDao mediaCardDao;
    private final GalleryPointMediaCardDao galleryPointMediaCardDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned so that the identity scope set up next belongs to this
        // session alone and the map's entry stays untouched for other sessions. If the map has no
        // entry for a DAO class, get returns null and the clone call throws a
        // NullPointerException, so the map must cover all eleven DAO classes.
        contentDaoConfig = daoConfigMap.get(ContentDao.class).clone();
        contentDaoConfig.initIdentityScope(type);

        attributeDaoConfig = daoConfigMap.get(AttributeDao.class).clone();
        attributeDaoConfig.initIdentityScope(type);

        itemDaoConfig = daoConfigMap.get(ItemDao.class).clone();
        itemDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        contactCardDaoConfig = daoConfigMap.get(ContactCardDao.class).clone();
        contactCardDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        galleryGuideDaoConfig = daoConfigMap.get(GalleryGuideDao.class).clone();
        galleryGuideDaoConfig.initIdentityScope(type);

        galleryPointDaoConfig = daoConfigMap.get(GalleryPointDao.class).clone();
        galleryPointDaoConfig.initIdentityScope(type);

        galleryGuideGalleryPointDaoConfig = daoConfigMap.get(GalleryGuideGalleryPointDao.class).clone();
        galleryGuideGalleryPointDaoConfig.initIdentityScope(type);

        mediaCardDaoConfig = daoConfigMap.get(MediaCardDao.class).clone();
        mediaCardDaoConfig.initIdentityScope(type);

        galleryPointMediaCardDaoConfig = daoConfigMap.get(GalleryPointMediaCardDao.class).clone();
        galleryPointMediaCardDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has been cloned and scoped, because each DAO
        // takes its finished config. Passing this lets a DAO hand the session to the entities it
        // attaches.
        contentDao = new ContentDao(contentDaoConfig, this);
        attributeDao = new AttributeDao(attributeDaoConfig, this);
        itemDao = new ItemDao(itemDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        contactCardDao = new ContactCardDao(contactCardDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        galleryGuideDao = new GalleryGuideDao(galleryGuideDaoConfig, this);
        galleryPointDao = new GalleryPointDao(galleryPointDaoConfig, this);
        galleryGuideGalleryPointDao = new GalleryGuideGalleryPointDao(galleryGuideGalleryPointDaoConfig, this);
        mediaCardDao = new MediaCardDao(mediaCardDaoConfig, this);
        galleryPointMediaCardDao = new GalleryPointMediaCardDao(galleryPointMediaCardDaoConfig, this);

        // Each DAO is keyed by the entity class it persists. Code that only knows an entity class
        // can look the DAO up that way, as GalleryGuideDao.deleteCascade does when it asks for the
        // DAO of GalleryGuideGalleryPoint.
        registerDao(Content.class, contentDao);
        registerDao(Attribute.class, attributeDao);
        registerDao(Item.class, itemDao);
        registerDao(Contact.class, contactDao);
        registerDao(ContactCard.class, contactCardDao);
        registerDao(Section.class, sectionDao);
        registerDao(GalleryGuide.class, galleryGuideDao);
        registerDao(GalleryPoint.class, galleryPointDao);
        registerDao(GalleryGuideGalleryPoint.class, galleryGuideGalleryPointDao);
        registerDao(MediaCard.class, mediaCardDao);
        registerDao(GalleryPointMediaCard.class, galleryPointMediaCardDao);
    }
    
    /**
     * Empties every identity scope, so the next load of any entity builds a new object from its
     * row instead of returning a cached one. Objects that callers already hold are not changed by
     * this call.
     */
    public void clear() {
        contentDaoConfig.getIdentityScope().clear();
        attributeDaoConfig.getIdentityScope().clear();
        itemDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        contactCardDaoConfig.getIdentityScope().clear();
        sectionDaoConfig.getIdentityScope().clear();
        galleryGuideDaoConfig.getIdentityScope().clear();
        galleryPointDaoConfig.getIdentityScope().clear();
        galleryGuideGalleryPointDaoConfig.getIdentityScope().clear();
        mediaCardDaoConfig.getIdentityScope().clear();
        galleryPointMediaCardDaoConfig.getIdentityScope().clear();
    }

    public ContentDao getContentDao() {
        return contentDao;
    }

    public AttributeDao getAttributeDao() {
        return attributeDao;
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ContactCardDao getContactCardDao() {
        return contactCardDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public GalleryGuideDao getGalleryGuideDao() {
        return galleryGuideDao;
    }

    public GalleryPointDao getGalleryPointDao() {
        return galleryPointDao;
    }

    public GalleryGuideGalleryPointDao getGalleryGuideGalleryPointDao() {
        return galleryGuideGalleryPointDao;
    }

    public MediaCardDao getMediaCardDao() {
        return mediaCardDao;
    }

    public GalleryPointMediaCardDao getGalleryPointMediaCardDao() {
        return galleryPointMediaCardDao;
    }

}
