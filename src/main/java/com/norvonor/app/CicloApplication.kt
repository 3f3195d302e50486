package com.norvonor.app

import android.app.Application
import com.norvonor.feature.auth.authModule
import com.norvonor.feature.home.homeModule
import com.norvonor.feature.map.mapModule
import com.norvonor.feature.profile.profileModule
import com.norvonor.feature.ride.rideModule
import com.norvonor.feature.routes.routesModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

open class CicloApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@CicloApplication)
            modules(appModule, authModule, homeModule, mapModule, profileModule, rideModule, routesModule)
        }
    }
}
