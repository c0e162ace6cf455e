/*
 * Gathers unrelated implementations in one class, with kind read only by queryFrom. It supplies
 * TreeSet and ArrayList factories for Gson and suppliers, routes RxJava errors to the global
 * handler, and looks up Dynamite module versions and package signatures. It also has a disk cache
 * stub that stores nothing, a summary for EditTextPreference, a Task continuation that logs failed
 * settings fetches, and date queries. setIndicatorBounds calls computeTabBounds for both tabs and
 * interpolates the indicator's horizontal edges between them.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.Preference.SummaryProvider;
import androidx.preference.R;

import com.google.android.material.animation.AnimationUtils;

import cache.DiskCache;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;

import java.time.LocalDate;
import java.time.LocalDateTime;

import com.bumptech.glide.load.engine.cache.DiskCache.Writer;

import com.google.android.gms.dynamite.DynamiteModule;
import dynamite.VersionSource;


import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import com.bumptech.glide.load.Key;

import com.google.gson.internal.ObjectConstructor;

import io.reactivex.plugins.RxJavaPlugins;

import store.StoreHandler;


import supply.ObjectSupplier;

import tabs.TabView;

import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

import com.google.android.material.internal.ViewUtils;

public class SettingsTaskHandler implements TemporalQuery, ObjectConstructor, DiskCache, ObjectSupplier, Consumer, VersionSource, StoreHandler, SummaryProvider, Continuation {
    public static SettingsTaskHandler instance = null;

    public final int kind;

    public SettingsTaskHandler(int kind) {
        this.kind = kind;
    }

    /**
     * TreeSet orders by natural ordering, so added elements must be Comparable or adding throws
     * ClassCastException.
     */
    @Override
    public Object construct() {
        return new TreeSet<>();
    }

    @Override
    public Object supply() {
        return new ArrayList<>();
    }

    /**
     * o must be a Throwable. Wrapping it in OnErrorNotImplementedException and calling
     * RxJavaPlugins.onError hands it to RxJava's global error handler.
     */
    @Override
    public void accept(Object o) {
        Throwable error = (Throwable) o;

        RxJavaPlugins.onError(new OnErrorNotImplementedException(error));
    }


    @Override
    public int getLocalVersion(Context context, String packageName) {
        return DynamiteModule.getLocalVersion(context, packageName);
    }

    @Override
    public int getRemoteVersion(Context context, String algorithm, boolean newSchemeOnly) {
        return DynamiteModule.zza(context, algorithm, newSchemeOnly);
    }

    /**
     * Throws NameNotFoundException when no installed package has that name.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {

        final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

        return packageInfo.signatures;
    }

    /**
     * Every lookup misses and put discards its writer, so nothing is ever stored.
     */
    @Override
    public File get(Key options) {
        return null;
    }

    @Override
    public void put(Key key, Writer data) {

    }

    /**
     * Shows the not_set string for null or empty text and otherwise the text itself; preference
     * must be an EditTextPreference.
     */
    @Override
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference textPreference = (EditTextPreference) preference;
        return (TextUtils.isEmpty(textPreference.getText()) ?
                textPreference.getContext().getString(R.string.not_set) :
                textPreference.getText());
    }


    /**
     * Only left and right move; the indicator keeps its current top and bottom. Fraction 0 gives
     * the start tab's edges and 1 the end tab's; e.g. lefts 100 and 300 at 0.5 give 200.
     */
    public void setIndicatorBounds(
            TabLayout tabLayout, View startTitle, View endTitle,
            float indicatorAnimationFraction, Drawable indicator) {
        RectF startTitleBounds = computeTabBounds(tabLayout, startTitle);
        RectF endTitleBounds = computeTabBounds(tabLayout, endTitle);
        indicator.setBounds(
                AnimationUtils.lerp((int) startTitleBounds.left, (int) endTitleBounds.left, indicatorAnimationFraction),
                indicator.getBounds().top,
                AnimationUtils.lerp((int) startTitleBounds.right, (int) endTitleBounds.right, indicatorAnimationFraction),
                indicator.getBounds().bottom);
    }

    /**
     * A null view yields an empty rect at the origin, so interpolation runs from or toward 0.
     */
    public static RectF computeTabBounds(TabLayout tabLayout, View tabView) {
        if (tabView == null) {
            return new RectF();
        } else if (!tabLayout.isTabIndicatorFullWidth() && tabView instanceof TabView) {
            // When the indicator is not full width, constrain it to the tab's content width.
            TabView tabText = (TabView) tabView;
            int width = tabText.getContentWidth();
            int height = tabText.getContentHeight();
            // Content-sized indicators are never narrower than 24 dp.
            int minWidth = (int) ViewUtils.dpToPx(tabText.getContext(), 24);

            if (width < minWidth) {
                width = minWidth;
            }
            // Get the center of the given view and use it to compute the left and right for the
            // indicator
            int centerX = (tabText.getLeft() + tabText.getRight()) / 2;
            int centerY = (tabText.getTop() + tabText.getBottom()) / 2;
            // Integer halving drops odd pixels: width 25 centered at 50 gives 38 to 62, which is
            // 24 px wide.
            int left = centerX - (width / 2);
            int top = centerY - (height / 2);
            int right = centerX + (width / 2);
            int bottom = centerY + (height / 2);

            return new RectF(left, top, right, bottom);
        }

        // Full-width indicators and views that are not TabView use the whole view bounds.
        return new RectF(tabView.getLeft(), tabView.getTop(), tabView.getRight(), tabView.getBottom());
    }

    /**
     * Logs a failure but returns null either way, so the next step gets no value and cannot tell
     * success from failure by the result.
     */
    @Override
    public Object then(Task task) {
        if (!task.isSuccessful()) {

            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
    }

    /**
     * A path with one straight segment from the start point to the end point.
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    /**
     * Kind 3 turns EPOCH_DAY into a LocalDate, or null when it is unsupported. Other kinds need
     * both date and time, or LocalDateTime.from throws DateTimeException.
     */
    @Override
    public Object queryFrom(TemporalAccessor temporalAccessor) {
        switch (kind) {
            case 3:
                final ChronoField field = ChronoField.EPOCH_DAY;
                return temporalAccessor.isSupported(field) ? LocalDate.ofEpochDay(temporalAccessor.getLong(field)) : null;
        }

        return LocalDateTime.from(temporalAccessor);
    }

}
