/*
 * Koin module for the profile feature, binding one repository and registering three view models
 * whose constructors Koin fills from its definitions.
 */
package com.norvonor.feature.profile

import com.norvonor.feature.profile.changepassword.ChangePasswordViewModel
import com.norvonor.feature.profile.data.FakeProfileRepository
import com.norvonor.feature.profile.data.ProfileRepository
import com.norvonor.feature.profile.edit.EditProfileViewModel
import com.norvonor.feature.profile.view.ProfileViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val profileModule = module {
    // single makes Koin hand every requester the same FakeProfileRepository instance, exposed only
    // as ProfileRepository.
    single<ProfileRepository> { FakeProfileRepository() }
    // viewModelOf resolves each constructor parameter through Koin, so each one must be declared
    // in a loaded module.
    viewModelOf(::ProfileViewModel)
    viewModelOf(::EditProfileViewModel)
    viewModelOf(::ChangePasswordViewModel)
}
