package databinding

import android.view.View
import androidx.viewbinding.ViewBindings

/** The view with [id] below this root, or the bindings' usual error when the layout lacks it. */
@Suppress("UNCHECKED_CAST")
fun <T : View> View.requireChild(id: Int): T = (ViewBindings.findChildViewById(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))) as T
