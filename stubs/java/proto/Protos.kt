/*
 * Stand-in for the in-app messaging wire messages (Firebase In-App Messaging, not served here):
 * unset strings read as "", as protocol buffers do.
 */
package proto

data class TextProto(val text: String = "", val hexColor: String = "")

/**
 * Unset text reads as null here, unlike protobuf, whose getter returns the default instance.
 */
data class ButtonProto(val text: TextProto? = null, val buttonHexColor: String = "") {
    fun hasText() = text != null

    companion object {
        @JvmStatic
        fun getDefaultInstance() = ButtonProto()
    }
}

data class ActionProto(val actionUrl: String = "")
