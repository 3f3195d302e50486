/*
 * In-memory ProfileRepository holding one Profile, seeded from ProfileFixtures.sample. Each call
 * waits on a coroutine delay before it answers.
 */
package com.norvonor.feature.profile.data

import com.norvonor.core.common.error.AppError
import com.norvonor.core.common.result.CicloResult
import com.norvonor.core.common.result.failure
import com.norvonor.core.common.result.success
import com.norvonor.core.common.validation.Validators
import kotlinx.coroutines.delay

class FakeProfileRepository : ProfileRepository {

    /**
     * Only a successful updateProfile replaces this, so getProfile returns the last profile that
     * was accepted.
     */
    private var profile: Profile = ProfileFixtures.sample

    override suspend fun getProfile(): Profile {
        delay(300)
        return profile
    }

    override suspend fun updateProfile(profile: Profile): CicloResult<Unit> {
        delay(500)
        // Only a blank first name is rejected. The other fields are stored exactly as given.
        return if (profile.firstName.isBlank()) {
            failure(AppError.Validation("Informe o nome."))
        } else {
            this.profile = profile
            success(Unit)
        }
    }

    override suspend fun changePassword(newPassword: String): CicloResult<Unit> {
        delay(500)
        return if (Validators.passwordRules(newPassword).isValid) {
            success(Unit)
        } else {
            failure(AppError.Validation("A senha não atende aos requisitos."))
        }
    }
}
