/*
 * Builds each data source, repository and use case chain once per view model, so the splash keeps
 * the same instances across configuration changes.
 */
package com.pelderio.v2ray.app.ui.splash

import androidx.lifecycle.ViewModel
import com.pelderio.v2ray.app.data.AdvertiseConfigUseCase
import com.pelderio.v2ray.app.data.AdvertiseDataSource
import com.pelderio.v2ray.app.data.AdvertiseRepository
import com.pelderio.v2ray.app.data.RepositoryInit
import com.pelderio.v2ray.app.data.SmartProfileDataSource
import com.pelderio.v2ray.app.data.SmartProfileManager
import com.pelderio.v2ray.app.data.SmartProfileRepository

/** The splash's API calls: base URL from the domain list, advertise config, smart profiles. */
class SplashViewModel : ViewModel() {
    /**
     * Its flow forces the stored base URL to be non-null, so collecting it throws when none is
     * stored.
     */
    val repositoryInit = RepositoryInit()
    val config = AdvertiseConfigUseCase(AdvertiseRepository(AdvertiseDataSource()))
    val smartProfileManager = SmartProfileManager(SmartProfileRepository(SmartProfileDataSource()))
}
