package app.ui.list;

import J4.h0_2;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import l7.w_2;

/**
 * Same as ServerActivityCoroutine: its only work is opening the info dialog.
 */
public final class ServerActivityCopyCoroutine extends T6.j_2 implements a7.p_2 {
    public final ServerActivity activity;

    public ServerActivityCopyCoroutine(ServerActivity activity, R6.d_2 completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final R6.d_2 create(Object value, R6.d_2 completion) {
        // A fresh instance per run holds the new completion.
        ServerActivityCopyCoroutine coroutine = new ServerActivityCopyCoroutine(this.activity, completion);
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ServerActivityCopyCoroutine) create((w_2) p1, (R6.d_2) p2)).invokeSuspend(N6.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        S6.a_2 coroutineSuspended = S6.a_2.COROUTINE_SUSPENDED;
        // Rethrows a failed prior result so the dialog opens only on success.
        h0_2.x(result);

        ServerActivity.showInfoDialog(this.activity);
        return N6.l_2.a;
    }
}
