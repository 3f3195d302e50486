/*
 * Koin module for the auth feature that registers one shared AuthRepository and five view models
 * built from their constructors.
 */
package com.norvonor.feature.auth

import com.norvonor.feature.auth.accesscode.AccessCodeViewModel
import com.norvonor.feature.auth.data.AuthRepository
import com.norvonor.feature.auth.data.FakeAuthRepository
import com.norvonor.feature.auth.login.LoginViewModel
import com.norvonor.feature.auth.newpassword.NewPasswordViewModel
import com.norvonor.feature.auth.recover.RecoverPasswordViewModel
import com.norvonor.feature.auth.register.RegisterViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.module.Module
import org.koin.dsl.module

val authModule: Module = module {
    // As a single, every request for AuthRepository gets the same FakeAuthRepository instance.
    single<AuthRepository> { FakeAuthRepository() }
    // viewModelOf fills each constructor parameter by type from this Koin graph.
    viewModelOf(::LoginViewModel)
    viewModelOf(::RegisterViewModel)
    viewModelOf(::RecoverPasswordViewModel)
    viewModelOf(::AccessCodeViewModel)
    viewModelOf(::NewPasswordViewModel)
}
