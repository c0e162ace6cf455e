package api

/** An API answer as it came: the HTTP status [code] and the [body] text (still to be decoded). */
data class ApiResponse(@JvmField val code: Int, @JvmField val body: String)
