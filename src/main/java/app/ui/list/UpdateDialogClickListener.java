/*
 * Responds to a dialog's update button by dismissing the dialog, opening a store link with an
 * ACTION_VIEW intent, and finishing the host activity. The link comes from the GOOGLE_PLAY_LINK
 * preference, with a built-in URL used when the stored value is null or empty. Both branches take
 * the same steps; they differ only in the class the host is cast to, whose className labels the
 * error log.
 */
package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;
import prefs.AppPreference;

/**
 * Click handler for the update dialog button; type 0 means the host is ServerActivity, any other
 * value means SplashActivity.
 */
public final class UpdateDialogClickListener implements View.OnClickListener {
    public final int type;
    public final AppCompatActivity host;
    public final Dialog dialog;

    public UpdateDialogClickListener(Dialog dialog, AppCompatActivity host, int type) {
        this.type = type;
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                Dialog dialog = this.dialog;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // The cast must match type, or the click throws ClassCastException outside the
                // try block.
                ServerActivity serverActivity = (ServerActivity) this.host;
                Intrinsics.checkNotNullParameter(serverActivity, "this$0");
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String storedLink = AppPreference.GOOGLE_PLAY_LINK.getString();
                    // For example, a stored value of "" picks the built-in URL, while a non-empty
                    // value makes getString run a second time and that result is used.
                    String url = (storedLink == null || storedLink.length() == 0)
                            ? "https://play.google.com/store/apps/details?id=com.example.vpnclient"
                            : AppPreference.GOOGLE_PLAY_LINK.getString();
                    Intrinsics.checkNotNull(url);
                    intent.setData(Uri.parse(url));
                    // If startActivity throws, for instance when no app can handle the URL, finish
                    // is skipped, the host stays open, and the error is only logged.
                    serverActivity.startActivity(intent);
                    serverActivity.finish();
                } catch (Exception e) {
                    // Nothing is rethrown from here, so failures in dismissing, parsing or
                    // launching stay inside this click.
                    AppUtils.logError(serverActivity.className,
                            "showInvalidUpdateDialog", e, "btnUpdate.setOnClickListener");
                }
                return;
            }

            default: {
                Dialog dialog = this.dialog;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                // A host that is not a SplashActivity throws at this cast, outside the try, as in
                // the other branch.
                SplashActivity splashActivity = (SplashActivity) this.host;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                try {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String storedLink = AppPreference.GOOGLE_PLAY_LINK.getString();
                    String url = (storedLink == null || storedLink.length() == 0)
                            ? "https://play.google.com/store/apps/details?id=com.example.vpnclient"
                            : AppPreference.GOOGLE_PLAY_LINK.getString();
                    Intrinsics.checkNotNull(url);
                    intent.setData(Uri.parse(url));
                    splashActivity.startActivity(intent);
                    // finish runs only after a successful launch, so a failed launch leaves this
                    // screen showing.
                    splashActivity.finish();
                } catch (Exception e) {
                    AppUtils.logError(splashActivity.className,
                            "showInvalidUpdateDialog", e, "btnUpdate.setOnClickListener");
                }
            }
        }
    }
}
