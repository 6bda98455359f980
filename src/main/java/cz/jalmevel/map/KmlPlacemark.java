package cz.jalmevel.map;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A shape read from a KML file. Coordinates are pairs of [latitude, longitude]; colours are
 * Android ARGB ints.
 */
public class KmlPlacemark {
	private static final String TAG = KmlPlacemark.class.getSimpleName();

	/** KML's defaults: white, one pixel wide */
	private int strokeColor = 0xFFFFFFFF;
	private float strokeWidth = 1f;
	private float[][] coordinates;

	/**
	 * Reads the first Placemark of the file that holds a Polygon (its outer boundary) or a
	 * LineString, with its LineStyle/PolyStyle colours and line width taken from the placemark's
	 * own Style or from the document Style its styleUrl names. null when the file is missing or
	 * unreadable or holds no such shape; nothing is thrown.
	 *
	 * @param guid the attribute the file belongs to, named in the log when the file is unreadable
	 */
	public static KmlPlacemark parse(File file, Long guid) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList placemarks = document.getElementsByTagName("Placemark");
			for (int i = 0; i < placemarks.getLength(); i++) {
				Element placemark = (Element) placemarks.item(i);
				KmlPlacemark result;
				Element coordinates;

				Element polygon = first(placemark, "Polygon");
				Element lineString = first(placemark, "LineString");
				if (polygon != null) {
					Element outer = first(polygon, "outerBoundaryIs");
					coordinates = first(outer != null ? outer : polygon, "coordinates");
					result = new KmlPolygon();
				} else if (lineString != null) {
					coordinates = first(lineString, "coordinates");
					result = new KmlPolyline();
				} else {
					continue;
				}
				if (coordinates == null) {
					continue;
				}
				result.setCoordinates(parseCoordinates(coordinates.getTextContent()));
				result.applyStyle(style(document, placemark));
				return result;
			}
		} catch (Exception e) {
			Log.w(TAG, "KML of attribute " + guid + " not readable: " + file, e);
		}
		return null;
	}

	private static Element first(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	private static Element style(Document document, Element placemark) {
		Element style = first(placemark, "Style");
		Element styleUrl = first(placemark, "styleUrl");
		if (style == null && styleUrl != null) {
			String id = styleUrl.getTextContent().trim();
			if (id.startsWith("#")) {
				id = id.substring(1);
			}
			NodeList styles = document.getElementsByTagName("Style");
			for (int i = 0; i < styles.getLength(); i++) {
				if (id.equals(((Element) styles.item(i)).getAttribute("id"))) {
					style = (Element) styles.item(i);
				}
			}
		}
		return style;
	}

	private void applyStyle(Element style) {
		if (style == null) {
			return;
		}
		Element lineStyle = first(style, "LineStyle");
		if (lineStyle != null) {
			Element color = first(lineStyle, "color");
			Element width = first(lineStyle, "width");
			if (color != null) {
				setStrokeColor(parseColor(color.getTextContent()));
			}
			if (width != null) {
				setStrokeWidth(Float.parseFloat(width.getTextContent().trim()));
			}
		}
		Element polyStyle = first(style, "PolyStyle");
		if (polyStyle != null && this instanceof KmlPolygon) {
			Element color = first(polyStyle, "color");
			if (color != null) {
				((KmlPolygon) this).setFillColor(parseColor(color.getTextContent()));
			}
		}
	}

	/**
	 * KML writes colours as aabbggrr hex.
	 */
	static int parseColor(String kmlColor) {
		long abgr = Long.parseLong(kmlColor.trim(), 16);
		long a = (abgr >> 24) & 0xFF, b = (abgr >> 16) & 0xFF, g = (abgr >> 8) & 0xFF, r = abgr & 0xFF;
		return (int) ((a << 24) | (r << 16) | (g << 8) | b);
	}

	/**
	 * "lng,lat[,alt]" tuples separated by whitespace become [lat, lng] pairs.
	 */
	private static float[][] parseCoordinates(String text) {
		List<float[]> result = new ArrayList<>();
		for (String tuple : text.trim().split("\\s+")) {
			if (tuple.length() > 0) {
				String[] values = tuple.split(",");
				result.add(new float[] { Float.parseFloat(values[1]), Float.parseFloat(values[0]) });
			}
		}
		return result.toArray(new float[result.size()][]);
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public float[][] getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(float[][] coordinates) {
		this.coordinates = coordinates;
	}
}
