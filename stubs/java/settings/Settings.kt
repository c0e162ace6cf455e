/*
 * Stand-in for the crash reporter's settings model (Firebase Crashlytics, not served here): the
 * settings that a JSON transform builds, and the transform itself.
 */
package settings

import core.CurrentTimeProvider
import org.json.JSONException
import org.json.JSONObject

data class SessionData(@JvmField val maxCustomExceptionEvents: Int, @JvmField val maxCompleteSessionsCount: Int)

data class FeatureFlagData(@JvmField val collectReports: Boolean, @JvmField val collectAnrs: Boolean, @JvmField val collectBuildIds: Boolean)

data class SettingsData(
    @JvmField val expiresAtMillis: Long,
    @JvmField val sessionData: SessionData,
    @JvmField val featureFlagData: FeatureFlagData,
    @JvmField val onDemandUploadRatePerMinute: Double,
    @JvmField val onDemandBackoffBase: Double,
    @JvmField val onDemandBackoffStepDurationSeconds: Int,
)

/** Builds settings from the settings JSON. */
interface SettingsJsonTransform {
    @Throws(JSONException::class)
    fun buildFromJson(currentTimeProvider: CurrentTimeProvider, json: JSONObject): SettingsData
}
