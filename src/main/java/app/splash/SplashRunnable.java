/*
 * Runs one numbered splash step, chosen by the action code given at construction. Actions 0 and 1
 * open the main or privacy screen and finish the splash, and 2 shows an update-required dialog
 * that cannot be cancelled. Action 3 checks stored preferences and either finishes the splash or
 * prepares the VPN and fetches smart profiles. Any other code shows a server-not-responding toast.
 * Action 3 may post action 1 in turn, and AdvertiseFetch posts 2, 3 or 4.
 */
package app.splash;

import com.pelderio.v2ray.app.R;
import common.UpdateRequiredDialogBinding;
import app.ui.list.UpdateDialogClickListener;
import prefs.AppPreference;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.pelderio.v2ray.app.ui.home.MainActivity;
import com.pelderio.v2ray.app.ui.privacy.PrivacyActivity;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;
import com.tencent.mmkv.MMKV;

public final class SplashRunnable implements Runnable {
    /**
     * Not checked; any value outside 0 to 3 reaches the toast branch.
     */
    public final int action;
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity splashActivity, int action) {
        this.action = action;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        // the action selects which splash step runs
        switch (this.action) {
            case 0: {
                // Finishing after the start removes the splash from the back stack, so back does
                // not return to it.
                splashActivity.startActivity(new Intent(splashActivity, MainActivity.class));
                splashActivity.finish();
                return;
            }
            case 1: {
                splashActivity.startActivity(new Intent(splashActivity, PrivacyActivity.class));
                splashActivity.finish();
                return;
            }
            case 2: {
                // The dialog is built in code, with a window dimmed to 40 percent around the
                // binding's layout.
                Dialog dialog = new Dialog(splashActivity);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setDimAmount(0.4f);
                }
                Window backgroundWindow = dialog.getWindow();
                if (backgroundWindow != null) {
                    // A transparent window lets only the inflated layout's own background show.
                    backgroundWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                UpdateRequiredDialogBinding binding = UpdateRequiredDialogBinding.inflate(dialog.getLayoutInflater());
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // Only the primary button stays visible; its listener receives the dialog, the
                // activity and the code 1.
                binding.secondaryButton.setVisibility(View.GONE);
                binding.tertiaryButton.setVisibility(View.GONE);
                binding.primaryButton.setOnClickListener(new UpdateDialogClickListener(dialog, splashActivity, 1));
                // The width is 90 percent of the screen, truncated, so a 1080 px wide screen gives
                // 972.
                int dialogWidth = (int) (splashActivity.getResources().getDisplayMetrics().widthPixels * 0.9d);
                dialog.setContentView(binding.root);
                LinearLayoutCompat linearLayoutCompat = binding.contentLayout;
                ViewGroup.LayoutParams layoutParams = linearLayoutCompat.getLayoutParams();
                layoutParams.width = dialogWidth;
                linearLayoutCompat.setLayoutParams(layoutParams);
                // Together with the earlier calls, this means neither back nor an outside touch
                // can dismiss the dialog; only the button listener can act.
                dialog.setCancelable(false);
                dialog.show();
                return;
            }
            case 3:
                // First launch takes priority: the privacy screen opens and no further checks run.
                if (AppPreference.IS_FIRST_TIME_LAUNCH.getBoolean()) {
                    splashActivity.runOnUiThread(new SplashRunnable(splashActivity, 1));
                    return;
                } else if (AppPreference.IS_IRANIAN_USER.getBoolean() && AppPreference.IS_SMART_CONFIG_ENABLED.getBoolean(false) && ((AppPreference.IS_CONNECTED_SMART_AD_ENABLED.getBoolean(false) && AppPreference.CONNECTED_SMART_INT_ID.getString() != null) || (AppPreference.IS_DIS_CONNECTED_SMART_AD_ENABLED.getBoolean(false) && AppPreference.DIS_CONNECTED_SMART_INT_ID.getString() != null))) {
                    try {
                        MMKV settingsStorage = splashActivity.getSettingsStorage();
                        // A missing store or an unset pref_mode falls back to VPN mode.
                        String mode = settingsStorage != null ? settingsStorage.decodeString("pref_mode") : null;
                        if (mode == null) {
                            mode = "VPN";
                        }
                        if (mode.equals("VPN")) {
                            // VpnService.prepare returns null when VPN permission is already
                            // granted, so profiles are fetched at once; otherwise its consent
                            // intent is launched through resultLauncher.
                            Intent prepareIntent = VpnService.prepare(splashActivity);
                            if (prepareIntent == null) {
                                splashActivity.fetchSmartProfiles();
                                return;
                            } else {
                                splashActivity.resultLauncher.launch(prepareIntent);
                                return;
                            }
                        }
                        // Any mode other than VPN needs no permission, so profiles are fetched
                        // directly.
                        splashActivity.fetchSmartProfiles();
                        return;
                    } catch (Exception e) {
                        AppUtils.logError(splashActivity.className, "connectV2ray", e, "");
                        splashActivity.finishSplash();
                        return;
                    }
                } else {
                    splashActivity.finishSplash();
                    return;
                }
            // Also reached by action 4 after a failed advertise call.
            default:
                Toast.makeText(splashActivity, splashActivity.getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
