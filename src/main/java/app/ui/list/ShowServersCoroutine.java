package app.ui.list;

import J4.h0_2;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.ui.servers.ServerActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import l7.w_2;
import bindings.ServerItemBinding;

/**
 * Coroutine body that shows the server pager and tabs once the list is ready and stops the loading
 * animation.
 */
public final class ShowServersCoroutine extends T6.j_2 implements a7.p_2 {
    public final List $servers;

    public final ServerActivity activity;

    /**
     * The servers list is kept as given and passed on to setupViewPager unchanged.
     */
    public ShowServersCoroutine(ServerActivity activity, List servers, R6.d_2 completion) {
        super(2, completion);
        this.activity = activity;
        this.$servers = servers;
    }

    @Override
    public final R6.d_2 create(Object value, R6.d_2 completion) {
        // Each run gets a fresh instance with the new completion, as the coroutine machinery
        // expects.
        ShowServersCoroutine coroutine = new ShowServersCoroutine(this.activity, this.$servers, completion);
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowServersCoroutine) create((w_2) p1, (R6.d_2) p2)).invokeSuspend(N6.l_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        S6.a_2 coroutineSuspended = S6.a_2.COROUTINE_SUSPENDED;

        // Rethrows if the previous step ended with a failure, so no UI is touched after an error.
        h0_2.x(result);

        // UI updates
        ServerActivity activity = this.activity;
        // Binding is read again before each step and asserted non-null; it fails if the activity
        // has released its binding.
        ServerItemBinding binding = activity.binding;
        b7.h_2.c(binding);

        ((ViewPager2) binding.selectedRadio).setVisibility(View.VISIBLE);

        binding = activity.binding;
        b7.h_2.c(binding);

        ((TabLayout) binding.serverName).setVisibility(View.VISIBLE);

        binding = activity.binding;
        b7.h_2.c(binding);

        ((LottieAnimationView) binding.pingText).a();

        binding = this.activity.binding;
        b7.h_2.c(binding);

        ((LottieAnimationView) binding.pingText).setVisibility(View.GONE);

        // The pager is filled last, after its container is visible.
        ServerActivity.setupViewPager(activity, this.$servers);
        return N6.l_2.a;
    }
}
