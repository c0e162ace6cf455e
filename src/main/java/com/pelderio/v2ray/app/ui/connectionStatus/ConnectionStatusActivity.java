package com.pelderio.v2ray.app.ui.connectionStatus;

import handlers.ContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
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

import base.ComponentActivity;

import coil.Coil;
import coil.ImageLoader;

import coil.request.ImageRequest;

import androidx.viewbinding.ViewBindings;

public final class ConnectionStatusActivity extends ComponentActivity implements GeneratedComponentManager<Object> {
    public static final int STABILITY;
    public SavedStateHandleHolder componentHolder;
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;
    public final String TAG;

    static {
        STABILITY = 0;
    }

    public ConnectionStatusActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
        TAG = "ConnectedActivity";
    }

    // Lazily creates the component manager, guarded by componentLock.
    public final dagger.hilt.android.internal.managers.ActivityComponentManager initializeComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.ActivityComponentManager((Activity) this);
                }
            }
        }
        return componentManager;
    }

    public final void injectOnCreate(Bundle bundle) {
        super.onCreate(bundle);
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
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        injectOnCreate(bundle);
        View view = getLayoutInflater().inflate(2131492895, null, false);
        // missingId always holds the id of the view being checked next. If any lookup fails, the
        // exception below names exactly that view.
        int missingId = 2131296364;
        // Some views are only checked for presence, but they are still required by the layout.
        if ((Barrier) ViewBindings.findChildViewById(view, 2131296364) != null) {
            missingId = 2131296388;
            View closeButton = (ImageButton) ViewBindings.findChildViewById(view, 2131296388);
            if (closeButton != null) {
                missingId = 2131296401;
                View actionButton = (ButtonRegular) ViewBindings.findChildViewById(view, 2131296401);
                if (actionButton != null) {
                    missingId = 2131296442;
                    if ((ConstraintLayout) ViewBindings.findChildViewById(view, 2131296442) != null) {
                        missingId = 2131296443;
                        View statusLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131296443);
                        if (statusLayout != null) {
                            missingId = 2131296567;
                            ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(view, 2131296567);
                            if (statusIcon != null) {
                                missingId = 2131296572;
                                ImageView serverLogoView = (ImageView) ViewBindings.findChildViewById(view, 2131296572);
                                if (serverLogoView != null) {
                                    missingId = 2131296573;
                                    if ((ImageView) ViewBindings.findChildViewById(view, 2131296573) != null) {
                                        missingId = 2131296608;
                                        LottieAnimationView statusAnimation =
                                                (LottieAnimationView) ViewBindings.findChildViewById(view, 2131296608);
                                        if (statusAnimation != null) {
                                            missingId = 2131296907;
                                            TextView statusText = (TextViewMedium) ViewBindings.findChildViewById(view, 2131296907);
                                            if (statusText != null) {
                                                missingId = 2131296908;
                                                TextView countryNameText =
                                                        (TextViewMedium) ViewBindings.findChildViewById(view, 2131296908);
                                                if (countryNameText != null) {
                                                    missingId = 2131296918;
                                                    TextView serverNameText =
                                                            (TextViewRegular) ViewBindings.findChildViewById(view, 2131296918);
                                                    if (serverNameText != null) {
                                                        missingId = 2131296919;
                                                        TextView serverPingText =
                                                                (TextViewRegular) ViewBindings.findChildViewById(view, 2131296919);
                                                        if (serverPingText != null) {
                                                            missingId = 2131296920;
                                                            if ((TextViewRegular) ViewBindings.findChildViewById(view, 2131296920) != null) {
                                                                missingId = 2131296921;
                                                                if ((TextViewBold) ViewBindings.findChildViewById(view, 2131296921) != null) {
                                                                    ConstraintLayout layout = (ConstraintLayout) view;
                                                                    try {
                                                                        // On API 26 the orientation is left unspecified (-1)
                                                                        // instead of portrait (1). Any exception is logged
                                                                        // and the screen continues without a fixed
                                                                        // orientation.
                                                                        setRequestedOrientation(Build.VERSION.SDK_INT
                                                                                == 26 ? -1 : 1);
                                                                    } catch (Exception e) {
                                                                        AppUtils.logError(TAG, "OnCreate", e, "");
                                                                    }
                                                                    // Hide the system bars for a full-screen status page.
                                                                    int sdkInt = Build.VERSION.SDK_INT;
                                                                    // API 30+ hides the bars through
                                                                    // WindowInsetsController. Older versions use window
                                                                    // feature 1 (no title) and flag 1024 (fullscreen).
                                                                    if (sdkInt >= 30) {
                                                                        WindowInsetsController windowInsetsController = getWindow()
                                                                                .getDecorView()
                                                                                .getWindowInsetsController();
                                                                        if (windowInsetsController != null) {
                                                                            windowInsetsController.hide(WindowInsets.Type.statusBars()
                                                                                    | WindowInsets.Type.navigationBars());
                                                                        }
                                                                    } else if (sdkInt < 30) {
                                                                        // requestWindowFeature must be called before
                                                                        // setContentView, which is why it happens ahead of
                                                                        // the content being set below.
                                                                        requestWindowFeature(1);
                                                                        getWindow().setFlags(1024, 1024);
                                                                    }
                                                                    setContentView(layout);
                                                                    // isConnected defaults to false, so a missing extra
                                                                    // shows the disconnected state. The string extras
                                                                    // may be null and are then shown as empty text.
                                                                    boolean isConnected = getIntent()
                                                                            .getBooleanExtra("isConnected", false);
                                                                    String countryName = getIntent()
                                                                            .getStringExtra("countryName");
                                                                    String serverName = getIntent()
                                                                            .getStringExtra("serverName");
                                                                    String serverPing = getIntent()
                                                                            .getStringExtra("serverPing");
                                                                    String serverLogo = getIntent()
                                                                            .getStringExtra("serverLogo");
                                                                    // The operatorName value is read but not used.
                                                                    getIntent().getStringExtra("operatorName");
                                                                    if (isConnected) {
                                                                        statusText.setTextColor(ContextCompat.getColor(this, 2131099771));
                                                                        statusText.setText(getString(2131886157));
                                                                        statusIcon.setImageResource(2131231428);
                                                                        // The status layout is made visible in both
                                                                        // branches. Only the color, text, icon and animation
                                                                        // asset differ.
                                                                        statusLayout.setVisibility(0);
                                                                        statusAnimation.setAnimation("green.json");
                                                                    } else {
                                                                        statusText.setTextColor(ContextCompat.getColor(this, 2131100414));
                                                                        statusText.setText(getString(2131886173));
                                                                        statusIcon.setImageResource(2131231432);
                                                                        statusLayout.setVisibility(0);
                                                                        statusAnimation.setAnimation("red.json");
                                                                    }
                                                                    // The ping string is substituted into a format
                                                                    // string, so a null ping is formatted as the text
                                                                    // "null".
                                                                    serverPingText.setText(getString(2131886347, serverPing));
                                                                    serverNameText.setText(serverName);
                                                                    countryNameText.setText(countryName);
                                                                    ImageLoader imageLoader = Coil.imageLoader(serverLogoView.getContext());
                                                                    ImageRequest.Builder requestBuilder =
                                                                            new ImageRequest.Builder(serverLogoView.getContext());
                                                                    // A null or unloadable logo falls back to the error
                                                                    // drawable 2131231435. Clearing the resolved fields
                                                                    // lets the builder derive lifecycle, size and scale
                                                                    // from the target view.
                                                                    requestBuilder.data(serverLogo);
                                                                    requestBuilder.target(new ImageViewTarget(serverLogoView));
                                                                    requestBuilder.error(2131231435);
                                                                    requestBuilder.listener(new ImageRequest.Listener() {});
                                                                    requestBuilder.build();
                                                                    // Only the second built request is enqueued.
                                                                    imageLoader.enqueue(requestBuilder.build());
                                                                    // Listener index 0 is for the close button and index
                                                                    // 1 for the action button. Both take this activity
                                                                    // as their context.
                                                                    closeButton.setOnClickListener(new StatusClickListener(this, 0));
                                                                    actionButton.setOnClickListener(new StatusClickListener(this, 1));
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
        // This point is reached only when a required view is missing, and it reports the view's
        // resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Base teardown runs first. Then the holder's extras are dropped so the holder no longer
        // refers to this activity's state.
        super.onDestroy();
        SavedStateHandleHolder holder = componentHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
