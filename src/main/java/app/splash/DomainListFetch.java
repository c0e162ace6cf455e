package app.splash;

import callbacks.DomainCallback;
import common.ResultChecks;
import continuation.Continuation;
import core.UnitValue;
import dns.DnsResolver;
import functions.BinaryFunction;
import scopes.CoroutineScope;
import suspending.SuspendingBlock;
import suspension.SuspendMarker;

import com.pelderio.v2ray.app.ui.splash.SplashActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Starts the domain list download in the background and returns without waiting.
 */
public final class DomainListFetch extends SuspendingBlock implements BinaryFunction {
    public final SplashActivity activity;

    public DomainListFetch(SplashActivity splashActivity, Continuation completion) {
        super(2, completion);
        this.activity = splashActivity;
    }

    @Override
    public final Continuation create(Object input, Continuation completion) {
        return new DomainListFetch(this.activity, completion);
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        // Input is cast to a scope but not used; each call builds a fresh block.
        DomainListFetch fetch = (DomainListFetch) create((CoroutineScope) input, (Continuation) completion);
        UnitValue unit = UnitValue.INSTANCE;
        fetch.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
        ResultChecks.throwOnFailure(result);
        // enqueue is asynchronous, so DomainCallback runs later on an OkHttp worker thread, not
        // the main thread.
        new OkHttpClient().newBuilder().dns(new DnsResolver(7)).build().newCall(new Request.Builder().url("https://raw.githubusercontent.com/example-org/example-repo/main/domain.txt").build()).enqueue(new DomainCallback(this.activity, 12));
        return UnitValue.INSTANCE;
    }
}
