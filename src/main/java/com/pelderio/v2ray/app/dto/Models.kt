package com.pelderio.v2ray.app.dto

/** One server of a location, as the API lists it; [config] is its V2Ray share link. */
data class ServerModel(
    val name: String = "",
    val ping: String = "",
    val config: String = "",
    var isSelected: Boolean = false
)

/** A country or city with its servers; [isExpanded] is the list's open state. */
data class LocationModel(
    val name: String = "",
    val flagUrl: String = "",
    val servers: List<ServerModel> = emptyList(),
    var isExpanded: Boolean = false
)

/** An operator (one tab of the server list) and its locations. */
data class OperatorModel(
    val name: String = "",
    val countries: List<LocationModel> = emptyList()
)
