package app.ui.list;

import bindings.ServerItemBinding;
import J4.h0_2;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import l7.w_2;

/**
 * Same steps as ShowServersCoroutine: reveal the pager and tabs, stop and hide the loading
 * animation, then fill the pager.
 */
public final class ShowServersCopyCoroutine extends T6.j_2 implements a7.p_2 {
    public final ServerActivity activity;
    public final List servers;

    public ShowServersCopyCoroutine(ServerActivity activity, List servers, R6.d_2 completion) {
        super(2, completion);
        this.activity = activity;
        this.servers = servers;
    }

    @Override
    public final R6.d_2 create(Object value, R6.d_2 completion) {
        // Each run gets its own instance bound to the given completion.
        ShowServersCopyCoroutine coroutine = new ShowServersCopyCoroutine(this.activity, this.servers, completion);
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowServersCopyCoroutine) create((w_2) p1, (R6.d_2) p2)).invokeSuspend(N6.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        S6.a_2 coroutineSuspended = S6.a_2.COROUTINE_SUSPENDED;

        // Rethrows a failed prior result before any view is changed.
        h0_2.x(result);

        ServerActivity activity = this.activity;
        // The binding must still exist; each read is asserted non-null and throws if it was
        // cleared.
        ServerItemBinding binding = activity.binding;
        b7.h_2.c(binding);
        ((ViewPager2) binding.selectedRadio).setVisibility(View.VISIBLE);

        binding = activity.binding;
        b7.h_2.c(binding);
        ((TabLayout) binding.serverName).setVisibility(View.VISIBLE);

        binding = activity.binding;
        b7.h_2.c(binding);
        ((LottieAnimationView) binding.pingText).a();

        binding = activity.binding;
        b7.h_2.c(binding);
        ((LottieAnimationView) binding.pingText).setVisibility(View.GONE);

        // The pager is filled only after its views are visible.
        ServerActivity.setupViewPager(activity, this.servers);
        return N6.l_2.a;
    }
}
