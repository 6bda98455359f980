package org.importer;

import java.util.Comparator;
import java.util.List;

/**
 * Orders entities by the position of their class's simple name in the given list; names not in
 * the list come last.
 */
public class EntityOrderComparator implements Comparator<SyncObject> {

    private final List<String> entityNames;

    public EntityOrderComparator(List<String> entityNames) {
        this.entityNames = entityNames;
    }

    @Override
    public int compare(SyncObject o1, SyncObject o2) {
        return Integer.compare(index(o1), index(o2));
    }

    private int index(SyncObject o) {
        int i = entityNames.indexOf(o.getClass().getSimpleName());
        return i < 0 ? Integer.MAX_VALUE : i;
    }
}
