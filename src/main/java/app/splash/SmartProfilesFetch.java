/*
 * Turns the smart-profiles API reply into a navigation decision for the splash screen, as a Kotlin
 * suspend lambda whose receiver is the ApiResponse. A 2xx reply with a non-blank body is decoded
 * with AppUtils.decode and parsed by Gson into a list of operators. If the first operator's first
 * location has servers, it is stored on the activity and navigateAfterConnect runs. Every other
 * outcome ends in finishSplash.
 */
package app.splash;

import api.ApiResponse;
import kotlin.collections.CollectionsKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import com.google.gson.Gson;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;

import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.dto.OperatorModel;
import com.pelderio.v2ray.app.ui.splash.SplashActivity;
import com.pelderio.v2ray.app.ui.splash.SmartProfilesListType;
import com.pelderio.v2ray.app.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

public final class SmartProfilesFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object response;
    public final SplashActivity activity;
    /**
     * Carried into each copy made by create but not read by invokeSuspend.
     */
    public final CoroutineScope scope;

    public SmartProfilesFetch(SplashActivity splashActivity, CoroutineScope coroutineScope, Continuation completion) {
        super(2, completion);
        this.activity = splashActivity;
        this.scope = coroutineScope;
    }

    @Override
    public final Continuation create(Object input, Continuation completion) {
        SmartProfilesFetch fetch = new SmartProfilesFetch(this.activity, this.scope, completion);
        fetch.response = input;
        return fetch;
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        SmartProfilesFetch fetch = (SmartProfilesFetch) create((ApiResponse) input, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        fetch.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        ApiResponse apiResponse = (ApiResponse) this.response;
        int code = apiResponse.code;
        Unit unit = Unit.INSTANCE;
        SplashActivity splashActivity = this.activity;
        // Any 2xx code passes, such as 200 or 204, while 301 or 404 skip straight to the
        // finishSplash below.
        if (200 <= code && code < 300) {
            String body = apiResponse.body;
            // A body of only whitespace trims to length zero and also ends in finishSplash.
            if (StringsKt.trim(body).toString().length() > 0) {
                // SmartProfilesListType supplies the full generic Type that Gson parses the
                // decoded text into.
                Type type = new SmartProfilesListType().getType();
                String decoded = AppUtils.decode(splashActivity, body);
                Object fromJson = new Gson().fromJson(decoded, type);
                // firstOrNull returns null on an empty list, so an empty array leads to
                // finishSplash rather than an exception.
                OperatorModel operatorModel = (OperatorModel) CollectionsKt.firstOrNull((List) fromJson);
                List<LocationModel> countries = operatorModel != null ? operatorModel.getCountries() : null;
                // Only the first operator and its first country are tried; later entries are
                // ignored even if they have servers.
                LocationModel location = countries != null ? (LocationModel) CollectionsKt.firstOrNull(countries) : null;
                if (location != null) {
                    if (!location.getServers().isEmpty()) {
                        // The location is stored on the activity before navigateAfterConnect is
                        // called.
                        splashActivity.location = location;
                        splashActivity.navigateAfterConnect();
                    } else {
                        splashActivity.finishSplash();
                    }
                } else {
                    splashActivity.finishSplash();
                }
                // Returning here keeps the trailing finishSplash from running a second time.
                return unit;
            }
        }
        splashActivity.finishSplash();
        return unit;
    }
}
