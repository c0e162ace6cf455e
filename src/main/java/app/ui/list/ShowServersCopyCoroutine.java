/*
 * A coroutine body that switches the server screen from its loading state to the list. It shows
 * the pager and tab layout, stops and hides the loading animation, and then hands the server list
 * to setupViewPager. It does not suspend, and it returns Unit once these steps are done.
 */
package app.ui.list;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import databinding.ActivityServerBinding;
import kotlin.ResultKt;

import android.view.View;

import com.pelderio.v2ray.app.ui.servers.ServerActivity;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ShowServersCopyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ServerActivity activity;
    public final List servers;

    public ShowServersCopyCoroutine(ServerActivity activity, List servers, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.servers = servers;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The new instance carries the same activity and list references over to the fresh
        // continuation.
        return new ShowServersCopyCoroutine(this.activity, this.servers, completion);
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        return ((ShowServersCopyCoroutine) create((CoroutineScope) input, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        ServerActivity activity = this.activity;
        ActivityServerBinding binding = activity.binding;
        // binding is read again and checked before each step. If it is null, the check throws and
        // the later steps, setupViewPager included, do not run.
        Intrinsics.checkNotNull(binding);
        binding.getPager().setVisibility(View.VISIBLE);

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        binding.getTabLayout().setVisibility(View.VISIBLE);

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        binding.getLoadingAnimation().cancelAnimation();

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        binding.getLoadingAnimation().setVisibility(View.GONE);

        // The list is passed on unchanged; the field is a raw List, so its element type is not
        // checked here.
        activity.setupViewPager(this.servers);
        return Unit.INSTANCE;
    }
}
