/*
 * Checks that the local identity persists. Two separately built stores on the same Robolectric
 * application return the same id from getOrCreate, so the first id must be kept outside the store
 * instance.
 */
package com.norvonor.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.norvonor.core.database.identity.LocalIdentityStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalIdentityStoreTest {
    @Test
    fun localIdSurvivesANewStore() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val first = LocalIdentityStore(app).getOrCreate().id
        assertEquals(first, LocalIdentityStore(app).getOrCreate().id)
    }
}
