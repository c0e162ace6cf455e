package homeui

import android.util.Log
import androidx.lifecycle.Observer

/** Records each settings configuration that the main screen's view model publishes. */
class ConfigObserver : Observer<Any?> {
    /**
     * value may be null; it is only logged, never applied.
     */
    override fun onChanged(value: Any?) {
        Log.d("MainActivity", "settings config: $value")
    }
}
