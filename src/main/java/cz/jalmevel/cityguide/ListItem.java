package cz.jalmevel.cityguide;

/**
 * An entry of a section list: a Section or an Item.
 */
public interface ListItem {

    String getTitle();

    String getSearchText();

    Integer getSortIndex();

    Integer getIconId();
}
