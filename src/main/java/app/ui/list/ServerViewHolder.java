package app.ui.list;

import bindings.ServerItemBinding;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pelderio.v2ray.app.ui.cv.TextViewRegular;
import com.google.android.material.card.MaterialCardView;

import x0.W_2;

/**
 * Holds the views of one server row: name, ping, selection radio and the clickable container.
 */
public final class ServerViewHolder extends W_2 {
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
        b7.h_2.e("tvServerName", tvServerName);
        this.serverName = tvServerName;

        TextViewRegular tvPing = (TextViewRegular) binding.pingText;
        b7.h_2.e("tvPing", tvPing);
        this.pingText = tvPing;

        RadioButton rbSelected = (RadioButton) binding.selectedRadio;
        b7.h_2.e("rbSelected", rbSelected);
        this.selectedRadio = rbSelected;

        // This layout is the click target; the adapter sets its listener.
        LinearLayout llServer = (LinearLayout) binding.serverLayout;
        b7.h_2.e("llServer", llServer);
        this.serverLayout = llServer;
    }
}
