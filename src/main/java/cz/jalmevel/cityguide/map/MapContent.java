package cz.jalmevel.cityguide.map;

import cz.jalmevel.cityguide.entity.Item;

import java.io.Serializable;

/**
 * What the map shows: an item, a section's items or a guide's points, by guid. Serializable, so
 * single contents and arrays of them travel as intent extras.
 */
public class MapContent implements Serializable {

    public enum Type {
        ITEM, SECTION, GALLERY_GUIDE
    }

    public final long guid;
    public final Type type;
    /** shown highlighted */
    public final boolean active;
    /** the guide point whose info window opens; -1 for none */
    public final long selectedGalleryPointGuid;

    public MapContent(long guid, Type type, boolean active, long selectedGalleryPointGuid) {
        this.guid = guid;
        this.type = type;
        this.active = active;
        this.selectedGalleryPointGuid = selectedGalleryPointGuid;
    }

    public MapContent(long guid, Type type, boolean active) {
        this(guid, type, active, -1);
    }

    public MapContent(Item item, boolean active) {
        this(item.getGuid(), Type.ITEM, active);
    }
}
