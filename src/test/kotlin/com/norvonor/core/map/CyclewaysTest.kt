package com.norvonor.core.map

import android.app.Application
import com.norvonor.testing.attachComposeResources
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CyclewaysTest {
    @Before fun setUp() = attachComposeResources()

    @Test fun loadBhParsesEveryKindAndSummarizesKmPerKind() = runBlocking {
        val stats = Cycleways.summarize(Cycleways.loadBh())
        assertEquals(CyclewayKind.entries, stats.map { it.kind })
        assertEquals(listOf(2, 1, 1, 1), stats.map { it.segments })
        // Haversine lengths of the file's lines.
        listOf(7.348, 2.509, 0.941, 1.297).zip(stats).forEach { (km, stat) -> assertEquals(km, stat.km, 0.002) }
    }
}
