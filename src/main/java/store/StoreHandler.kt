package store

/** Marker for the package-signature lookup of SettingsTaskHandler. */
interface StoreHandler
