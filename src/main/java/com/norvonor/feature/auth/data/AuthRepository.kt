/*
 * Auth operations as suspending calls, each returning a CicloResult of Unit, so callers learn only
 * success or an error.
 */
package com.norvonor.feature.auth.data

import com.norvonor.core.common.result.CicloResult

interface AuthRepository {
    suspend fun signIn(email: String, password: String): CicloResult<Unit>
    suspend fun signInWithProvider(provider: String): CicloResult<Unit>
    suspend fun register(name: String, email: String, password: String): CicloResult<Unit>
    suspend fun recoverPassword(identifier: String): CicloResult<Unit>
    /**
     * Called by the access-code screen with its raw code.
     */
    suspend fun validateAccessCode(code: String): CicloResult<Unit>
    suspend fun createNewPassword(password: String): CicloResult<Unit>
}
