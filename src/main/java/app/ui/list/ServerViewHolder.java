package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

import bindings.ServerItemBinding;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the views of one server row: name, ping, selection radio and the clickable container.
 */
public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public final TextViewRegular serverName;
    public final TextViewRegular pingText;
    public final RadioButton selectedRadio;
    public final LinearLayout serverLayout;

    public ServerViewHolder(ServerItemBinding binding) {
        // The binding root must be a MaterialCardView, otherwise the cast throws.
        super((MaterialCardView) binding.root);

        // Each field is cast to its widget type and asserted non-null once, so binding does not
        // repeat lookups.
        TextViewRegular tvServerName = (TextViewRegular) binding.serverName;
        Intrinsics.checkNotNullExpressionValue(tvServerName, "tvServerName");
        this.serverName = tvServerName;

        TextViewRegular tvPing = (TextViewRegular) binding.pingText;
        Intrinsics.checkNotNullExpressionValue(tvPing, "tvPing");
        this.pingText = tvPing;

        RadioButton rbSelected = (RadioButton) binding.selectedRadio;
        Intrinsics.checkNotNullExpressionValue(rbSelected, "rbSelected");
        this.selectedRadio = rbSelected;

        // This layout is the click target; the adapter sets its listener.
        LinearLayout llServer = (LinearLayout) binding.serverLayout;
        Intrinsics.checkNotNullExpressionValue(llServer, "llServer");
        this.serverLayout = llServer;
    }
}
