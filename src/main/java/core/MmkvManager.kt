package core

import app.splash.MmkvStoreSupplier
import com.tencent.mmkv.MMKV

/** The app's MMKV stores: the selected server lives in MAIN, the modes in SETTING. */
object MmkvManager {
    /**
     * Lazy, so each store is opened only on first use; the value may be null, so callers must
     * handle that.
     */
    val serverStorage: Lazy<MMKV?> = lazy { MmkvStoreSupplier.mainStore.invoke() }
    val settingsStorage: Lazy<MMKV?> = lazy { MmkvStoreSupplier.settingStore.invoke() }

    fun defaultStorage(): MMKV? = MMKV.defaultMMKV()
}
