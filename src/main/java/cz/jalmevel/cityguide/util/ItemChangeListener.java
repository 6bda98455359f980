package cz.jalmevel.cityguide.util;

import cz.jalmevel.cityguide.entity.Item;

/**
 * Told when an item was changed (e.g. made a favourite); registered with
 * Application.App.addItemChangeListener.
 */
public interface ItemChangeListener {

    void onItemChange(Item item);
}
