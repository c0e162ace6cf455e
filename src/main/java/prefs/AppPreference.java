/*
 * Each enum constant is one key in a single MMKV store, with name() as the key, and its typed
 * getters and setters read and write that key. Only the string and boolean getters use the
 * constant's default; the int, long and float getters fall back to zero. store() looks the store
 * up by its id on each call, so MMKV has to be initialized first, as Startup.initialize does.
 */
package prefs;

import com.tencent.mmkv.MMKV;

/**
 * The app's stored settings, one constant per value, kept in one MMKV store under the constant's
 * name. A getter without an argument falls back to the constant's default.
 */
public enum AppPreference {
    ABOUT_LINK,
    APP_ID,
    APP_OPEN_ACTIVE,
    APP_OPEN_AD_UNIT,
    APP_OPEN_IN_IRAN,
    BANNER_NATIVE1_IN_IRAN,
    BANNER_NATIVE2_IN_IRAN,
    BANNER_NATIVE3_IN_IRAN,
    BANNER_NATIVE_ACTIVE_1,
    BANNER_NATIVE_ACTIVE_2,
    BANNER_NATIVE_ACTIVE_3,
    BANNER_NATIVE_AD_UNIT_1,
    BANNER_NATIVE_AD_UNIT_2,
    BANNER_NATIVE_AD_UNIT_3,
    /**
     * This is the only string default, and getString returns it for as long as the key has never
     * been written.
     */
    BASE_URL("https://api.service.example"),
    CONNECTED_SMART_INT_ID,
    // True means disconnected: disconnecting writes true and a started service writes false.
    CONNECTION_STATUS(true),
    CONNECTION_TIMER,
    CONNECT_DELAY,
    DIS_CONNECTED_SMART_INT_ID,
    DIS_CONNECT_DELAY,
    EMAIL_ADDRESS,
    ENGLISH_UPDATE_TEXT,
    GOOGLE_PLAY_LINK,
    INSTAGRAM_ADDRESS,
    INTERSTITIAL_CONNECT_AD_UNIT,
    INTERSTITIAL_DISCONNECT_AD_UNIT,
    INT_CON_ACTIVE,
    INT_DIS_ACTIVE,
    IS_AUTO_CONNECT_ENABLED,
    IS_CONNECTED_SMART_AD_ENABLED,
    IS_DIS_CONNECTED_SMART_AD_ENABLED,
    /**
     * Defaults to true, so a read made before anything is written reports a first connection or
     * first launch.
     */
    IS_FIRST_CONNECTION(true),
    IS_FIRST_TIME_LAUNCH(true),
    IS_GDPR_ACTIVE,
    IS_IRANIAN_USER,
    IS_SMART_CONFIG_ENABLED,
    LAST_CONNECT_ADS_TIME,
    LAST_UPDATE_TIME,
    LOAD_ADS_BY_VPN,
    PERSONAL_ADS_BANNER,
    PERSONAL_ADS_LINK,
    PERSONAL_ADS_TEXT,
    PERSONAL_ADS_TITLE,
    POLICY_LINK,
    REWARD_AD_UNIT,
    REWARD_INTERSTITIAL_CONNECT_AD_UNIT,
    REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT,
    REW_ACTIVE,
    REW_INT_CON_ACTIVE,
    REW_INT_DIS_ACTIVE,
    SELECTED_LOCATION,
    SELECTED_SERVER_SPEED,
    SHOWED_APP_VERSION_UPDATE,
    SHOW_ADMOB_ADS,
    SHOW_PERSONAL_ADS,
    SMART_VPN_CONNECTED,
    TELEGRAM_ADDRESS,
    UPDATE_TEXT,
    USER_CONNECTION_LIMIT,
    USER_CONNECTION_LIMIT_INCREASED,
    YOUTUBE_ADDRESS;

    /**
     * Null for most constants, a Boolean for three of them and a String for BASE_URL; getString
     * casts it to String and getBoolean casts it to Boolean.
     */
    private final Object defaultValue;

    AppPreference() {
        this(null);
    }

    AppPreference(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    private static MMKV store() {
        return MMKV.mmkvWithID("AppPreference");
    }

    /**
     * With a null default, an unset key yields null.
     */
    public String getString() {
        return store().decodeString(name(), (String) defaultValue);
    }

    public void setString(String value) {
        store().encode(name(), value);
    }

    /**
     * A null default reads as false: IS_GDPR_ACTIVE gives false while unset, and
     * IS_FIRST_TIME_LAUNCH gives true.
     */
    public boolean getBoolean() {
        return getBoolean(defaultValue != null && (Boolean) defaultValue);
    }

    public boolean getBoolean(boolean defaultValue) {
        return store().decodeBool(name(), defaultValue);
    }

    public void setBoolean(boolean value) {
        store().encode(name(), value);
    }

    /**
     * Unlike the string and boolean getters, the numeric getters ignore defaultValue and return 0
     * for an unset key.
     */
    public int getInt() {
        return store().decodeInt(name(), 0);
    }

    public void setInt(int value) {
        store().encode(name(), value);
    }

    public long getLong() {
        return store().decodeLong(name(), 0L);
    }

    public void setLong(long value) {
        store().encode(name(), value);
    }

    public float getFloat() {
        return store().decodeFloat(name(), 0f);
    }

    public void setFloat(float value) {
        store().encode(name(), value);
    }
}
