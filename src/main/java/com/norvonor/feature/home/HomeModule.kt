/*
 * A Koin module that builds HomeViewModel, resolving its SavedRoutesRepository from the graph with
 * get().
 */
package com.norvonor.feature.home

import com.norvonor.core.map.SavedRoutesRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val homeModule: Module = module { viewModel { HomeViewModel(get<SavedRoutesRepository>()) } }
