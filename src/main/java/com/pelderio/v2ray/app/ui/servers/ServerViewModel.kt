/*
 * Fetches the smart profiles through its own repository and decodes them into the server list's
 * operators, folding every failure into null so the caller only checks for a missing result.
 */
package com.pelderio.v2ray.app.ui.servers

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelderio.v2ray.app.data.ApiClient
import com.pelderio.v2ray.app.data.SmartProfileDataSource
import com.pelderio.v2ray.app.data.SmartProfileRepository
import com.pelderio.v2ray.app.dto.OperatorModel
import com.pelderio.v2ray.app.ui.splash.SmartProfilesListType
import com.pelderio.v2ray.app.utils.AppUtils
import kotlinx.coroutines.flow.first

class ServerViewModel(application: Application) : AndroidViewModel(application) {
    val repository = SmartProfileRepository(SmartProfileDataSource())

    /** The smart profiles' operators, or null when the call fails or answers other than 2xx. */
    suspend fun setupSmartProfiles(extra: String): List<OperatorModel>? = try {
        // first() waits for the flow's single answer, fetched on IO; a network error thrown there
        // lands in the catch below.
        val response = repository.fetchSmartProfileFlow().first()
        // A non-2xx answer gives null without logging; only thrown errors are logged.
        if (response.code !in 200..299) null
        else ApiClient.gson.fromJson<List<OperatorModel>>(AppUtils.decode(getApplication(), response.body), SmartProfilesListType().type)
    } catch (e: Exception) {
        AppUtils.logError("ServerViewModel", "setupSmartProfiles", e, extra)
        null
    }
}
