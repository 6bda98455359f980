package org.importer;

/**
 * The store the importer writes entities into.
 */
public interface ObjectContext {

    /**
     * The stored entity of that name and guid, or null.
     */
    SyncObject load(String entityName, long guid);

    /**
     * The Java type of the named property of the entity, or null for a name the store does not
     * keep (the value is then handed on as a String).
     */
    Class<?> getPropertyType(String entityName, String propertyName);

    /**
     * Inserts the entity, or replaces the stored one of the same guid.
     */
    void save(SyncObject object);

    /**
     * Deletes the entity with everything that belongs to it; nothing happens when it is not stored.
     */
    void delete(String entityName, long guid);

    /**
     * Runs the work in one transaction.
     */
    void runInTx(Runnable work);
}
