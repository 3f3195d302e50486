/*
 * Checks the login, register, recover, access-code and new-password view models directly against
 * FakeAuthRepository, with no UI. Dispatchers.Main is replaced by one StandardTestDispatcher,
 * which runTest shares, so work launched by onEvent waits until advanceUntilIdle. That gap lets a
 * test read currentState while a submit is in flight and again after it ends. Errors and loading
 * flags come from currentState, and navigation comes from the first item of effects.
 */
package com.norvonor.feature.auth

import com.norvonor.feature.auth.accesscode.AccessCodeEvent
import com.norvonor.feature.auth.accesscode.AccessCodeViewModel
import com.norvonor.feature.auth.data.FakeAuthRepository
import com.norvonor.feature.auth.login.LoginEffect
import com.norvonor.feature.auth.login.LoginEvent
import com.norvonor.feature.auth.login.LoginViewModel
import com.norvonor.feature.auth.newpassword.NewPasswordEffect
import com.norvonor.feature.auth.newpassword.NewPasswordEvent
import com.norvonor.feature.auth.newpassword.NewPasswordViewModel
import com.norvonor.feature.auth.recover.RecoverPasswordEffect
import com.norvonor.feature.auth.recover.RecoverPasswordEvent
import com.norvonor.feature.auth.recover.RecoverPasswordViewModel
import com.norvonor.feature.auth.register.RegisterEvent
import com.norvonor.feature.auth.register.RegisterViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric keeps Dispatchers.Main's Android lookup inside the sandbox; outside it, it breaks later Robolectric tests in the same JVM.
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class AuthViewModelsTest {
    /**
     * Shared by setMain and every runTest call, so launched work and the test body run on one
     * scheduler.
     */
    private val main = StandardTestDispatcher()
    /**
     * The messages asserted below, such as which e-mail, password or code is refused, come from
     * this fake's rules.
     */
    private val repo = FakeAuthRepository()

    /**
     * Runs before each test builds its view model; resetMain afterwards keeps the replaced Main
     * from reaching later tests in the same JVM.
     */
    @Before fun setUp() = Dispatchers.setMain(main)
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun loginShowsTheFailureClearsLoadingAndAnEditClearsTheError() = runTest(main) {
        val vm = LoginViewModel(repo)
        vm.onEvent(LoginEvent.EmailChanged("rafa@"))
        vm.onEvent(LoginEvent.PasswordChanged("123456"))
        vm.onEvent(LoginEvent.Submit)
        // Submit sets loading at once, before the queued repository call runs.
        assertTrue(vm.currentState.isLoading)
        advanceUntilIdle()
        // The e-mail error shows up only after the queued work runs, so login sends "rafa@" on
        // rather than rejecting it before loading.
        assertEquals("Informe um e-mail válido.", vm.currentState.error)
        assertFalse(vm.currentState.isLoading)
        vm.onEvent(LoginEvent.EmailChanged("rafa@ciclo.com"))
        // Editing a field clears the last error with no dispatcher step.
        assertNull(vm.currentState.error)
        vm.onEvent(LoginEvent.Submit)
        advanceUntilIdle()
        // Waits for the first effect; with the valid address the submit ends in NavigateHome.
        assertEquals(LoginEffect.NavigateHome, vm.effects.first())
    }

    @Test
    fun registerNeedsTermsAndTogglingThemKeepsTheError() = runTest(main) {
        val vm = RegisterViewModel(repo)
        // canSubmit depends on the terms flag: with every field empty it turns true as soon as the
        // terms are on.
        assertFalse(vm.currentState.canSubmit)
        vm.onEvent(RegisterEvent.ToggleTerms(true))
        assertTrue(vm.currentState.canSubmit)
        vm.onEvent(RegisterEvent.Submit)
        advanceUntilIdle()
        assertEquals("Informe seu nome.", vm.currentState.error)
        assertFalse(vm.currentState.isLoading)
        vm.onEvent(RegisterEvent.ToggleTerms(false))
        // Unticking the terms leaves the error from the last submit in place.
        assertEquals("Informe seu nome.", vm.currentState.error)
    }

    @Test
    fun recoverChecksTheEmailLocallyBeforeLoading() = runTest(main) {
        val vm = RecoverPasswordViewModel(repo)
        vm.onEvent(RecoverPasswordEvent.EmailChanged("rafa"))
        vm.onEvent(RecoverPasswordEvent.Submit)
        // Recover checks the address at once: the error is set and loading never starts, with no
        // dispatcher step.
        assertEquals("Informe um e-mail válido.", vm.currentState.emailError)
        assertFalse(vm.currentState.isLoading)
        vm.onEvent(RecoverPasswordEvent.EmailChanged("rafa@ciclo.com"))
        assertNull(vm.currentState.emailError)
        vm.onEvent(RecoverPasswordEvent.Submit)
        // A valid address sets loading before the queued request runs.
        assertTrue(vm.currentState.isLoading)
        advanceUntilIdle()
        assertEquals(RecoverPasswordEffect.NavigateToAccessCode, vm.effects.first())
        assertFalse(vm.currentState.isLoading)
        // On the phone tab the text is checked as a phone number.
        val byPhone = RecoverPasswordViewModel(repo)
        // Tab 1 is the phone tab; the same EmailChanged event carries the phone text there.
        byPhone.onEvent(RecoverPasswordEvent.TabSelected(1))
        byPhone.onEvent(RecoverPasswordEvent.EmailChanged("(31) 99999-9999"))
        byPhone.onEvent(RecoverPasswordEvent.Submit)
        advanceUntilIdle()
        // The formatted number passes the phone check, so no error is set.
        assertNull(byPhone.currentState.emailError)
        assertEquals(RecoverPasswordEffect.NavigateToAccessCode, byPhone.effects.first())
    }

    @Test
    fun accessCodeNeedsFourCharsAndShowsTheFailure() = runTest(main) {
        val vm = AccessCodeViewModel(repo)
        vm.onEvent(AccessCodeEvent.CodeChanged("123"))
        // "123" has three characters and is refused; "12a4" has four and is allowed despite the
        // letter, so only the length is checked here.
        assertFalse(vm.currentState.canSubmit)
        vm.onEvent(AccessCodeEvent.CodeChanged("12a4"))
        assertTrue(vm.currentState.canSubmit)
        vm.onEvent(AccessCodeEvent.Submit)
        advanceUntilIdle()
        // The fake refuses "12a4" during the queued submit, which sets the error and ends loading.
        assertEquals("Código inválido.", vm.currentState.error)
        assertFalse(vm.currentState.isLoading)
    }

    @Test
    fun newPasswordChecksTheRulesBeforeTheMatch() = runTest(main) {
        val vm = NewPasswordViewModel(repo)
        vm.onEvent(NewPasswordEvent.PasswordChanged("abcdefgh"))
        vm.onEvent(NewPasswordEvent.ConfirmChanged("outra"))
        vm.onEvent(NewPasswordEvent.Submit)
        // Both errors are set at once; while the password rule fails, the mismatch with "outra" is
        // not reported.
        assertEquals("Mínimo 8 caracteres, com letra e número." to null, vm.currentState.let { it.passwordError to it.confirmError })
        vm.onEvent(NewPasswordEvent.PasswordChanged("abcd1234"))
        vm.onEvent(NewPasswordEvent.Submit)
        // "abcd1234" passes the rule, so the mismatch is now the only error.
        assertEquals(null to "As senhas não coincidem.", vm.currentState.let { it.passwordError to it.confirmError })
        vm.onEvent(NewPasswordEvent.ConfirmChanged("abcd1234"))
        vm.onEvent(NewPasswordEvent.Submit)
        advanceUntilIdle()
        // With matching fields the queued submit produces NavigateToSuccess.
        assertEquals(NewPasswordEffect.NavigateToSuccess, vm.effects.first())
    }
}
