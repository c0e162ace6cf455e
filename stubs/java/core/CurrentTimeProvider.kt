/* Stand-in for the crash reporter's clock interface (Firebase Crashlytics, not served here). */
package core

/** The clock settings are built against. */
interface CurrentTimeProvider
