/*
 * Parses a KML stream with the DOM parser into map polygons. parse takes the first element under
 * the document root and collects all Folder descendants of it with getAllElements. It then
 * collects the Placemark descendants of those folders and turns each placemark's coordinate text
 * into a styled KmlPolygon. Parser errors are thrown to the caller, while a placemark that fails
 * to convert is left out.
 */
package cz.jalmevel.cityguide.kotlin_utils

import android.graphics.Color

import cz.jalmevel.map.KmlPlacemark
import cz.jalmevel.map.KmlPolygon

import java.io.InputStream

import javax.xml.parsers.DocumentBuilderFactory

import org.w3c.dom.Element

class KmlUtils {

    companion object {

        @JvmStatic
        @Throws(Exception::class)
        fun parse(kmlFileInputStream : InputStream) : List<KmlPlacemark> {
            val res = ArrayList<KmlPlacemark>()
            val dbFactory = DocumentBuilderFactory.newInstance()
            val dBuilder = dbFactory.newDocumentBuilder()
            val doc = dBuilder.parse(kmlFileInputStream)

            // first child element of the document root
            val kml = doc.documentElement.let {
                val childNodes = it.childNodes
                var res : Element? = null
                // Stops at the first child node that is an element, skipping text and comment
                // nodes; kml stays null when there is none, and listOfNotNull then leads to an
                // empty result.
                for (i in 0..childNodes.length) {
                    (childNodes.item(i) as? Element)?.let { element -> res = element }

                    if (res != null)
                        break
                }
                return@let res
            }
            val folders = KmlUtils.getAllElements(listOfNotNull(kml), "Folder")
            val placemarkToParse = KmlUtils.getAllElements(folders, "Placemark")

            for (p in placemarkToParse) {
                try {
                    // Only the first coordinates element is read; a placemark without one gets an
                    // empty string and yields no points.
                    val coords = p.getElementsByTagName("coordinates").let {
                        if (it.length > 0)
                            it.item(0).firstChild.nodeValue
                        else
                            ""
                    }

                    val cList = ArrayList<FloatArray>()

                    // Expects one tuple per line, each read as longitude,latitude after whitespace
                    // is stripped, so "14.4,50.1,0" becomes lat 50.1, lng 14.4 and any altitude is
                    // ignored.
                    for (coord in coords.split("\n")) {
                        val x = coord.replace("\\s".toRegex(), "")
                        if (x.isNotEmpty()) {
                            val latlng = x.split(",")
                            val lat = latlng[1].toFloat()
                            val lng = latlng[0].toFloat()
                            cList.add(floatArrayOf(lat, lng))
                        }
                    }
                    // A placemark needs at least two points to become a polygon; every polygon
                    // gets the same fixed stroke colour, fill colour and width.
                    if (cList.size > 1) {
                        val polygon = KmlPolygon()
                        polygon.setStrokeColor(Color.parseColor("#CD0000FF"))
                        polygon.setFillColor(Color.parseColor("#9AFF0000"))
                        polygon.setStrokeWidth(2f)
                        polygon.setCoordinates(cList.toTypedArray())
                        res.add(polygon)
                    }
                }catch (e : Exception) {
                    // placemarks with malformed coordinates are skipped
                }
            }

            return res
        }

        /**
         * getElementsByTagName matches all descendants, not only direct children; the matches for
         * each input element are appended in input order.
         */
        fun getAllElements(elements : List<Element>, name : String) : List<Element> {
            val ret = ArrayList<Element>()
            for (element in elements) {
                val newElements = element.getElementsByTagName(name)
                for (i in 0..newElements.length)
                    (newElements.item(i) as? Element)?.let { ret.add(it) }
            }
            return ret
        }

        /**
         * Returns the first descendant element with the given tag, or null if there is none.
         */
        fun getFirstOrNullElement(element: Element, name : String) : Element? {
            val newElements = element.getElementsByTagName(name)
            for (i in 0..newElements.length)
                (newElements.item(i) as? Element)?.let { return it }
            return null
        }
    }



}
