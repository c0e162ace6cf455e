/*
 * A coroutine body that calls showInfoDialog on the stored activity when it runs, and returns Unit
 * without suspending.
 */
package app.ui.list;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import kotlinx.coroutines.CoroutineScope;

public final class ServerActivityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerActivity activity;

    public ServerActivityCoroutine(ServerActivity activity, Continuation completion) {
        // The 2 is the function arity: invoke takes a scope and a continuation.
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Only the activity reference is copied into the new instance, which is tied to the given
        // continuation.
        return new ServerActivityCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        // The input must be a CoroutineScope, or the cast throws before the body runs.
        return ((ServerActivityCoroutine) create((CoroutineScope) input, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, before the activity is touched.
        ResultKt.throwOnFailure(result);

        this.activity.showInfoDialog();
        return Unit.INSTANCE;
    }
}
