package advertise

/**
 * The answer of /api/v1/users/advertise; [code] is the HTTP status (200 or 201 counts as success).
 */
data class AdvertiseResponse(
    @JvmField val code: Int = 0,
    @JvmField val iranianUser: Boolean = false,
    @JvmField val smartConfigEnabled: Boolean = false,
    @JvmField val immediate: Boolean = false,
    @JvmField val config: AdvertiseConfig = AdvertiseConfig()
)

/** The smart connect ads: whether each is on and its interstitial unit id. */
data class AdvertiseConfig(
    @JvmField val connectedSmartAdEnabled: Boolean = false,
    @JvmField val disconnectedSmartAdEnabled: Boolean = false,
    @JvmField val connectedIntId: String? = null,
    @JvmField val disconnectedIntId: String? = null
)
