package app.ui.list;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that only opens the info dialog of the given ServerActivity.
 */
public final class ServerActivityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerActivity activity;

    public ServerActivityCoroutine(ServerActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // A new instance per run carries the new completion; the activity reference is shared.
        ServerActivityCoroutine coroutine = new ServerActivityCoroutine(this.activity, completion);
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ServerActivityCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        // Rethrows a failed prior result so the dialog is shown only on success.
        ResultKt.throwOnFailure(result);

        this.activity.showInfoDialog();
        return Unit.INSTANCE;
    }
}
