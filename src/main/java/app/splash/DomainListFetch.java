/*
 * Starts an asynchronous download of a domain list for the splash screen, as a Kotlin suspend
 * lambda that takes a coroutine scope. invokeSuspend builds an OkHttp client that resolves names
 * with the system DNS and issues a GET for a fixed URL. It hands the reply to a DomainCallback
 * bound to the activity and returns as soon as the call is queued.
 */
package app.splash;

import callbacks.DomainCallback;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.pelderio.v2ray.app.ui.splash.SplashActivity;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DomainListFetch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SplashActivity activity;

    public DomainListFetch(SplashActivity splashActivity, Continuation completion) {
        super(2, completion);
        this.activity = splashActivity;
    }

    @Override
    public final Continuation create(Object input, Continuation completion) {
        // The scope argument is not stored; only the activity carries over to the new instance.
        return new DomainListFetch(this.activity, completion);
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        DomainListFetch fetch = (DomainListFetch) create((CoroutineScope) input, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        fetch.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // enqueue runs the request on OkHttp's dispatcher threads, so the callback fires off the
        // calling thread, after this method has returned.
        new OkHttpClient().newBuilder().dns(Dns.SYSTEM).build().newCall(new Request.Builder().url("https://raw.githubusercontent.com/example-org/example-repo/main/domain.txt").build()).enqueue(new DomainCallback(this.activity, 12));
        return Unit.INSTANCE;
    }
}
