/*
 * Nested data classes in which every property has a default, so UpdateInfo() with no arguments is
 * a complete object. Any section or field that is not passed gets null, false or zero.
 */
package model

/**
 * The app settings that the API serves (/api/v2/apps/settings): links and limits, ad units,
 * the update offer and the personal ad. The main screen stores them and shows the update dialog
 * from [update].
 */
data class UpdateInfo(
    val general: General = General(),
    val ads: Ads = Ads(),
    val update: Update = Update(),
    val personalAds: PersonalAds = PersonalAds()
) {
    /**
     * The link fields are nullable, the three counts default to 0 and the four flags default to
     * false.
     */
    data class General(
        val telegramAddress: String? = null,
        val instagramAddress: String? = null,
        val youtubeAddress: String? = null,
        val googlePlayLink: String? = null,
        val emailAddress: String? = null,
        val policyLink: String? = null,
        val aboutLink: String? = null,
        val userConnectionLimit: Int = 0,
        val connectDelay: Int = 0,
        val disConnectDelay: Int = 0,
        val isAutoConnectEnabled: Boolean = false,
        val adsForceByVPN: Boolean = false,
        val adsForceByVPNInForeign: Boolean = false,
        val adsForceByVPNInIran: Boolean = false
    )

    data class Ads(val showAdmobAds: Boolean = false, val admob: Admob = Admob())

    /**
     * Each ad unit id is paired with an Active flag, whose name is shortened for the reward and
     * interstitial units; app-open and each of the three banner slots also carry an InIran flag,
     * and every flag defaults to false.
     */
    data class Admob(
        val appId: String? = null,
        val appOpenAdUnit: String? = null,
        val appOpenActive: Boolean = false,
        val appOpenInIran: Boolean = false,
        val bannerNativeAdUnit1: String? = null,
        val bannerNativeActive1: Boolean = false,
        val bannerNative1InIran: Boolean = false,
        val bannerNativeAdUnit2: String? = null,
        val bannerNativeActive2: Boolean = false,
        val bannerNative2InIran: Boolean = false,
        val bannerNativeAdUnit3: String? = null,
        val bannerNativeActive3: Boolean = false,
        val bannerNative3InIran: Boolean = false,
        val rewardAdUnit: String? = null,
        val rewActive: Boolean = false,
        val rewardInterstitialDisConnectAdUnit: String? = null,
        val rewIntDisActive: Boolean = false,
        val rewardInterstitialConnectAdUnit: String? = null,
        val rewIntConActive: Boolean = false,
        val interstitialDisconnectAdUnit: String? = null,
        val intDisActive: Boolean = false,
        val interstitialConnectAdUnit: String? = null,
        val intConActive: Boolean = false,
        val isGdprActive: Boolean = false
    )

    /**
     * Both texts may be null; version defaults to 0f and forceUpdate to false.
     */
    data class Update(
        val forceUpdate: Boolean = false,
        val version: Float = 0f,
        val updateText: String? = null,
        val englishUpdateText: String? = null
    )

    data class PersonalAds(val showPersonalAds: Boolean = false, val details: Details = Details())

    data class Details(
        val title: String? = null,
        val text: String? = null,
        val banner: String? = null,
        val link: String? = null
    )
}
