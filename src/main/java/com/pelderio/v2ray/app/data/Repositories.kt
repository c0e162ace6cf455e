/*
 * Wires data sources into repositories and use cases that only hold their parts;
 * SmartProfileRepository alone adds behaviour.
 */
package com.pelderio.v2ray.app.data

class SettingsRepository(val remoteDataSource: SettingsRemoteDataSource, val localDataSource: SettingsLocalDataSource)

class GetSettingsUseCase(val repository: SettingsRepository)

class SaveSettingsUseCase(val repository: SettingsRepository)

class AdvertiseRepository(val dataSource: AdvertiseDataSource)

class AdvertiseConfigUseCase(val repository: AdvertiseRepository)

class SmartProfileRepository(val dataSource: SmartProfileDataSource) {
    /**
     * Each call returns a new cold flow, so every collector makes its own request.
     */
    fun fetchSmartProfileFlow() = dataSource.getFlow()
}

class SmartProfileManager(val repository: SmartProfileRepository)
