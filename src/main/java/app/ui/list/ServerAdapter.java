/*
 * Feeds a list of servers to a RecyclerView, inflating a server_item layout per row and filling in
 * the name, ping and selection from the ServerModel at each position. Each bound row gets a
 * LocationServerClickListener with type 1, so its clicks go to that listener's server branch,
 * which updates this adapter's list and rows. context and servers are public fields that must be
 * set before the list is shown: getItemCount reads servers, and onCreateViewHolder inflates with
 * context.
 */
package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

import bindings.ServerItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pelderio.v2ray.app.R;
import com.pelderio.v2ray.app.dto.LocationModel;
import com.pelderio.v2ray.app.dto.ServerModel;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

public final class ServerAdapter extends RecyclerView.Adapter {
    public Context context;
    public LocationModel location;
    public List<ServerModel> servers;

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerViewHolder viewHolder = (ServerViewHolder) holder;
        try {
            viewHolder.serverName.setText(this.servers.get(position).getName());
            viewHolder.pingText.setText(this.servers.get(position).getPing());
            viewHolder.selectedRadio.setChecked(this.servers.get(position).isSelected());

            // Type 1 selects the server branch. The position is fixed at bind time, and rebinding
            // the row replaces the listener.
            viewHolder.serverLayout.setOnClickListener(new LocationServerClickListener(this, position, 1));
        } catch (Exception e) {
            // a row that fails to bind is left as it is
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // This inflates with the adapter's context field rather than the parent's, so a null
        // context fails here.
        View view = LayoutInflater.from(context).inflate(R.layout.server_item, parent, false);
        // viewId is advanced to each ID just before that ID is looked up, so when a lookup returns
        // null it still holds the missing ID. For example, if llServer and rbSelected are found
        // but tvPing is missing, the exception names tvPing.
        int viewId = R.id.llServer;

        LinearLayout llServer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llServer);
        if (llServer != null) {
            viewId = R.id.rbSelected;
            RadioButton rbSelected = (RadioButton) ViewBindings.findChildViewById(view, R.id.rbSelected);

            if (rbSelected != null) {
                viewId = R.id.tvPing;
                TextViewRegular tvPing = (TextViewRegular) ViewBindings.findChildViewById(view, R.id.tvPing);

                if (tvPing != null) {
                    viewId = R.id.tvServerName;
                    TextViewRegular tvServerName = (TextViewRegular) ViewBindings.findChildViewById(view, R.id.tvServerName);

                    if (tvServerName != null) {
                        ServerItemBinding binding = new ServerItemBinding((MaterialCardView) view, llServer, rbSelected, tvPing, tvServerName, 11);
                        return new ServerViewHolder(binding);
                    }
                }
            }
        }
        // This is reached only when one of the four lookups returned null.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
