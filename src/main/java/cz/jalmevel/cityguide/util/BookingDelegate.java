package cz.jalmevel.cityguide.util;

/**
 * The booking screen that reserves the slot a book button stands for.
 */
public interface BookingDelegate {
    void book(long itemGuid, String identifier);
}
