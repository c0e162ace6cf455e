package com.pelderio.v2ray.app.data

import advertise.AdvertiseResponse
import api.ApiResponse
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import model.UpdateInfo
import prefs.AppPreference

/** The app settings from the API; an answer other than 2xx makes the flow throw. */
class SettingsRemoteDataSource {
    fun getSettings(): Flow<UpdateInfo> = ApiClient.api("/api/v2/apps/settings") {
        // Throwing ends the flow with this error, so the collector sees the failure instead of an
        // UpdateInfo.
        if (it.code !in 200..299) throw IOException("settings answered ${it.code}")
        ApiClient.gson.fromJson(it.body, UpdateInfo::class.java)
    }
}

/** Where the settings are kept: AppPreference, which loadDelayedSettings writes field by field. */
class SettingsLocalDataSource

/** The advertise call; an answer other than 2xx comes back as a response holding only its code. */
class AdvertiseDataSource {
    /**
     * A non-2xx answer leaves every ad flag false. On success any code in the body is replaced by
     * the HTTP status.
     */
    fun getConfig(): Flow<AdvertiseResponse> = ApiClient.api("/api/v1/users/advertise") {
        if (it.code !in 200..299) AdvertiseResponse(code = it.code)
        else ApiClient.gson.fromJson(it.body, AdvertiseResponse::class.java).copy(code = it.code)
    }
}

/** The smart profiles as the API answers them: status and the still encoded list of operators. */
class SmartProfileDataSource {
    fun getFlow(): Flow<ApiResponse> = ApiClient.api("/api/v3/profiles/smart") { it }
}

/** The base URL the repositories start from; the splash then takes it from the domain list (DomainListFetch). */
class RepositoryInit {
    /**
     * With no stored base URL, the !! fails the flow with a NullPointerException when it is
     * collected.
     */
    val initRepoBaseUrl: Flow<String> = flow { emit(AppPreference.BASE_URL.getString()!!) }
}
