/*
 * Contract for loading the profile and for submitting profile edits or a new password. Every call
 * suspends.
 */
package com.norvonor.feature.profile.data

import com.norvonor.core.common.result.CicloResult

interface ProfileRepository {
    suspend fun getProfile(): Profile
    suspend fun updateProfile(profile: Profile): CicloResult<Unit>
    suspend fun changePassword(newPassword: String): CicloResult<Unit>
}
