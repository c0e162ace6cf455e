/*
 * Handles one advertise response for the splash screen as a Kotlin suspend lambda whose receiver
 * is that response. create copies the response into a fresh instance, and invoke runs
 * invokeSuspend on that copy at once. A success code stores the response's flags and ad ids in app
 * preferences and then schedules the next splash step. Any other code marks the activity as
 * loading and queues the server-not-responding toast on the UI thread.
 */
package app.splash;

import advertise.AdvertiseConfig;
import advertise.AdvertiseResponse;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import prefs.AppPreference;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import android.os.Handler;
import android.os.Looper;

import com.pelderio.v2ray.app.ui.splash.SplashActivity;

public final class AdvertiseFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create from the lambda's first argument; invokeSuspend casts it to
     * AdvertiseResponse, so any other type fails with a ClassCastException.
     */
    public Object response;
    public final SplashActivity activity;

    public AdvertiseFetch(SplashActivity splashActivity, Continuation completion) {
        super(2, completion);
        this.activity = splashActivity;
    }

    @Override
    public final Continuation create(Object input, Continuation completion) {
        AdvertiseFetch fetch = new AdvertiseFetch(this.activity, completion);
        fetch.response = input;
        return fetch;
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        // The casts fix the argument types: the first argument must be an AdvertiseResponse and
        // the second a Continuation.
        AdvertiseFetch fetch = (AdvertiseFetch) create((AdvertiseResponse) input, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        fetch.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the incoming result holds a failure; with the Unit passed by invoke it does
        // nothing.
        ResultKt.throwOnFailure(result);
        AdvertiseResponse advertiseResponse = (AdvertiseResponse) this.response;
        int code = advertiseResponse.code;
        SplashActivity splashActivity = this.activity;
        // Only 200 and 201 count as success, so a code such as 204 or 500 takes this branch.
        if (code != 200 && code != 201) {
            splashActivity.setLoading(true);
            // Action 4 has no case of its own in SplashRunnable, so it falls to the default branch
            // and shows the long server-not-responding toast.
            splashActivity.runOnUiThread(new SplashRunnable(splashActivity, 4));
        } else {
            // These values must be stored before action 2 or 3 runs, because action 3 reads them.
            AppPreference.IS_IRANIAN_USER.setBoolean(advertiseResponse.iranianUser);
            AppPreference.IS_SMART_CONFIG_ENABLED.setBoolean(advertiseResponse.smartConfigEnabled);
            // The nested config supplies the connected and disconnected smart-ad flags and ids
            // stored below.
            AdvertiseConfig advertiseConfig = advertiseResponse.config;
            AppPreference.IS_CONNECTED_SMART_AD_ENABLED.setBoolean(advertiseConfig.connectedSmartAdEnabled);
            AppPreference.IS_DIS_CONNECTED_SMART_AD_ENABLED.setBoolean(advertiseConfig.disconnectedSmartAdEnabled);
            AppPreference.CONNECTED_SMART_INT_ID.setString(advertiseConfig.connectedIntId);
            AppPreference.DIS_CONNECTED_SMART_INT_ID.setString(advertiseConfig.disconnectedIntId);
            // Immediate responses show the dialog now; otherwise action 3 runs on the main thread
            // after one second.
            if (advertiseResponse.immediate) {
                splashActivity.runOnUiThread(new SplashRunnable(splashActivity, 2));
            } else {
                // A Handler on the main looper runs the step on the UI thread even though this
                // method may run elsewhere.
                new Handler(Looper.getMainLooper()).postDelayed(new SplashRunnable(splashActivity, 3), 1000L);
            }
        }
        return Unit.INSTANCE;
    }
}
