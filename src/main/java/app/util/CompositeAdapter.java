/*
 * Bundles unrelated callbacks and helpers in one class whose integer kind only changes toString.
 * The callbacks cover profile-installer result logging, a zone lookup query, a Gson map
 * constructor, a settings transform that returns defaults, and a bitmap provider that allocates
 * and recycles without reuse. The static helpers share no state with instances. buildActionModel
 * first calls createActionBuilder to copy the URL, then validates and attaches the button.
 * createConnectionIntent packs server details for ConnectionStatusActivity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.profileinstaller.ProfileInstaller;

import io.reactivex.functions.Consumer;

import bitmap.BitmapProvider;

import buffer.SizedBuffer;

import com.pelderio.v2ray.app.ui.connectionStatus.ConnectionStatusActivity;

import core.CurrentTimeProvider;

import java.time.ZoneId;


import java.io.Serializable;
import java.util.LinkedHashMap;

import message.ActionModel;
import message.ButtonModel;
import message.TextModel;

import com.google.gson.internal.ObjectConstructor;

import org.json.JSONObject;

import pool.BufferHelper;

import profile.DiagnosticsCallback;

import proto.ActionProto;
import proto.ButtonProto;
import proto.TextProto;

import settings.FeatureFlagData;
import settings.SessionData;
import settings.SettingsData;
import settings.SettingsJsonTransform;

import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalQueries;
import java.time.temporal.TemporalQuery;

public class CompositeAdapter implements DiagnosticsCallback, TemporalQuery, ObjectConstructor, SettingsJsonTransform, Consumer, BitmapProvider {
    public static CompositeAdapter instance = null;
    /**
     * Read only by toString: kind 12 prints EmptyConsumer, and any other value prints Object's
     * default string.
     */
    public final int kind;

    public CompositeAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Discards every value, so an instance works as a do-nothing RxJava consumer.
     */
    @Override
    public void accept(Object o) {

    }

    /**
     * Turns a ProfileInstaller result code into its constant name and logs it under the
     * ProfileInstaller tag; data is read only for the failure codes below.
     */
    @Override
    public void onResultReceived(int code, Serializable data) {

        // Codes that are not listed, such as RESULT_META_FILE_REQUIRED_BUT_NOT_FOUND, leave the type
        // empty, so the log line is blank.
        String type = "";

        switch (code) {
            case ProfileInstaller.RESULT_INSTALL_SUCCESS:
                type = "RESULT_INSTALL_SUCCESS";
                break;
            case ProfileInstaller.RESULT_ALREADY_INSTALLED:
                type = "RESULT_ALREADY_INSTALLED";
                break;
            case ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION:
                type = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case ProfileInstaller.RESULT_NOT_WRITABLE:
                type = "RESULT_NOT_WRITABLE";
                break;
            case ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED:
                type = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND:
                type = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case ProfileInstaller.RESULT_IO_EXCEPTION:
                type = "RESULT_IO_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_PARSE_EXCEPTION:
                type = "RESULT_PARSE_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS:
                type = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS:
                type = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }

        // The three failure codes are the only ones logged as errors, and the only ones where the
        // payload is cast to Throwable. A non-Throwable payload with one of these codes throws
        // ClassCastException.
        if (code != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND && code != ProfileInstaller.RESULT_IO_EXCEPTION
                && code != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            // For example, RESULT_ALREADY_INSTALLED is logged at debug level under that name, and
            // data is ignored even when non-null.
            Log.d("ProfileInstaller", type);
        } else {
            Log.e("ProfileInstaller", type, (Throwable) data);
        }
    }

    /**
     * Nothing is cached here, so trimming and clearing have nothing to release.
     */
    @Override
    public void trimMemory(int level) {

    }

    /**
     * Always allocates a new bitmap instead of reusing one, so the result is fully transparent
     * rather than holding old pixels.
     */
    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        // Recycles at once instead of keeping the bitmap, so the caller must not draw or read it
        // after handing it over.
        bitmap.recycle();
    }

    @Override
    public void clearMemory() {

    }

    /**
     * Returns a ZoneId: the zone if present, else the ZoneOffset, which is also a ZoneId. It
     * returns null when the accessor carries neither, as for a LocalDateTime.
     */
    @Override
    public Object queryFrom(TemporalAccessor temporalAccessor) {
        // Falls back to the offset when no zone id is available.
        ZoneId zone = (ZoneId) temporalAccessor.query(TemporalQueries.zoneId());
        return zone != null ? zone : (ZoneId) temporalAccessor.query(TemporalQueries.offset());
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * LinkedHashMap keeps insertion order, so keys Gson reads come back in JSON order when
     * iterated.
     */
    @Override
    public Object construct() {

        return new LinkedHashMap<>();
    }

    /**
     * Same as getDirty: a new transparent bitmap on every call.
     */
    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public String toString() {

        switch (this.kind) {
            case 12:
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }

    /**
     * The JSON is not read at all. The result equals createDefaultSettings, which takes its expiry
     * from the system clock rather than from currentTimeProvider.
     */
    @Override
    public SettingsData buildFromJson(CurrentTimeProvider currentTimeProvider, JSONObject json) {
        return createDefaultSettings(currentTimeProvider);
    }

    /**
     * Example: 1000 becomes 4096, 2000000 becomes 1048576, and 65536 is kept; negative sizes also
     * become 4096.
     */
    public final static SizedBuffer createBuffer(int bufferSize) {

        // Clamp the requested size to the range 4 KiB .. 1 MiB.
        final int size = Math.min(1048576, Math.max(4096, bufferSize));

        return new SizedBuffer(size, new BufferHelper());
    }

    /**
     * Session values 8 and 1, flags true/false/false, then 10.0, 1.2 and 60 for upload rate,
     * backoff base and step seconds. These match the fallbacks IdentityFunction.buildFromJson uses
     * when keys are absent.
     */
    public static SettingsData createDefaultSettings(CurrentTimeProvider currentTimeProvider) {

        final SessionData sessionSettingsData = new SessionData(8, 1);
        final FeatureFlagData featureFlagData = new FeatureFlagData(true, false, false);

        // Default settings expire after one hour.
        final long expiresAtMillis = System.currentTimeMillis() + 3600000;

        return new SettingsData(expiresAtMillis, sessionSettingsData, featureFlagData, 10.0, 1.2, 60);

    }


    /**
     * Copies only the action URL; the button is left for buildActionModel to fill in.
     */
    public static ActionModel.Builder createActionBuilder(ActionProto model) {
        final ActionModel.Builder builder = new ActionModel.Builder();

        // The URL is checked twice. Only a non-empty URL is stored, so the builder's action URL stays
        // at its initial value otherwise.
        if (!TextUtils.isEmpty(model.getActionUrl())) {
            String actionUrl = model.getActionUrl();
            if (!TextUtils.isEmpty(actionUrl)) {
                builder.actionUrl = actionUrl;
            }
        }
        return builder;
    }

    /**
     * A button equal to the proto's default instance counts as absent, and the builder's initial
     * button is kept. Any other button needs a non-empty hex color and a text with a non-empty
     * color. Text content may be empty, which stores null.
     */
    public static ActionModel buildActionModel(final ActionProto model, final ButtonProto button) {
        final ActionModel.Builder builder = createActionBuilder(model);
        if (!button.equals(ButtonProto.getDefaultInstance())) {
            String buttonBackgroundColor = null;
            if (!TextUtils.isEmpty(button.getButtonHexColor())) {
                buttonBackgroundColor = button.getButtonHexColor();
            }
            TextModel textModel = null;
            if (button.hasText()) {
                TextProto text = button.getText();
                String textContent = null;
                String textColor = null;
                if (!TextUtils.isEmpty(text.getText())) {
                    textContent = text.getText();
                }
                if (!TextUtils.isEmpty(text.getHexColor())) {
                    textColor = text.getHexColor();
                }
                // Empty strings were already turned into null above, so this rejects both missing
                // and empty colors.
                if (TextUtils.isEmpty(textColor)) {
                    throw new IllegalArgumentException("Text model must have a color");
                }
                textModel = new TextModel(textContent, textColor);

            }
            // Order of checks decides the message: text color first, then background color, then
            // text presence. Example: a colored button without text fails with "must have text".
            if (TextUtils.isEmpty(buttonBackgroundColor)) {
                throw new IllegalArgumentException("Button model must have a color");
            }
            if (textModel == null) {
                throw new IllegalArgumentException("Button model must have text");
            }
            builder.button = new ButtonModel(textModel, buttonBackgroundColor);
        }
        return new ActionModel(builder.actionUrl, builder.button);
    }

    /**
     * Same rules as the text branch of buildActionModel: a color is required, and empty content
     * becomes null.
     */
    public static TextModel buildTextModel(TextProto text) {
        String color = null;
        if (!TextUtils.isEmpty(text.getHexColor())) {
            color = text.getHexColor();
        }

        String content = null;
        if (!TextUtils.isEmpty(text.getText())) {
            content = text.getText();
        }
        if (TextUtils.isEmpty(color)) {
            throw new IllegalArgumentException("Text model must have a color");
        }
        return new TextModel(content, color);
    }

    /**
     * isConnected goes in as a boolean extra and the rest as strings; operatorName is always the
     * empty string.
     */
    public static Intent createConnectionIntent(Context context, String serverName, String countryName, String serverLogo, String serverPing, boolean isConnected) {
        Intent intent = new Intent(context, ConnectionStatusActivity.class);
        intent.putExtra("serverName", serverName);
        intent.putExtra("countryName", countryName);
        intent.putExtra("isConnected", isConnected);
        intent.putExtra("serverPing", serverPing);
        intent.putExtra("serverLogo", serverLogo);
        intent.putExtra("operatorName", "");
        return intent;
    }

}
