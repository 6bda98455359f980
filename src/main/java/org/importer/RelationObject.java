package org.importer;

/**
 * A link between two entities that an ObjectFactory may create (ObjectFactory.createRelation).
 */
public abstract class RelationObject extends SyncObject {
}
