package cz.jalmevel.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Base of the entity DAOs: a greenDAO DAO that also knows how to delete an entity together with
 * the entities that belong to it.
 */
public abstract class EternalDao<T, K> extends AbstractDao<T, K> {

    public EternalDao(DaoConfig config) {
        super(config);
    }

    public EternalDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Deletes the entity and the entities that belong to it.
     *
     * @param entity Entity to delete
     */
    public abstract void deleteCascade(T entity);
}
