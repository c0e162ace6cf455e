/*
 * Shows a full-screen page for one server in either a connected or a disconnected state, filled
 * entirely from the extras of the launching intent. onCreate first calls injectOnCreate, then
 * inflates the layout and looks up each required child in a fixed order. missingId always holds
 * the id being checked, so the first absent view ends the nesting and the code falls through to a
 * NullPointerException that names it. Once every view is found, the method fixes the orientation,
 * hides the system bars, sets the content, fills the texts, icon and animation, starts an
 * asynchronous logo load through Coil and attaches the two button listeners. onDestroy runs the
 * base onDestroy and then clears the saved-state holder.
 */
package com.pelderio.v2ray.app.ui.connectionStatus;

import com.pelderio.v2ray.app.R;
import handlers.ContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import callbacks.StatusClickListener;

import coil.target.ImageViewTarget;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.ui.cv.ButtonRegular;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.pelderio.v2ray.app.utils.AppUtils;

import base.BaseActivity;

import coil.Coil;
import coil.ImageLoader;

import coil.request.ImageRequest;

import androidx.viewbinding.ViewBindings;

public final class ConnectionStatusActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Stays null unless injectOnCreate found the application to be a GeneratedComponentManager;
     * onDestroy checks for this.
     */
    public SavedStateHandleHolder componentHolder;
    /**
     * volatile so the double-checked creation in initializeComponent hands other threads a fully
     * built manager.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    /**
     * Used only as the tag for the error logged when setting the orientation fails.
     */
    public final String TAG;

    public ConnectionStatusActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
        TAG = "ConnectedActivity";
    }

    // Lazily creates the component manager, guarded by componentLock.
    public final dagger.hilt.android.internal.managers.ActivityComponentManager initializeComponent() {
        // Checking once without the lock and again inside it means at most one manager is created,
        // and later calls do not lock.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    /**
     * Calls super.onCreate itself, so onCreate calls this in place of super.onCreate; calling both
     * would run the base onCreate twice.
     */
    public final void injectOnCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The holder is assigned inside the condition; extras are set on it only when it reports
        // itself invalid.
        if (getApplication() instanceof GeneratedComponentManager
                && (componentHolder = initializeComponent().getSavedStateHandleHolder()).isInvalid()) {
            componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    @Override
    public final Object generatedComponent() {
        return initializeComponent().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the base factory so view models for this activity are created through Hilt.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        injectOnCreate(bundle);
        // Inflated with no parent; the root is attached later by setContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_connection_status, null, false);
        // Before each lookup, missingId is set to the id about to be checked. If statusBarrier and
        // btnCloseStatus are found but btnStatusAction is not, for example, missingId is left at
        // R.id.btnStatusAction and the exception names that resource.
        int missingId = R.id.statusBarrier;
        // Some views, such as this barrier, the container, the background image and the two
        // labels, are only checked for presence and never used afterwards.
        if ((Barrier) ViewBindings.findChildViewById(view, R.id.statusBarrier) != null) {
            missingId = R.id.btnCloseStatus;
            View closeButton = (ImageButton) ViewBindings.findChildViewById(view, R.id.btnCloseStatus);
            if (closeButton != null) {
                missingId = R.id.btnStatusAction;
                View actionButton = (ButtonRegular) ViewBindings.findChildViewById(view, R.id.btnStatusAction);
                if (actionButton != null) {
                    missingId = R.id.statusContainer;
                    if ((ConstraintLayout) ViewBindings.findChildViewById(view, R.id.statusContainer) != null) {
                        missingId = R.id.statusLayout;
                        View statusLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.statusLayout);
                        if (statusLayout != null) {
                            missingId = R.id.ivStatus;
                            ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.ivStatus);
                            if (statusIcon != null) {
                                missingId = R.id.ivServerLogo;
                                ImageView serverLogoView = (ImageView) ViewBindings.findChildViewById(view, R.id.ivServerLogo);
                                if (serverLogoView != null) {
                                    missingId = R.id.ivStatusBackground;
                                    if ((ImageView) ViewBindings.findChildViewById(view, R.id.ivStatusBackground) != null) {
                                        missingId = R.id.lottieAnimation;
                                        LottieAnimationView statusAnimation =
                                                (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.lottieAnimation);
                                        if (statusAnimation != null) {
                                            missingId = R.id.tvStatus;
                                            TextView statusText = (TextViewMedium) ViewBindings.findChildViewById(view, R.id.tvStatus);
                                            if (statusText != null) {
                                                missingId = R.id.tvCountryName;
                                                TextView countryNameText =
                                                        (TextViewMedium) ViewBindings.findChildViewById(view, R.id.tvCountryName);
                                                if (countryNameText != null) {
                                                    missingId = R.id.tvStatusServerName;
                                                    TextView serverNameText =
                                                            (TextViewRegular) ViewBindings.findChildViewById(view, R.id.tvStatusServerName);
                                                    if (serverNameText != null) {
                                                        missingId = R.id.tvStatusPing;
                                                        TextView serverPingText =
                                                                (TextViewRegular) ViewBindings.findChildViewById(view, R.id.tvStatusPing);
                                                        if (serverPingText != null) {
                                                            missingId = R.id.tvStatusCountryLabel;
                                                            if ((TextViewRegular) ViewBindings.findChildViewById(view, R.id.tvStatusCountryLabel) != null) {
                                                                missingId = R.id.tvStatusTitle;
                                                                if ((TextViewBold) ViewBindings.findChildViewById(view, R.id.tvStatusTitle) != null) {
                                                                    // The cast requires the layout's root to be a
                                                                    // ConstraintLayout, otherwise it throws
                                                                    // ClassCastException.
                                                                    ConstraintLayout layout = (ConstraintLayout) view;
                                                                    try {
                                                                        // On API 26 the orientation is left unspecified
                                                                        // instead of portrait. Any exception is logged
                                                                        // and the screen continues without a fixed
                                                                        // orientation.
                                                                        setRequestedOrientation(Build.VERSION.SDK_INT
                                                                                == Build.VERSION_CODES.O
                                                                                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                                                                                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                                                    } catch (Exception e) {
                                                                        AppUtils.logError(TAG, "OnCreate", e, "");
                                                                    }
                                                                    // Hide the system bars for a full-screen status page.
                                                                    int sdkInt = Build.VERSION.SDK_INT;
                                                                    // API 30+ hides the bars through
                                                                    // WindowInsetsController. Older versions use no title
                                                                    // and the fullscreen flag.
                                                                    if (sdkInt >= Build.VERSION_CODES.R) {
                                                                        WindowInsetsController windowInsetsController = getWindow()
                                                                                .getDecorView()
                                                                                .getWindowInsetsController();
                                                                        if (windowInsetsController != null) {
                                                                            windowInsetsController.hide(WindowInsets.Type.statusBars()
                                                                                    | WindowInsets.Type.navigationBars());
                                                                        }
                                                                    } else if (sdkInt < Build.VERSION_CODES.R) {
                                                                        // requestWindowFeature has to come before
                                                                        // setContentView, because Android rejects window
                                                                        // features requested after content is set; the order
                                                                        // here satisfies that.
                                                                        requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                                                    }
                                                                    // The layout is attached only after the window is
                                                                    // configured, for the reason given above.
                                                                    setContentView(layout);
                                                                    // A missing extra defaults to false, so a launch
                                                                    // without it shows the disconnected state.
                                                                    boolean isConnected = getIntent()
                                                                            .getBooleanExtra("isConnected", false);
                                                                    // getStringExtra returns null for an absent extra,
                                                                    // so the name, ping and logo values can each be
                                                                    // null.
                                                                    String countryName = getIntent()
                                                                            .getStringExtra("countryName");
                                                                    String serverName = getIntent()
                                                                            .getStringExtra("serverName");
                                                                    String serverPing = getIntent()
                                                                            .getStringExtra("serverPing");
                                                                    String serverLogo = getIntent()
                                                                            .getStringExtra("serverLogo");
                                                                    getIntent().getStringExtra("operatorName");
                                                                    // Both branches make the status layout visible; they
                                                                    // differ only in text colour, text, icon and
                                                                    // animation asset.
                                                                    if (isConnected) {
                                                                        statusText.setTextColor(ContextCompat.getColor(this, R.color.status_connected));
                                                                        statusText.setText(getString(R.string.status_connected));
                                                                        statusIcon.setImageResource(R.drawable.ic_status_connected);
                                                                        statusLayout.setVisibility(View.VISIBLE);
                                                                        // Lottie loads this animation by asset file name, so
                                                                        // the name must match a file in the app's assets.
                                                                        statusAnimation.setAnimation("green.json");
                                                                    } else {
                                                                        statusText.setTextColor(ContextCompat.getColor(this, R.color.status_disconnected));
                                                                        statusText.setText(getString(R.string.status_disconnected));
                                                                        statusIcon.setImageResource(R.drawable.ic_status_disconnected);
                                                                        statusLayout.setVisibility(View.VISIBLE);
                                                                        statusAnimation.setAnimation("red.json");
                                                                    }
                                                                    // The ping string is passed as the format argument
                                                                    // of R.string.ping_ms, not shown on its own.
                                                                    serverPingText.setText(getString(R.string.ping_ms, serverPing));
                                                                    serverNameText.setText(serverName);
                                                                    countryNameText.setText(countryName);
                                                                    // The loader comes from the view's context; enqueue
                                                                    // below runs the request asynchronously, so the logo
                                                                    // appears after onCreate returns.
                                                                    ImageLoader imageLoader = Coil.imageLoader(serverLogoView.getContext());
                                                                    ImageRequest.Builder requestBuilder =
                                                                            new ImageRequest.Builder(serverLogoView.getContext());
                                                                    // A null or unloadable logo falls back to the error
                                                                    // drawable R.drawable.ic_server_logo_error. Clearing the resolved fields
                                                                    // lets the builder derive lifecycle, size and scale
                                                                    // from the target view.
                                                                    requestBuilder.data(serverLogo);
                                                                    requestBuilder.target(new ImageViewTarget(serverLogoView));
                                                                    requestBuilder.error(R.drawable.ic_server_logo_error);
                                                                    requestBuilder.listener(new ImageRequest.Listener() {});
                                                                    imageLoader.enqueue(requestBuilder.build());
                                                                    // The close and action buttons share the listener
                                                                    // class and differ only in the second argument.
                                                                    closeButton.setOnClickListener(new StatusClickListener(this, 0));
                                                                    actionButton.setOnClickListener(new StatusClickListener(this, 1));
                                                                    // Returning here skips the exception below, which is
                                                                    // reached only when some required view is missing.
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id whose lookup failed, because it was set just before that check.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // The base onDestroy runs before the holder is cleared, the same order AboutActivity uses.
        super.onDestroy();
        SavedStateHandleHolder holder = componentHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
