/*
 * Implements the importer's ObjectContext over a greenDAO session. Each call turns the entity name
 * into a class through the factory, takes that class's DAO from the session and forwards to it.
 * Saves use insertOrReplace, deletes go through the DAO's deleteCascade, and runInTx runs the work
 * in the session's transaction.
 */
package cz.jalmevel.http;

import cz.jalmevel.greendao.EternalDao;
import cz.jalmevel.greendao.EternalDaoSession;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

import org.importer.ObjectContext;
import org.importer.ObjectFactory;
import org.importer.SyncObject;

/**
 * The importer's store: the DAOs of a greenDAO session, found by the factory's entity classes.
 */
public class ObjectContextImpl implements ObjectContext {

    private final EternalDaoSession session;
    private final ObjectFactory factory;

    public ObjectContextImpl(EternalDaoSession session, ObjectFactory factory) {
        this.session = session;
        this.factory = factory;
    }

    /**
     * The DAOs are treated as holding SyncObject entities with Long keys; the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private AbstractDao<SyncObject, Long> dao(String entityName) {
        return (AbstractDao<SyncObject, Long>) session.getDao(factory.resolveClass(entityName));
    }

    @Override
    public SyncObject load(String entityName, long guid) {
        return dao(entityName).load(guid);
    }

    @Override
    public Class<?> getPropertyType(String entityName, String propertyName) {
        // Linear search of the DAO's properties by name; the result is null when none matches.
        for (Property property : dao(entityName).getProperties()) {
            if (property.name.equals(propertyName)) {
                return property.type;
            }
        }
        return null;
    }

    @Override
    public void save(SyncObject object) {
        session.insertOrReplace(object);
    }

    @Override
    public void delete(String entityName, long guid) {
        SyncObject object = load(entityName, guid);
        // An unknown guid deletes nothing and raises no error; otherwise the DAO must be an
        // EternalDao for the cascade.
        if (object != null) {
            ((EternalDao<SyncObject, Long>) dao(entityName)).deleteCascade(object);
        }
    }

    @Override
    public void runInTx(Runnable work) {
        session.runInTx(work);
    }
}
