/*
 * A coroutine body that ends the server screen's loading state. It makes the pager and tab layout
 * visible, cancels and hides the loading animation, and then fills the pager from the stored
 * server list by calling setupViewPager. The whole body runs in one go without suspending and
 * returns Unit.
 */
package app.ui.list;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;

import android.view.View;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import databinding.ActivityServerBinding;

public final class ShowServersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List servers;

    public final ServerActivity activity;

    public ShowServersCoroutine(ServerActivity activity, List servers, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.servers = servers;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The copy keeps both the activity and the server list references for the new
        // continuation.
        return new ShowServersCoroutine(this.activity, this.servers, completion);
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        return ((ShowServersCoroutine) create((CoroutineScope) input, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // UI updates
        ServerActivity activity = this.activity;
        ActivityServerBinding binding = activity.binding;
        // A null binding throws at this check. Because a check is repeated before each step, a
        // step that already ran stays applied when a later check throws.
        Intrinsics.checkNotNull(binding);

        binding.getPager().setVisibility(View.VISIBLE);

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);

        binding.getTabLayout().setVisibility(View.VISIBLE);

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);

        // The animation is cancelled first and then set to GONE in the next step.
        binding.getLoadingAnimation().cancelAnimation();

        binding = this.activity.binding;
        Intrinsics.checkNotNull(binding);

        binding.getLoadingAnimation().setVisibility(View.GONE);

        // This runs only after all four view changes above have gone through.
        activity.setupViewPager(this.servers);
        return Unit.INSTANCE;
    }
}
