/*
 * Translates entity names into SyncObject classes and new SyncObject instances for the
 * org.importer ObjectFactory interface, and supplies a comparator built from a fixed order of
 * entity names. resolveClass and createEntity use the same chain of exact, case-sensitive string
 * comparisons, so a new entity type has to be added to both chains and to the name list in
 * getEntityComparator. Unknown names raise ImporterException, and a single shared instance is
 * reached through getInstance.
 */
package cz.jalmevel.cityguide.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.importer.EntityOrderComparator;
import org.importer.ImporterException;
import org.importer.ObjectFactory;
import org.importer.RelationObject;
import org.importer.SyncObject;

public class ObjectFactoryImpl implements ObjectFactory {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ObjectFactoryImpl instance = new ObjectFactoryImpl();

    public static ObjectFactoryImpl getInstance() {
        return instance;
    }

    @Override
    public Class<? extends SyncObject> resolveClass(String entityName) {
        // The first branch whose name matches wins, so "ListItem" resolves to Item.class; a null
        // entityName throws NullPointerException from equals.
        Class<? extends SyncObject> c = null;
        if (c != null) {
        } else if (entityName.equals("Content"))
            c = Content.class;
        else if (entityName.equals("Attribute"))
            c = Attribute.class;
        else if (entityName.equals("Item"))
            c = Item.class;
        else if (entityName.equals("ListItem"))
            c = Item.class;
        else if (entityName.equals("Contact"))
            c = Contact.class;
        else if (entityName.equals("ContactCard"))
            c = ContactCard.class;
        else if (entityName.equals("Section"))
            c = Section.class;
        else if (entityName.equals("ListItem"))
            c = Section.class;
        else if (entityName.equals("GalleryGuide"))
            c = GalleryGuide.class;
        else if (entityName.equals("GalleryPoint"))
            c = GalleryPoint.class;
        else if (entityName.equals("GalleryGuideGalleryPoint"))
            c = GalleryGuideGalleryPoint.class;
        else if (entityName.equals("MediaCard"))
            c = MediaCard.class;
        else if (entityName.equals("GalleryPointMediaCard"))
            c = GalleryPointMediaCard.class;
        else
            throw new ImporterException(ImporterException.Reason.UNKNOWN_ENTITY_CLASS, "Cannot resolve entity " + entityName);
        return c;
    }

    @Override
    public SyncObject createEntity(String entityName, long guid) {
        // Same names as resolveClass, each mapped to a new instance built with the given guid:
        // ("MediaCard", 7) returns new MediaCard(7), and an unmatched name throws with reason
        // CANNOT_CREATE_ENTITY.
        SyncObject c = null;
        if (c != null) {
        } else if (entityName.equals("Content"))
            c = new Content(guid);
        else if (entityName.equals("Attribute"))
            c = new Attribute(guid);
        else if (entityName.equals("Item"))
            c = new Item(guid);
        else if (entityName.equals("ListItem"))
            c = new Item(guid);
        else if (entityName.equals("Contact"))
            c = new Contact(guid);
        else if (entityName.equals("ContactCard"))
            c = new ContactCard(guid);
        else if (entityName.equals("Section"))
            c = new Section(guid);
        else if (entityName.equals("ListItem"))
            c = new Section(guid);
        else if (entityName.equals("GalleryGuide"))
            c = new GalleryGuide(guid);
        else if (entityName.equals("GalleryPoint"))
            c = new GalleryPoint(guid);
        else if (entityName.equals("GalleryGuideGalleryPoint"))
            c = new GalleryGuideGalleryPoint(guid);
        else if (entityName.equals("MediaCard"))
            c = new MediaCard(guid);
        else if (entityName.equals("GalleryPointMediaCard"))
            c = new GalleryPointMediaCard(guid);
        else
            throw new ImporterException(ImporterException.Reason.CANNOT_CREATE_ENTITY, "Cannot create entity " + entityName);
        return c;
    }

    @Override
    public RelationObject createRelation(String relationName, long meGuid, long refGuid) {
        // No relation name is mapped: c stays null, so every call throws ImporterException with
        // reason CANNOT_CREATE_ENTITY.
        RelationObject c = null;
        if (c != null) {
        } else
            throw new ImporterException(ImporterException.Reason.CANNOT_CREATE_ENTITY, "Cannot create entity " + relationName);
        return c;
    }

    @Override
    public Comparator<SyncObject> getEntityComparator() {
        // A new list is built on each call; the positions of these eleven names, from MediaCard
        // first to GalleryGuideGalleryPoint last, are what EntityOrderComparator is given, and
        // "ListItem" has no entry of its own.
        List<String> entitiyNames = new ArrayList<String>();
        entitiyNames.add("MediaCard");
        entitiyNames.add("Item");
        entitiyNames.add("Attribute");
        entitiyNames.add("Section");
        entitiyNames.add("Content");
        entitiyNames.add("GalleryGuide");
        entitiyNames.add("ContactCard");
        entitiyNames.add("GalleryPoint");
        entitiyNames.add("GalleryPointMediaCard");
        entitiyNames.add("Contact");
        entitiyNames.add("GalleryGuideGalleryPoint");
        return new EntityOrderComparator(entitiyNames);
    }

}
