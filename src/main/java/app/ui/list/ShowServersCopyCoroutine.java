package app.ui.list;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import databinding.ActivityServerBinding;
import kotlin.ResultKt;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Same steps as ShowServersCoroutine: reveal the pager and tabs, stop and hide the loading
 * animation, then fill the pager.
 */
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
        // Each run gets its own instance bound to the given completion.
        ShowServersCopyCoroutine coroutine = new ShowServersCopyCoroutine(this.activity, this.servers, completion);
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowServersCopyCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        // Rethrows a failed prior result before any view is changed.
        ResultKt.throwOnFailure(result);

        ServerActivity activity = this.activity;
        // The binding must still exist; each read is asserted non-null and throws if it was
        // cleared.
        ActivityServerBinding binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        ((ViewPager2) binding.getPager()).setVisibility(View.VISIBLE);

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        ((TabLayout) binding.getTabLayout()).setVisibility(View.VISIBLE);

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        ((LottieAnimationView) binding.getLoadingAnimation()).cancelAnimation();

        binding = activity.binding;
        Intrinsics.checkNotNull(binding);
        ((LottieAnimationView) binding.getLoadingAnimation()).setVisibility(View.GONE);

        // The pager is filled only after its views are visible.
        activity.setupViewPager(this.servers);
        return Unit.INSTANCE;
    }
}
