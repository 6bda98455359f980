package cz.jalmevel.map;

/**
 * An open line.
 */
public class KmlPolyline extends KmlPlacemark {
}
