/*
 * Groups unrelated implementations under one class, with kind changing only the time query and the
 * label. It provides a Glide GIF encoder that writes the drawable's raw bytes, a media retriever
 * initializer for file descriptors, and an identity function. It also parses crash-reporting
 * settings from JSON with defaults, supplies a Gson LinkedTreeMap constructor, syncs CardView
 * compat padding, and builds a calendar item style from theme attributes. Several callbacks are
 * empty. The style constructor fixes kind at 10 and only validates the insets it is given.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.bumptech.glide.util.ByteBufferUtil;

import cache.RemovalListener;

import androidx.cardview.widget.CardView;
import cardview.CardViewDelegate;
import cardview.RoundRectDrawable;
import cardview.ShadowPadding;

import androidx.core.util.Preconditions;


import core.CurrentTimeProvider;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import com.bumptech.glide.load.engine.Resource;

import events.ValueListener;

import io.reactivex.functions.Function;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Option.CacheKeyUpdater;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialResources;


import settings.FeatureFlagData;
import settings.SessionData;
import settings.SettingsData;
import settings.SettingsJsonTransform;

import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQuery;

import video.RetrieverInitializer;

public final class IdentityFunction implements ResourceEncoder, ValueListener, TemporalQuery, ObjectConstructor, RemovalListener, SettingsJsonTransform, Function, CacheKeyUpdater, MenuPresenter.Callback, RetrieverInitializer {
    public static IdentityFunction instance = null;
    /**
     * queryFrom returns an offset for kind 3 and toString prints IdentityFunction for kind 12; the
     * style constructor sets 10.
     */
    public final int kind;

    public IdentityFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public void receive(Object data) {

    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {

    }

    /**
     * SOURCE marks the stored data as the original encoded bytes, which is what encode writes,
     * since it copies the GIF buffer unchanged.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.SOURCE;
    }

    /**
     * data must be a ParcelFileDescriptor, or the cast throws ClassCastException; the descriptor
     * is not closed here.
     */
    @Override
    public void initializeRetriever(MediaMetadataRetriever retriever, Object data) {
        retriever.setDataSource(((ParcelFileDescriptor) data).getFileDescriptor());
    }

    /**
     * Returns the same reference it receives.
     */
    @Override
    public Object apply(Object input) {
        return input;
    }

    /**
     * Adds nothing to the digest, so this option's value never changes Glide's cache key.
     */
    @Override
    public void update(byte[] id, Object object, MessageDigest messageDigest) {

    }

    /**
     * Absent numbers default to cache_duration 3600 s, upload rate 10.0, backoff base 1.2, step 60
     * s and max_custom_exception_events 8. The features object is required: getJSONObject throws
     * JSONException if it is missing or not an object.
     */
    @Override
    public SettingsData buildFromJson(CurrentTimeProvider currentTimeProvider, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        final int cacheDuration = json.optInt("cache_duration", 3600);
        final double onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0);
        final double onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2);
        final int onDemandBackoffStepDurationSeconds =
                json.optInt("on_demand_backoff_step_duration_seconds", 60);
        final SessionData sessionSettingsData;
        // If session is present but not an object, getJSONObject throws JSONException.
        if (json.has("session")) {
            final int maxCustomExceptionEvents =
                    json.getJSONObject("session").optInt("max_custom_exception_events", 8);
            sessionSettingsData = new SessionData(maxCustomExceptionEvents, 1);
        } else {
            // An empty object always yields the default 8, the same result as a session object
            // without the key.
            final int maxCustomExceptionEvents =
                    new JSONObject().optInt("max_custom_exception_events", 8);
            sessionSettingsData = new SessionData(maxCustomExceptionEvents, 1);
        }
        final JSONObject featuresObject = json.getJSONObject("features");
        final boolean collectReports = featuresObject.optBoolean("collect_reports", true);
        final boolean collectAnrs = featuresObject.optBoolean("collect_anrs", false);
        final boolean collectBuildIds = featuresObject.optBoolean("collect_build_ids", false);

        final FeatureFlagData featureFlagData =
                new FeatureFlagData(collectReports, collectAnrs, collectBuildIds);
        final long expiresAtMillis;
        // expires_at wins over cache_duration when present. Example: no expires_at and
        // cache_duration 120 give now plus 120000 ms.
        if (json.has("expires_at")) {
            // A value that cannot be read as a number yields 0.
            expiresAtMillis = json.optLong("expires_at");
        } else {
            // The cache duration is given in seconds.
            expiresAtMillis = (long) cacheDuration * 1000 + System.currentTimeMillis();
        }
        return new SettingsData(
                expiresAtMillis,
                sessionSettingsData,
                featureFlagData,
                onDemandUploadRatePerMinute,
                onDemandBackoffBase,
                onDemandBackoffStepDurationSeconds);
    }

    /**
     * Gson's own insertion-ordered map type.
     */
    @Override
    public Object construct() {
        return new LinkedTreeMap();
    }

    /**
     * Kind 3 reads OFFSET_SECONDS and returns null when it is unsupported. Every other kind needs
     * a full zoned date-time, and ZonedDateTime.from throws DateTimeException otherwise.
     */
    @Override
    public Object queryFrom(TemporalAccessor temporalAccessor) {

        switch (kind) {
            case 3:
                final ChronoField field = ChronoField.OFFSET_SECONDS;
                return temporalAccessor.isSupported(field) ? ZoneOffset.ofTotalSeconds(temporalAccessor.get(field)) : null;
        }

        return ZonedDateTime.from(temporalAccessor);
    }

    /**
     * Pushes the card's elevation and two flags into its RoundRectDrawable, then sets shadow
     * padding. The drawable is rebuilt only when one of the three values differs, which avoids
     * redundant bounds updates and redraws.
     */
    public void applyCompatPadding(CardViewDelegate cardViewDelegate, float elevation) {
        final RoundRectDrawable background = (RoundRectDrawable) cardViewDelegate.cardBackground;
        final CardView cardView = cardViewDelegate.cardView;
        final boolean useCompatPadding = cardView.getUseCompatPadding();
        final boolean preventCornerOverlap = cardView.getPreventCornerOverlap();

        if (elevation != background.padding
                || background.insetForPadding != useCompatPadding
                || background.insetForRadius != preventCornerOverlap) {

            background.padding = elevation;
            background.insetForPadding = useCompatPadding;
            background.insetForRadius = preventCornerOverlap;
            background.updateBounds(null);

            background.invalidateSelf();
        }

        // Without compat padding the card reserves no space for the shadow.
        if (!cardViewDelegate.cardView.getUseCompatPadding()) {

            cardViewDelegate.setShadowPadding(0, 0, 0, 0);

        } else {

            final RoundRectDrawable background2 = (RoundRectDrawable) cardViewDelegate.cardBackground;

            final float maxShadowSize = background2.padding;
            final float radius = background2.radius;
            final boolean preventCornerOverlap2 =
                    cardViewDelegate.cardView.getPreventCornerOverlap();
            // Fractional paddings round up, e.g. 3.2 becomes 4. Left and right share hPadding, and
            // top and bottom share vPadding.
            final int hPadding = (int) Math.ceil(ShadowPadding.calculateHorizontalPadding(maxShadowSize, radius, preventCornerOverlap2));
            final int vPadding = (int) Math.ceil(ShadowPadding.calculateVerticalPadding(maxShadowSize, radius, preventCornerOverlap2));

            cardViewDelegate.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
        }
    }

    /**
     * Preconditions throws IllegalArgumentException if any inset is negative.
     */
    public IdentityFunction(final ColorStateList backgroundColor, final ColorStateList textColor, final ColorStateList strokeColor,
                             final int strokeWidth,
                             final ShapeAppearanceModel shapeAppearanceModel,
                             final Rect canvasInsets) {
        this.kind = 10;
        Preconditions.checkArgumentNonnegative(canvasInsets.left);
        Preconditions.checkArgumentNonnegative(canvasInsets.top);
        Preconditions.checkArgumentNonnegative(canvasInsets.right);
        Preconditions.checkArgumentNonnegative(canvasInsets.bottom);
    }

    /**
     * A styleResId of 0 is rejected before any attribute is read. Missing dimensions default to 0,
     * and absent shape resources are passed as 0.
     */
    public static IdentityFunction createItemStyle(Context context, int styleResId) {
        Preconditions.checkArgument(styleResId != 0, "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray a = context.obtainStyledAttributes(styleResId, R.styleable.MaterialCalendarItem);

        int insetLeft = a.getDimensionPixelOffset(0, 0);
        int insetTop = a.getDimensionPixelOffset(2, 0);
        int insetRight = a.getDimensionPixelOffset(1, 0);
        int insetBottom = a.getDimensionPixelOffset(3, 0);

        Rect canvasInsets = new Rect(insetLeft, insetTop, insetRight, insetBottom);
        ColorStateList backgroundColor = MaterialResources.getColorStateList(context, a, 4);
        ColorStateList textColor = MaterialResources.getColorStateList(context, a, 9);
        ColorStateList strokeColor = MaterialResources.getColorStateList(context, a, 7);
        int strokeWidth = a.getDimensionPixelSize(8, 0);

        ShapeAppearanceModel model =
                ShapeAppearanceModel.builder(
                        context,
                        a.getResourceId(5, 0),
                        a.getResourceId(6, 0))
                        .build();
        // Recycling has to follow the last read from a, because a recycled TypedArray must not be
        // used.
        a.recycle();
        return new IdentityFunction(
                backgroundColor, textColor, strokeColor, strokeWidth, model, canvasInsets);
    }

    /**
     * resource must be a Glide Resource wrapping a GifDrawable. A read-only view is written so the
     * drawable's own buffer position is not moved by the copy.
     */
    @Override
    public boolean encode(Object resource, File file, Options options) {
        GifDrawable drawable = (GifDrawable) ((Resource) resource).get();
        boolean isSuccess = true;
        try {
            ByteBufferUtil.toFile(drawable.getBuffer().asReadOnlyBuffer(), file);
        } catch (IOException ioException) {
            isSuccess = false;
            // Failure is logged only at WARN level when that level is loggable, and is
            // reported through the false return.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", ioException);
            }
        }
        return isSuccess;
    }

    /**
     * Returning false tells the menu system this callback did not handle the submenu.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menuItem) {
        return false;
    }

    /**
     * Kind 12 prints IdentityFunction; other kinds use Object's default string.
     */
    @Override
    public String toString() {

        switch (this.kind) {
            case 12:
                return "IdentityFunction";
            default:
                return super.toString();
        }
    }

}
