/*
 * Holds the views of one location row, taken from a LocationItemBinding whose root becomes the
 * holder's item view. The constructor copies each view into a final field after a null check. If
 * the binding lacks any of these views, the error is thrown while the holder is built, not later
 * when the row is bound. The label passed with each check names the missing view in the error
 * message.
 */
package app.ui.list;

import kotlin.jvm.internal.Intrinsics;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;

import androidx.recyclerview.widget.RecyclerView;

import listitems.LocationItemBinding;

public final class LocationViewHolder extends RecyclerView.ViewHolder {
    public final TextViewMedium countryName;
    public final ImageView countryFlag;
    public final ImageView collapseButton;
    /**
     * serverList is a RecyclerView inside the row itself, separate from the list that holds this
     * holder.
     */
    public final RecyclerView serverList;
    public final ConstraintLayout locationLayout;
    public final RelativeLayout expandableLayout;
    public final TextViewRegular serverCountText;

    public LocationViewHolder(LocationItemBinding binding) {
        // The root becomes itemView, the view RecyclerView attaches, measures and recycles for
        // this row.
        super(binding.root);

        // Each view is checked against null once.
        TextViewMedium tvCountryName = binding.countryName;
        Intrinsics.checkNotNullExpressionValue(tvCountryName, "tvCountryName");
        this.countryName = tvCountryName;

        ImageView ivCountryFlag = binding.countryFlag;
        Intrinsics.checkNotNullExpressionValue(ivCountryFlag, "ivCountryFlag");
        this.countryFlag = ivCountryFlag;

        ImageView btnCollapse = binding.collapseButton;
        Intrinsics.checkNotNullExpressionValue(btnCollapse, "btnCollapse");
        this.collapseButton = btnCollapse;

        RecyclerView rvServers = binding.serverList;
        Intrinsics.checkNotNullExpressionValue(rvServers, "rvServers");
        this.serverList = rvServers;

        ConstraintLayout llLocation = binding.locationLayout;
        Intrinsics.checkNotNullExpressionValue(llLocation, "llLocation");
        this.locationLayout = llLocation;

        RelativeLayout expandableLayout = binding.expandableLayout;
        Intrinsics.checkNotNullExpressionValue(expandableLayout, "expandableLayout");
        this.expandableLayout = expandableLayout;

        // The binding's serverCount view is kept under the field name serverCountText.
        TextViewRegular txtServerCount = binding.serverCount;
        Intrinsics.checkNotNullExpressionValue(txtServerCount, "txtServerCount");
        this.serverCountText = txtServerCount;
    }
}
