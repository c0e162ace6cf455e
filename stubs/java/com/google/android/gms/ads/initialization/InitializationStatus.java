/* Stand-in for Google Mobile Ads' InitializationStatus (the app reads none of its values). */
package com.google.android.gms.ads.initialization;

/**
 * Unlike the SDK's interface, this has no adapter status map to read.
 */
public final class InitializationStatus {
}
