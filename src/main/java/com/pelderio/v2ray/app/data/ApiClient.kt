package com.pelderio.v2ray.app.data

import api.ApiResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import prefs.AppPreference

/** The app's one HTTP client for its API and domain list. */
object ApiClient {
    /**
     * One client for all calls, so they share its connection pool. get blocks in execute; api
     * moves it to IO, and BASE_URL is read only when the flow is collected.
     */
    private val http = OkHttpClient()
    /**
     * Malformed JSON makes fromJson throw, which ends the caller's flow with that error.
     */
    val gson = Gson()

    /** GETs [url] and hands back its status and body; a failed connection throws. */
    fun get(url: String): ApiResponse =
        http.newCall(Request.Builder().url(url).build()).execute().use { ApiResponse(it.code, it.body!!.string()) }

    /** One answer from [path] under the stored base URL, fetched on IO and turned into a value by [map]. */
    fun <T> api(path: String, map: (ApiResponse) -> T): Flow<T> =
        flow { emit(map(get(AppPreference.BASE_URL.getString() + path))) }.flowOn(Dispatchers.IO)

    /** The API's base URL from the domain list: its first line that reads as an address (a bare domain gets https://). */
    fun baseUrlFrom(list: String): String? = list.lineSequence().map { it.trim() }.filter { it.isNotEmpty() }
        .map { it.trimEnd('/') }.map { if ("://" in it) it else "https://$it" }.firstOrNull { it.toHttpUrlOrNull() != null }
}
