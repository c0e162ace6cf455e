/*
 * Holds the four views of one server row, copied from a ServerItemBinding whose root becomes the
 * item view. ServerAdapter reads these fields when it binds a row and attaches its click listener
 * to serverLayout.
 */
package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

import bindings.ServerItemBinding;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pelderio.v2ray.app.ui.cv.TextViewRegular;

import androidx.recyclerview.widget.RecyclerView;

public final class ServerViewHolder extends RecyclerView.ViewHolder {
    public final TextViewRegular serverName;
    public final TextViewRegular pingText;
    public final RadioButton selectedRadio;
    public final LinearLayout serverLayout;

    public ServerViewHolder(ServerItemBinding binding) {
        super(binding.root);

        // Each field is asserted non-null once, so binding does not repeat lookups.
        TextViewRegular tvServerName = binding.serverName;
        // A null view throws here, while onCreateViewHolder builds the holder, and the label names
        // that view in the message.
        Intrinsics.checkNotNullExpressionValue(tvServerName, "tvServerName");
        this.serverName = tvServerName;

        TextViewRegular tvPing = binding.pingText;
        Intrinsics.checkNotNullExpressionValue(tvPing, "tvPing");
        this.pingText = tvPing;

        RadioButton rbSelected = binding.selectedRadio;
        Intrinsics.checkNotNullExpressionValue(rbSelected, "rbSelected");
        this.selectedRadio = rbSelected;

        // serverLayout is the view that ServerAdapter makes respond to row clicks.
        LinearLayout llServer = binding.serverLayout;
        Intrinsics.checkNotNullExpressionValue(llServer, "llServer");
        this.serverLayout = llServer;
    }
}
