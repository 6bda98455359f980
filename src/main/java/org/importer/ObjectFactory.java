package org.importer;

import java.util.Comparator;

/**
 * Maps the entity names of an import document to entity classes and new instances.
 */
public interface ObjectFactory {

    Class<? extends SyncObject> resolveClass(String entityName);

    SyncObject createEntity(String entityName, long guid);

    RelationObject createRelation(String relationName, long meGuid, long refGuid);

    /**
     * The order in which imported entities are saved.
     */
    Comparator<SyncObject> getEntityComparator();
}
