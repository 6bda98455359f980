package org.importer;

/**
 * Base of every imported entity: the guid (the entity's key) and the timestamp of its last change.
 * The importer sets and reads fields by their Java property names through updateProperty and
 * getProperty; subclasses handle their own names and leave the rest to this class.
 */
public abstract class SyncObject {

    protected Long guid;

    protected Long timestamp;

    public Long getGuid() {
        return guid;
    }

    public void setGuid(Long guid) {
        this.guid = guid;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Handles "guid" and "timestamp". Other names (relation names included) are ignored.
     */
    public void updateProperty(String propertyName, Object value) {
        if (propertyName.equals("guid")) {
            guid = (Long) value;
        } else if (propertyName.equals("timestamp")) {
            timestamp = (Long) value;
        }
    }

    /**
     * Returns "guid" and "timestamp"; null for any other name.
     */
    public Object getProperty(String propertyName) {
        if (propertyName.equals("guid")) {
            return guid;
        } else if (propertyName.equals("timestamp")) {
            return timestamp;
        }
        return null;
    }
}
