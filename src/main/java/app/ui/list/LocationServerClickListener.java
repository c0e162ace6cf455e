/*
 * Handles a click on a location row or a server row: type picks the branch, and the branch acts on
 * the owner adapter's list at the stored position. A location click flips that location's expanded
 * flag and redraws its row. A server click marks that server selected, redraws its row, and then
 * posts a ServerSelectRunnable to the main thread after 200 ms.
 */
package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.dto.ServerModel;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import locations.LocationAdapter;
import tasks.ServerSelectRunnable;

/**
 * One click handler shared by the location and server lists; type picks the branch and owner is
 * the adapter that built it.
 */
public final class LocationServerClickListener implements View.OnClickListener {
    /**
     * 0 takes the location branch and any other value takes the server branch; owner must be of
     * the matching adapter class, or the cast in onClick throws ClassCastException.
     */
    public final int type;
    public final int position;

    public final RecyclerView.Adapter owner;

    public LocationServerClickListener(RecyclerView.Adapter owner, int position, int type) {
        this.type = type;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: /* locations */
                LocationAdapter locationAdapter = (LocationAdapter) owner;
                Intrinsics.checkNotNullParameter(locationAdapter, "this$0");
                List<LocationModel> locations = locationAdapter.locations;
                int position = this.position;

                // This toggles rather than sets: a collapsed row (false) becomes expanded (true),
                // and the next click collapses it again.
                locations.get(position).setExpanded(!locations.get(position).isExpanded());
                locationAdapter.notifyItemRangeChanged(position, 1, null);
                return;

            default: /* servers */
                ServerAdapter serverAdapter = (ServerAdapter) owner;
                Intrinsics.checkNotNullParameter(serverAdapter, "this$0");
                List<ServerModel> servers = serverAdapter.servers;
                int position2 = this.position;

                // The flag is set to true, not toggled, so clicking the same row again leaves it
                // selected.
                servers.get(position2).setSelected(true);
                serverAdapter.notifyItemRangeChanged(position2, 1, null);
                // The runnable gets the same position and a count of 1, and it runs on the main
                // looper only after this row's redraw has been requested.
                new Handler(Looper.getMainLooper()).postDelayed(new ServerSelectRunnable(position2, 1, serverAdapter), 200L);
                return;
        }
    }
}
