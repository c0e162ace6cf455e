/*
 * Reads each remote endpoint through the same view models and repositories the screens use,
 * against files the ApiReplacement rule serves for one test. Success bodies are parsed into
 * models. A file named after a path plus .status makes that path answer with the code it holds.
 */
package com.pelderio.v2ray.app.data

import com.pelderio.v2ray.app.ui.ApiReplacement
import com.pelderio.v2ray.app.ui.home.MainViewModel
import com.pelderio.v2ray.app.ui.servers.ServerViewModel
import com.pelderio.v2ray.app.ui.splash.SplashViewModel
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiDataTest {
    @get:Rule val api = ApiReplacement()
    /**
     * lazy defers creating the view model to the test body, which runs after the rule has started
     * the server.
     */
    private val settings by lazy { MainViewModel(RuntimeEnvironment.getApplication()).getSettingsUseCase }

    @Test
    fun serverScreenReadsOperatorsWithLocationsAndServers() = runBlocking {
        api.serve("api/v3/profiles/smart", """[{"name":"Op","countries":[{"name":"DE","flagUrl":"f.png","servers":[{"name":"s1","ping":"20","config":"vless://u@127.0.0.1:1#s1"}]}]}]""")
        val location = ServerViewModel(RuntimeEnvironment.getApplication()).setupSmartProfiles("")!!.single().countries.single()
        assertEquals("DE" to "vless://u@127.0.0.1:1#s1", location.name to location.servers.single().config)
    }

    @Test
    fun mainScreenReadsSettings() = runBlocking {
        api.serve("api/v2/apps/settings", """{"general":{"telegramAddress":"https://t.me/x"},"ads":{"admob":{"appId":"app"}},"update":{"version":1.5}}""")
        val it = settings.repository.remoteDataSource.getSettings().first()
        assertEquals(listOf("https://t.me/x", "app", 1.5f), listOf(it.general.telegramAddress, it.ads.admob.appId, it.update.version))
    }

    @Test
    fun non2xxAnswersComeBackAsTheFailuresTheCallersCheck() = runBlocking {
        api.serve("api/v1/users/advertise.status", "403")
        api.serve("api/v3/profiles/smart.status", "503")
        api.serve("api/v2/apps/settings.status", "500")
        val splash = SplashViewModel()
        // 403 and 503 come back as results whose code the callers read. The settings call's 500
        // instead surfaces as an IOException thrown from the flow.
        assertEquals(403, splash.config.repository.dataSource.getConfig().first().code)
        assertEquals(503, splash.smartProfileManager.repository.fetchSmartProfileFlow().first().code)
        assertThrows(IOException::class.java) { runBlocking { settings.repository.remoteDataSource.getSettings().first() } }
        // runBlocking returns its block's last value, and JUnit 4 requires test methods to return
        // void, so the block ends in Unit.
        Unit
    }
}
