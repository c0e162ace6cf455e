/*
 * Supplies one of two named MMKV stores on demand: each call to invoke opens the store picked by
 * the index.
 */
package app.splash;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.tencent.mmkv.MMKV;

public final class MmkvStoreSupplier extends Lambda<MMKV> implements Function0<MMKV> {
    public static final MmkvStoreSupplier mainStore = new MmkvStoreSupplier(0, 0);
    public static final MmkvStoreSupplier settingStore = new MmkvStoreSupplier(0, 1);
    public final int index;

    public MmkvStoreSupplier(int arity, int index) {
        super(arity);
        this.index = index;
    }

    @Override
    public final MMKV invoke() {
        // Index 0 yields the MAIN store; every other index, including the 1 used by settingStore,
        // yields SETTING.
        switch (this.index) {
            case 0:
                return MMKV.mmkvWithID("MAIN");
            default:
                return MMKV.mmkvWithID("SETTING");
        }
    }
}
