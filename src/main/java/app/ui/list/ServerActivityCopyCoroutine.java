/*
 * A coroutine body that, once launched, calls showInfoDialog on the stored activity and then
 * completes without ever suspending.
 */
package app.ui.list;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import kotlinx.coroutines.CoroutineScope;

public final class ServerActivityCopyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerActivity activity;

    public ServerActivityCopyCoroutine(ServerActivity activity, Continuation completion) {
        // Arity 2 matches invoke's two arguments, the coroutine scope and the continuation.
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each launch gets a fresh instance bound to its own continuation; the only thing shared
        // between instances is the activity reference.
        return new ServerActivityCopyCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        return ((ServerActivityCopyCoroutine) create((CoroutineScope) input, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If resumed with a failed result, this rethrows, so the dialog is not shown.
        ResultKt.throwOnFailure(result);

        this.activity.showInfoDialog();
        return Unit.INSTANCE;
    }
}
