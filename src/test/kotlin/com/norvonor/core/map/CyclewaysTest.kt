package com.norvonor.core.map

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CyclewaysTest {
    @Test fun loadBhParsesEveryKindAndSummarizesKmPerKind() = runBlocking {
        val stats = Cycleways.summarize(Cycleways.loadBh())
        // One line per kind, two ciclovias, in CyclewayKind order.
        assertEquals(listOf(2, 1, 1, 1), stats.map { it.segments })
        // Haversine lengths of the file's lines.
        listOf(7.348, 0.941, 2.509, 1.297).zip(stats).forEach { (km, stat) -> assertEquals(km, stat.km, 0.002) }
    }
}
