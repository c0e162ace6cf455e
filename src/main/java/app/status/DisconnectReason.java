package app.status;

/** Why a connection ended, as DisconnectInfo records it. */
public enum DisconnectReason {
    /**
     * The only constant, so every reason recorded with this enum reads as unknown.
     */
    REASON_UNKNOWN
}
