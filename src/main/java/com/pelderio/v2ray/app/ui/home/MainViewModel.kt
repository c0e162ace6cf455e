package com.pelderio.v2ray.app.ui.home

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelderio.v2ray.app.data.GetSettingsUseCase
import com.pelderio.v2ray.app.data.SaveSettingsUseCase
import com.pelderio.v2ray.app.data.SettingsLocalDataSource
import com.pelderio.v2ray.app.data.SettingsRemoteDataSource
import com.pelderio.v2ray.app.data.SettingsRepository
import com.pelderio.v2ray.app.data.SmartProfileDataSource
import com.pelderio.v2ray.app.data.SmartProfileRepository
import com.tencent.mmkv.MMKV
import core.MmkvManager
import service.ServiceCommands

class MainViewModel(application: Application) : AndroidViewModel(application) {
    val isRunning = MutableLiveData<Boolean>()

    val getSettingsUseCase = GetSettingsUseCase(SettingsRepository(SettingsRemoteDataSource(), SettingsLocalDataSource()))
    /**
     * Shares the get use case's repository, so saves and reads go through one repository.
     */
    val saveSettingsUseCase = SaveSettingsUseCase(getSettingsUseCase.repository)

    /** The main screen's data: the smart profiles that fetchData loads again. */
    val repository = SmartProfileRepository(SmartProfileDataSource())

    /** The connection settings store (SETTING): the mode and the main screen's switches. */
    val settingsStorage: MMKV = MmkvManager.settingsStorage.value!!

    /** The connection mode in use, republished by [refresh]. */
    val settingsConfig = MutableLiveData<String>()

    /** Republishes the mode and asks the service whether it runs (answered on [messageReceiver]). */
    fun refresh() {
        settingsConfig.value = settingsStorage.decodeString("pref_mode") ?: "VPN"
        // Command 1 asks the service whether it runs; the answer comes back as 11 or 12.
        ServiceCommands.sendCommand(getApplication(), 1)
    }

    /** The service's answers on its activity action: 11/31 running, 12/41 not. */
    val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Other keys, such as 32, 61 or a missing key read as 0, leave isRunning as it is.
            when (intent?.getIntExtra("key", 0)) {
                11, 31 -> isRunning.value = true
                12, 41 -> isRunning.value = false
            }
        }
    }

    override fun onCleared() {
        // runCatching, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        runCatching { getApplication<Application>().unregisterReceiver(messageReceiver) }
        super.onCleared()
    }
}
