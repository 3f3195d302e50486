/*
 * Parses GpxExporter output with a namespace-aware DOM parser and reads only elements in the GPX
 * 1.1 namespace. A parse that succeeds shows the output is well-formed, and text that comes back
 * intact shows it was escaped.
 */
package com.norvonor.core.map.export

import com.norvonor.core.map.model.GeoPoint
import javax.xml.parsers.DocumentBuilderFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.w3c.dom.Document
import org.w3c.dom.Element

class GpxExporterTest {
    private val a = GeoPoint(-19.921, -43.94)
    private val b = GeoPoint(-19.93, -43.932)

    private fun parse(gpx: String): Document =
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }.newDocumentBuilder().parse(gpx.byteInputStream())

    /**
     * Collects every element with the given local name in the GPX namespace as a List<Element>, in
     * document order.
     */
    private fun Document.all(tag: String) = getElementsByTagNameNS(GPX_NS, tag).let { l -> List(l.length) { l.item(it) as Element } }

    @Test
    fun writesATrackWithElevationsWhereGivenAndEscapedWaypoints() {
        val doc = parse(GpxExporter.build("A & B", listOf(a, b), listOf(852), listOf(GpxWaypoint(b, "Café <Savassi>"))))
        assertEquals("1.1", doc.documentElement.getAttribute("version"))
        val points = doc.all("trkpt")
        assertEquals(listOf("-19.921", "-19.93"), points.map { it.getAttribute("lat") })
        assertEquals(listOf("-43.94", "-43.932"), points.map { it.getAttribute("lon") })
        // Only the first point gets an elevation. The second point's empty text content means no
        // elevation child was written for it.
        assertEquals(listOf("852", ""), points.map { it.textContent })
        // In document order the names are the title, then the waypoint's name, then the title
        // again. The ampersand and angle brackets come back intact.
        assertEquals(listOf("A & B", "Café <Savassi>", "A & B"), doc.all("name").map { it.textContent })
        assertEquals("-19.93", doc.all("wpt").single().getAttribute("lat"))
    }

    @Test
    fun withoutElevationsOrWaypointsOnlyTheTrackIsWritten() {
        val gpx = GpxExporter.build("Trecho", listOf(a, b))
        val doc = parse(gpx)
        assertEquals(2, doc.all("trkpt").size)
        assertEquals(0, doc.all("wpt").size)
        assertFalse(gpx.contains("<ele>"))
    }

    private companion object {
        const val GPX_NS = "http://www.topografix.com/GPX/1/1"
    }
}
