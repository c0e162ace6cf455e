/*
 * Loads app settings from the remote data source for up to ten seconds and copies them into
 * AppPreference. It also decides whether to show the update dialog and which value LOAD_ADS_BY_VPN
 * gets. The preference work runs on Dispatchers.IO, and the dialog is posted back with
 * runOnUiThread. The update check and the ad-mode choice each have their own try/catch, so a
 * failure in one does not stop the other. Anything thrown elsewhere, including the timeout,
 * reaches the outer catch, which logs it.
 */
package app.ads

import com.pelderio.v2ray.app.ui.home.MainActivity
import com.pelderio.v2ray.app.utils.AppUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Intrinsics
import prefs.AppPreference

/**
 * A suspend extension on MainActivity that returns once the settings flow completes or the time
 * limit ends; exceptions that reach the outer catch are logged, not rethrown.
 */
suspend fun MainActivity.loadDelayedSettings() {
    try {
        // After 10,000 ms, withTimeout cancels the collection and throws
        // TimeoutCancellationException, which the outer catch logs; if the flow keeps emitting,
        // this limit alone ends the call.
        withTimeout(10 * 1000L) {
            // distinctUntilChanged drops an emission equal to the one before it. collectLatest
            // cancels the block still running for an older emission when a newer one arrives, so
            // that emission's preference writes may be only partly done before the next one
            // overwrites them.
            getViewModel().getSettingsUseCase.repository.remoteDataSource.getSettings().distinctUntilChanged().collectLatest { settings ->
                withContext(Dispatchers.IO) {
                    val json = Gson().toJson(settings)
                    val endPoint = AppPreference.BASE_URL.getString() + "/api/v2/apps/settings"
                    Intrinsics.checkNotNull(json)
                    Intrinsics.checkNotNullParameter(endPoint, "endPoint")
                    val general = settings.general
                    val ads = settings.ads
                    val update = settings.update
                    val personalAds = settings.personalAds

                    getViewModel().saveSettingsUseCase.repository.localDataSource
                    // General values are stored as received, overwriting the values from any
                    // earlier emission: links, contact strings, the connection limit, the connect
                    // and disconnect delays and the auto-connect flag.
                    AppPreference.TELEGRAM_ADDRESS.setString(general.telegramAddress)
                    AppPreference.INSTAGRAM_ADDRESS.setString(general.instagramAddress)
                    AppPreference.YOUTUBE_ADDRESS.setString(general.youtubeAddress)
                    AppPreference.GOOGLE_PLAY_LINK.setString(general.googlePlayLink)
                    AppPreference.EMAIL_ADDRESS.setString(general.emailAddress)
                    AppPreference.POLICY_LINK.setString(general.policyLink)
                    AppPreference.ABOUT_LINK.setString(general.aboutLink)
                    AppPreference.USER_CONNECTION_LIMIT.setInt(general.userConnectionLimit)
                    AppPreference.CONNECT_DELAY.setInt(general.connectDelay)
                    AppPreference.DIS_CONNECT_DELAY.setInt(general.disConnectDelay)
                    AppPreference.IS_AUTO_CONNECT_ENABLED.setBoolean(general.isAutoConnectEnabled)

                    // Each ad unit ID is written next to its own active flag, and the app-open and
                    // three banner-native units also get a regional flag; each key is set on its
                    // own, with no check between them.
                    AppPreference.SHOW_ADMOB_ADS.setBoolean(ads.showAdmobAds)
                    AppPreference.APP_ID.setString(ads.admob.appId)
                    AppPreference.APP_OPEN_AD_UNIT.setString(ads.admob.appOpenAdUnit)
                    AppPreference.APP_OPEN_ACTIVE.setBoolean(ads.admob.appOpenActive)
                    AppPreference.APP_OPEN_IN_IRAN.setBoolean(ads.admob.appOpenInIran)
                    AppPreference.BANNER_NATIVE_AD_UNIT_1.setString(ads.admob.bannerNativeAdUnit1)
                    AppPreference.BANNER_NATIVE_ACTIVE_1.setBoolean(ads.admob.bannerNativeActive1)
                    AppPreference.BANNER_NATIVE1_IN_IRAN.setBoolean(ads.admob.bannerNative1InIran)
                    AppPreference.BANNER_NATIVE_AD_UNIT_2.setString(ads.admob.bannerNativeAdUnit2)
                    AppPreference.BANNER_NATIVE_ACTIVE_2.setBoolean(ads.admob.bannerNativeActive2)
                    AppPreference.BANNER_NATIVE2_IN_IRAN.setBoolean(ads.admob.bannerNative2InIran)
                    AppPreference.BANNER_NATIVE_AD_UNIT_3.setString(ads.admob.bannerNativeAdUnit3)
                    AppPreference.BANNER_NATIVE_ACTIVE_3.setBoolean(ads.admob.bannerNativeActive3)
                    AppPreference.BANNER_NATIVE3_IN_IRAN.setBoolean(ads.admob.bannerNative3InIran)
                    AppPreference.REWARD_AD_UNIT.setString(ads.admob.rewardAdUnit)
                    AppPreference.REW_ACTIVE.setBoolean(ads.admob.rewActive)
                    AppPreference.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.setString(ads.admob.rewardInterstitialDisConnectAdUnit)
                    AppPreference.REW_INT_DIS_ACTIVE.setBoolean(ads.admob.rewIntDisActive)
                    AppPreference.REWARD_INTERSTITIAL_CONNECT_AD_UNIT.setString(ads.admob.rewardInterstitialConnectAdUnit)
                    AppPreference.REW_INT_CON_ACTIVE.setBoolean(ads.admob.rewIntConActive)
                    AppPreference.INTERSTITIAL_DISCONNECT_AD_UNIT.setString(ads.admob.interstitialDisconnectAdUnit)
                    AppPreference.INT_DIS_ACTIVE.setBoolean(ads.admob.intDisActive)
                    AppPreference.INTERSTITIAL_CONNECT_AD_UNIT.setString(ads.admob.interstitialConnectAdUnit)
                    AppPreference.INT_CON_ACTIVE.setBoolean(ads.admob.intConActive)
                    AppPreference.IS_GDPR_ACTIVE.setBoolean(ads.admob.isGdprActive)

                    AppPreference.SHOW_PERSONAL_ADS.setBoolean(personalAds.showPersonalAds)
                    val details = personalAds.details
                    // If details is null, this throws inside the collect block. That ends the
                    // collection and reaches the outer catch, so the update check and ad mode
                    // below are skipped. Every preference written above keeps its new value.
                    Intrinsics.checkNotNull(details)
                    AppPreference.PERSONAL_ADS_TITLE.setString(details.title)
                    AppPreference.PERSONAL_ADS_TEXT.setString(details.text)
                    AppPreference.PERSONAL_ADS_BANNER.setString(details.banner)
                    AppPreference.PERSONAL_ADS_LINK.setString(details.link)

                    // Both update texts are stored whether or not a dialog is shown below.
                    AppPreference.UPDATE_TEXT.setString(update.updateText)
                    AppPreference.ENGLISH_UPDATE_TEXT.setString(update.englishUpdateText)

                    // "1.4" is the installed version; 172800000 ms is two days
                    try {
                        // A forced update shows the dialog on every emission whose version is
                        // above the installed one, without looking at the stored version or time.
                        // For example, version 1.5 with forceUpdate true always shows it.
                        if (update.forceUpdate && "1.4".toFloat() < update.version) {
                            // The dialog gets the whole settings object, not only the update
                            // section.
                            runOnUiThread { showUpdateDialog(settings) }
                        } else if ("1.4".toFloat() < update.version && !AppPreference.SHOWED_APP_VERSION_UPDATE.getFloat().equals(update.version) || "1.4".toFloat() < update.version && System.currentTimeMillis() - AppPreference.LAST_UPDATE_TIME.getLong() > 172800000L) {
                            runOnUiThread { showUpdateDialog(settings) }
                        }
                    } catch (e: Exception) {
                        // The error is logged under "checkAppUpdate" and execution continues with
                        // the ad-mode step.
                        AppUtils.logError(logTag, "checkAppUpdate", e, "")
                    }

                    try {
                        val adsForceByVPN = general.adsForceByVPN
                        val adsForceByVPNInForeign = general.adsForceByVPNInForeign
                        val adsForceByVPNInIran = general.adsForceByVPNInIran
                        Intrinsics.checkNotNullParameter("adsForceByVPN : $adsForceByVPN", "log")
                        Intrinsics.checkNotNullParameter("adsForceByVPNInIran : $adsForceByVPNInIran", "log")
                        Intrinsics.checkNotNullParameter("adsForceByVPNInForeign : $adsForceByVPNInForeign", "log")
                        // The user flag comes from preferences, not from the settings, so it holds
                        // whatever was stored earlier.
                        val isIranianUser = AppPreference.IS_IRANIAN_USER.getBoolean()
                        Intrinsics.checkNotNullParameter("isIranianUser : ${isIranianUser}", "log")

                        // Branches are tried in order, so the global flag wins first. Otherwise
                        // the user flag picks which regional flag decides. For example,
                        // adsForceByVPN false, isIranianUser true and adsForceByVPNInIran false
                        // reach the third branch and store false.
                        when {
                            // Forcing for every user overrides both regional flags.
                            adsForceByVPN -> {
                                AppPreference.LOAD_ADS_BY_VPN.setBoolean(true)
                                Intrinsics.checkNotNullParameter(
                                    "log",
                                    "1 final loadAdsByVpn : ${AppPreference.LOAD_ADS_BY_VPN.getBoolean()}"
                                )
                            }

                            // With the user flag set, the regional value for that group alone
                            // decides between this branch and the next.
                            isIranianUser && adsForceByVPNInIran -> {
                                AppPreference.LOAD_ADS_BY_VPN.setBoolean(true)
                                Intrinsics.checkNotNullParameter(
                                    "log",
                                    "2 final loadAdsByVpn : ${AppPreference.LOAD_ADS_BY_VPN.getBoolean()}"
                                )
                            }

                            isIranianUser && !adsForceByVPNInIran -> {
                                AppPreference.LOAD_ADS_BY_VPN.setBoolean(false)
                                Intrinsics.checkNotNullParameter(
                                    "log",
                                    "3 final loadAdsByVpn : ${AppPreference.LOAD_ADS_BY_VPN.getBoolean()}"
                                )
                            }

                            // With the user flag clear, adsForceByVPNInForeign decides between
                            // this branch and the next.
                            !isIranianUser && adsForceByVPNInForeign -> {
                                AppPreference.LOAD_ADS_BY_VPN.setBoolean(true)
                                Intrinsics.checkNotNullParameter(
                                    "log",
                                    "4 final loadAdsByVpn : ${AppPreference.LOAD_ADS_BY_VPN.getBoolean()}"
                                )
                            }

                            !isIranianUser && !adsForceByVPNInForeign -> {
                                AppPreference.LOAD_ADS_BY_VPN.setBoolean(false)
                                Intrinsics.checkNotNullParameter(
                                    "log",
                                    "5 final loadAdsByVpn : ${AppPreference.LOAD_ADS_BY_VPN.getBoolean()}"
                                )
                            }

                            else -> {
                                AppPreference.LOAD_ADS_BY_VPN.setBoolean(false)
                                Intrinsics.checkNotNullParameter(
                                    "log",
                                    "6 final loadAdsByVpn : ${AppPreference.LOAD_ADS_BY_VPN.getBoolean()}"
                                )
                            }
                        }

                    } catch (e: Exception) {
                        // A failure while choosing the ad mode leaves LOAD_ADS_BY_VPN at its
                        // previous value.
                        AppUtils.logError(logTag, "setupLoadAdsMode", e, "")
                    }
                }
            }
        }
    } catch (e: Exception) {
        // This also catches the timeout and any exception from the settings flow or the collect
        // block, so the caller never sees them.
        AppUtils.logError("getSettingsConfigAndSetup", "An error occurred while setting up configurations", e, "")
    }
}
