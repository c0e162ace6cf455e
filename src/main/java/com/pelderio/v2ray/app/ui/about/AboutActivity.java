/*
 * Displays a static about screen whose only interaction is the header's back icon, inside an
 * activity that takes part in Hilt dependency injection. attachBaseContext sets the locale from
 * App.language before anything else runs, so resources load in that language. onCreate must start
 * with injectOnCreate, which runs the base onCreate and prepares the saved-state holder; it then
 * inflates the layout, checks for the header and builds the binding. onDestroy goes through
 * clearComponentHolder and then drops the binding. The component manager is created on first
 * demand by either generatedComponent or injectOnCreate.
 */
package com.pelderio.v2ray.app.ui.about;

import base.BaseActivity;

import com.pelderio.v2ray.app.R;
import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.ViewModelProvider;

import com.pelderio.v2ray.app.App;

import databinding.LayoutHeaderBinding;
import databinding.ActivityAboutBinding;

import callbacks.StatusClickListener;
import handlers.ContextAvailableListener;

import java.util.Locale;

import androidx.viewbinding.ViewBindings;

public final class AboutActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Assigned only in injectOnCreate, and only when the application is a
     * GeneratedComponentManager; otherwise it stays null, which clearComponentHolder allows for.
     */
    public SavedStateHandleHolder componentHolder;
    /**
     * volatile is what lets the double-checked locking in initializeComponent publish a fully
     * constructed manager to other threads.
     */
    public volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    public ActivityAboutBinding binding;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public AboutActivity() {
        addOnContextAvailableListener(new ContextAvailableListener(this, 0));
    }

    // Lazily creates the component manager, guarded by componentLock.
    public final dagger.hilt.android.internal.managers.ActivityComponentManager initializeComponent() {
        // The unlocked check skips the lock once the manager exists; the second check inside the
        // lock stops two threads from each creating one.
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
     * This already calls super.onCreate, so onCreate must call it instead of its own super;
     * calling both would run the base onCreate twice.
     */
    public final void injectOnCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The holder is assigned as part of the condition, and extras are given to it only when it
        // reports itself invalid.
        if (getApplication() instanceof GeneratedComponentManager
                && (componentHolder = initializeComponent().getSavedStateHandleHolder()).isInvalid()) {
            componentHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    /**
     * Runs the base onDestroy first and then clears the holder; onDestroy relies on this and does
     * not call super itself.
     */
    public final void clearComponentHolder() {
        super.onDestroy();
        SavedStateHandleHolder holder = componentHolder;
        if (holder != null) {
            holder.clear();
        }
    }

    // Wraps the base context so the app's selected language is applied.
    @Override
    public final void attachBaseContext(Context context) {
        // Reading App.language here means the locale follows the language held by App when the
        // activity is attached, before any resources are loaded.
        String language = App.language;
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not just this activity.
        Locale.setDefault(locale);
        Resources resources;
        Configuration configuration;
        // With a null context or null resources the configuration stays null, and the incoming
        // context is passed on unchanged.
        if (context != null && (resources = context.getResources()) != null) {
            configuration = resources.getConfiguration();
        } else {
            configuration = null;
        }
        if (configuration != null) {
            configuration.setLocale(locale);
            Context localizedContext = context.createConfigurationContext(configuration);
            if (localizedContext != null) {
                context = localizedContext;
            }
        }
        super.attachBaseContext(context);
    }

    @Override
    public final Object generatedComponent() {
        return initializeComponent().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so view models requested by this activity can be built through
        // Hilt.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        injectOnCreate(bundle);
        View view = getLayoutInflater().inflate(R.layout.activity_about, null, false);
        View headerView = ViewBindings.findChildViewById(view, R.id.header);
        // The header is required; a layout without it fails immediately with the missing resource
        // name.
        if (headerView == null) {
            String resourceName = view.getResources().getResourceName(R.id.header);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LayoutHeaderBinding header = new LayoutHeaderBinding(headerView);
        // The cast requires the layout's root to be a LinearLayoutCompat, otherwise it throws
        // ClassCastException.
        LinearLayoutCompat root = (LinearLayoutCompat) view;
        binding = new ActivityAboutBinding(root, header);
        setContentView(root);
        binding.header.endIcon.setVisibility(View.GONE);
        binding.header.backIcon.setVisibility(View.VISIBLE);
        binding.header.backIcon.setOnClickListener(new StatusClickListener(this, 0));
    }

    @Override
    public final void onDestroy() {
        clearComponentHolder();
        binding = null;
    }
}
