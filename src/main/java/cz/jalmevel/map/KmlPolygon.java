package cz.jalmevel.map;

/**
 * A closed, filled shape; the coordinates are its outer boundary.
 */
public class KmlPolygon extends KmlPlacemark {

	/** KML's default: white */
	private int fillColor = 0xFFFFFFFF;

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
}
