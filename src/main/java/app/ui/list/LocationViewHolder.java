package app.ui.list;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;

import x0.W_2;

import listitems.LocationItemBinding;

/**
 * Holds the views of one location row, taken from its binding once so binding does not repeat
 * lookups.
 */
public final class LocationViewHolder extends W_2 {
    public final TextViewMedium countryName;
    public final ImageView countryFlag;
    public final ImageView collapseButton;
    public final RecyclerView serverList;
    public final ConstraintLayout locationLayout;
    public final RelativeLayout expandableLayout;
    public final TextViewRegular serverCountText;

    public LocationViewHolder(LocationItemBinding binding) {
        // The binding root must be a ConstraintLayout, otherwise this cast throws before any field
        // is set.
        super((ConstraintLayout) binding.root);

        // Each view is cast to its declared widget type and checked against null; a layout whose
        // views have different types fails here.
        TextViewMedium tvCountryName = (TextViewMedium) binding.countryName;
        b7.h_2.e("tvCountryName", tvCountryName);
        this.countryName = tvCountryName;

        ImageView ivCountryFlag = (ImageView) binding.countryFlag;
        b7.h_2.e("ivCountryFlag", ivCountryFlag);
        this.countryFlag = ivCountryFlag;

        ImageView btnCollapse = (ImageView) binding.collapseButton;
        b7.h_2.e("btnCollapse", btnCollapse);
        this.collapseButton = btnCollapse;

        RecyclerView rvServers = (RecyclerView) binding.serverList;
        b7.h_2.e("rvServers", rvServers);
        this.serverList = rvServers;

        ConstraintLayout llLocation = (ConstraintLayout) binding.locationLayout;
        b7.h_2.e("llLocation", llLocation);
        this.locationLayout = llLocation;

        // The expandable part and the nested server list are kept separately so a row can show or
        // hide its servers without rebuilding.
        RelativeLayout expandableLayout = (RelativeLayout) binding.expandableLayout;
        b7.h_2.e("expandableLayout", expandableLayout);
        this.expandableLayout = expandableLayout;

        TextViewRegular txtServerCount = (TextViewRegular) binding.serverCount;
        b7.h_2.e("txtServerCount", txtServerCount);
        this.serverCountText = txtServerCount;
    }
}
