/*
 * Runs the edit-profile and change-password view models directly, without Compose, against a
 * repository that returns the sample profile and fails every write. Dispatchers.Main is replaced
 * by a StandardTestDispatcher before each test and restored after it. runTest uses that same
 * dispatcher, so launched work runs only when advanceUntilIdle is called, and each test can check
 * state both before and after a save finishes.
 */
package com.norvonor.feature.profile

import com.norvonor.core.common.error.AppError
import com.norvonor.core.common.result.failure
import com.norvonor.feature.profile.changepassword.ChangePasswordEvent
import com.norvonor.feature.profile.changepassword.ChangePasswordViewModel
import com.norvonor.feature.profile.data.Profile
import com.norvonor.feature.profile.data.ProfileFixtures
import com.norvonor.feature.profile.data.ProfileRepository
import com.norvonor.feature.profile.edit.EditProfileEvent
import com.norvonor.feature.profile.edit.EditProfileViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric keeps Dispatchers.Main's Android lookup inside the sandbox; outside it, it breaks later Robolectric tests in the same JVM.
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class ProfileViewModelsTest {
    /**
     * Shared with runTest below, so coroutines the view models launch on Main and the test body
     * queue on one scheduler.
     */
    private val main = StandardTestDispatcher()

    /** A backend that refuses every write, to reach the view models' failure branches. */
    private val refusing = object : ProfileRepository {
        override suspend fun getProfile() = ProfileFixtures.sample
        override suspend fun updateProfile(profile: Profile) = failure(AppError.Validation("Servidor indisponível."))
        override suspend fun changePassword(newPassword: String) = failure(AppError.Validation("Servidor indisponível."))
    }

    @Before fun setUp() = Dispatchers.setMain(main)
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun editProfileRefusesABlankFirstNameAndShowsAFailedSave() = runTest(main) {
        val vm = EditProfileViewModel(refusing)
        // The constructor loads the profile in a coroutine; without this advance the load has not
        // run yet.
        advanceUntilIdle()
        assertEquals("Rafael", vm.currentState.firstName)
        vm.onEvent(EditProfileEvent.FirstNameChanged(" "))
        vm.onEvent(EditProfileEvent.Save)
        // The error is already set without advancing the dispatcher, so the blank check happens at
        // once when Save is sent.
        assertEquals("Informe o nome.", vm.currentState.firstNameError)
        assertFalse(vm.currentState.isSaving)
        vm.onEvent(EditProfileEvent.FirstNameChanged("Rafa"))
        // Editing the field clears its error immediately.
        assertNull(vm.currentState.firstNameError)
        vm.onEvent(EditProfileEvent.Save)
        advanceUntilIdle()
        // The repository's failure message lands on the first-name error field, and isSaving falls
        // back to false once the save completes.
        assertEquals("Servidor indisponível.", vm.currentState.firstNameError)
        assertFalse(vm.currentState.isSaving)
    }

    @Test
    fun changePasswordChecksRulesThenMatchAndClearsSavingOnFailure() = runTest(main) {
        val vm = ChangePasswordViewModel(refusing)
        vm.onEvent(ChangePasswordEvent.NewPasswordChanged("12345678"))
        vm.onEvent(ChangePasswordEvent.ConfirmChanged("1234"))
        vm.onEvent(ChangePasswordEvent.Save)
        // The password rule is checked first: while it fails, confirmError stays null even though
        // "1234" does not match "12345678".
        assertEquals("Mínimo 8 caracteres, com letra e número." to null, vm.currentState.let { it.newPasswordError to it.confirmError })
        vm.onEvent(ChangePasswordEvent.NewPasswordChanged("pedal2024"))
        vm.onEvent(ChangePasswordEvent.Save)
        // With a valid password the rule error is cleared and the mismatch is reported on
        // confirmError instead.
        assertEquals(null to "As senhas não coincidem.", vm.currentState.let { it.newPasswordError to it.confirmError })
        vm.onEvent(ChangePasswordEvent.ConfirmChanged("pedal2024"))
        vm.onEvent(ChangePasswordEvent.Save)
        advanceUntilIdle()
        // A refused write reports its message on newPasswordError, not on confirmError.
        assertEquals("Servidor indisponível.", vm.currentState.newPasswordError)
        assertFalse(vm.currentState.isSaving)
    }
}
