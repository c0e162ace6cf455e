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
 * One click handler shared by the location and server lists; $type picks the branch and owner is
 * the adapter that built it.
 */
public final class LocationServerClickListener implements View.OnClickListener {
    public final int $type;
    public final int position;

    public final RecyclerView.Adapter owner;

    public LocationServerClickListener(RecyclerView.Adapter owner, int position, int type) {
        $type = type;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch ($type) {
            // Type 0 toggles the expanded flag of the location at position and rebinds only that
            // row.
            case 0: /* locations */
                LocationAdapter this$0 = (LocationAdapter) owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                List<LocationModel> locations = this$0.locations;
                int position = this.position;

                locations.get(position).setExpanded(!locations.get(position).isExpanded());
                this$0.notifyItemRangeChanged(position, 1, null);
                return;

            // Any other type marks the server selected, rebinds its row so the radio shows
            // checked, then runs the selection task 200 ms later on the main thread.
            default: /* servers */
                ServerAdapter this$0Class = (ServerAdapter) owner;
                Intrinsics.checkNotNullParameter(this$0Class, "this$0");
                List<ServerModel> servers = this$0Class.servers;
                int position2 = this.position;

                servers.get(position2).setSelected(true);
                this$0Class.notifyItemRangeChanged(position2, 1, null);
                // The delay lets the checked state draw before the task runs; position is captured
                // at construction, so a reordered list would act on the wrong row.
                new Handler(Looper.getMainLooper()).postDelayed(new ServerSelectRunnable(position2, 1, this$0Class), 200L);
                return;
        }
    }
}
