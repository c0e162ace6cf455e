/*
 * Runs Hilt member injection for one of two activities, once, when the activity's context becomes
 * available. The activity and the kind are fixed at construction. Each activity's public injected
 * flag is checked and set, so repeated callbacks do not inject twice.
 */
package handlers;

import android.app.Activity;
import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelderio.v2ray.app.ui.about.AboutActivity;
import com.pelderio.v2ray.app.ui.about.AboutActivity_GeneratedInjector;
import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity;
import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity_GeneratedInjector;

/** Hilt member injection, once, when the activity's context is available (kind 0 About, 1 ConnectionStatus). */
public final class ContextAvailableListener implements OnContextAvailableListener {
    private final Activity activity;
    /**
     * Kind 0 selects AboutActivity. Any other value is treated as ConnectionStatusActivity.
     */
    private final int kind;

    public ContextAvailableListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onContextAvailable(Context context) {
        if (kind == 0) {
            AboutActivity about = (AboutActivity) activity;
            // The flag is set before injecting, so a later call for the same activity skips the
            // injection.
            if (!about.injected) {
                about.injected = true;
                ((AboutActivity_GeneratedInjector) about.generatedComponent()).injectAboutActivity(about);
            }
        } else {
            // If activity is not a ConnectionStatusActivity, this cast throws ClassCastException.
            ConnectionStatusActivity status = (ConnectionStatusActivity) activity;
            if (!status.injected) {
                status.injected = true;
                ((ConnectionStatusActivity_GeneratedInjector) status.generatedComponent()).injectConnectionStatusActivity(status);
            }
        }
    }
}
