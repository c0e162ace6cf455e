package model

/** One row of the drawer menu. */
data class MenuItem(val icon: Int, val title: String)
