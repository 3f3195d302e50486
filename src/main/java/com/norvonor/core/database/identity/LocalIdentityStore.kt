package com.norvonor.core.database.identity

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import java.util.UUID

data class LocalIdentity(val id: String)

/** The device's local user: an id made on first use and kept in SharedPreferences across restarts. */
class LocalIdentityStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("ciclo_identity", Context.MODE_PRIVATE)

    fun getOrCreate(): LocalIdentity {
        val id = prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_ID, it).commit()
        }
        return LocalIdentity(id)
    }

    private companion object {
        const val KEY_ID = "local_user_id"
    }
}

@Composable
fun rememberLocalIdentityStore(): LocalIdentityStore {
    val context = LocalContext.current
    return remember(context) { LocalIdentityStore(context) }
}
