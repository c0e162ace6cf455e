/* Stand-in for the in-app messaging display models (Firebase In-App Messaging, not served here). */
package message

data class TextModel(val text: String?, val hexColor: String)

data class ButtonModel(val text: TextModel, val buttonHexColor: String)

data class ActionModel(val actionUrl: String?, val button: ButtonModel?) {
    /** Collects an action's URL and button before the action is made. */
    class Builder {
        @JvmField var actionUrl: String? = null
        @JvmField var button: ButtonModel? = null
    }
}
