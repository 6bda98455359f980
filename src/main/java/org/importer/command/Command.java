package org.importer.command;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One element of an import document: create-or-update of an entity with its fields, or a delete.
 */
public class Command {

    public enum Operation { UPDATE, DELETE }

    private final Operation operation;
    private final String entityName;
    private final long guid;
    private final Map<String, String> fields = new LinkedHashMap<>();

    public Command(Operation operation, String entityName, long guid) {
        this.operation = operation;
        this.entityName = entityName;
        this.guid = guid;
    }

    public Operation getOperation() {
        return operation;
    }

    public String getEntityName() {
        return entityName;
    }

    public long getGuid() {
        return guid;
    }

    /**
     * Field name (Java property name) to its text in the document, in document order.
     */
    public Map<String, String> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return operation + " " + entityName + " guid=" + guid + " " + fields;
    }
}
