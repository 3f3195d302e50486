package com.norvonor.app.share

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.norvonor.core.database.identity.LocalIdentityStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceServicesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun localIdSurvivesANewStore() {
        val first = LocalIdentityStore(app).getOrCreate().id
        assertEquals(first, LocalIdentityStore(app).getOrCreate().id)
    }

    @Test
    fun sharerStartsAChooserWithAContentStreamOfTheWrittenFile() {
        shareFile(app, "trecho.gpx", "<gpx/>")
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("<gpx/>", app.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }
}
