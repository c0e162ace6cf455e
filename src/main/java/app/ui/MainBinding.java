/*
 * Inflates the main drawer layout and gathers its child views into one immutable holder, so screen
 * code reaches each view through a typed field instead of repeated lookups. inflate looks up each
 * required id in a fixed order, stops at the first one that is absent, and calls the constructor
 * only when every lookup succeeded. Several ids are looked up only to confirm they exist and are
 * kept in no field. rootView and layoutDrawer hold the same DrawerLayout object.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.pelderio.v2ray.app.R;
import com.pelderio.v2ray.app.ui.cv.TextViewBold;
import com.pelderio.v2ray.app.ui.cv.TextViewExtraBold;
import com.pelderio.v2ray.app.ui.cv.TextViewMedium;
import com.pelderio.v2ray.app.ui.cv.TextViewRegular;

import databinding.LayoutHeaderBinding;

public final class MainBinding {
    /**
     * The inflated root; the same object is also stored in layoutDrawer.
     */
    public final DrawerLayout rootView;

    /**
     * Wraps the view with id header in its own binding type rather than holding the raw view.
     */
    public final LayoutHeaderBinding appBarVertical;

    public final ImageView centerIcon;

    public final ImageView everythingIcon;

    public final ImageView gamesIcon;

    /**
     * Typed as a plain View, so callers must cast it to use any method of a more specific type.
     */
    public final View headerBarrier;

    public final DrawerLayout layoutDrawer;

    /**
     * A ConstraintLayout Group; setting its visibility also applies to the views it references in
     * the layout.
     */
    public final Group mainNavigationContentGroup;

    public final ImageView moreIcon;

    public final ConstraintLayout recyclerLayout;

    /**
     * Bound from the layout id lottieAnimation, so the field name differs from the id.
     */
    public final LottieAnimationView scrollIndicatorAnimation;

    public final RecyclerView switcherRecycler;

    public final TextViewMedium tvItemName;

    public final TextViewBold tvStatusText;

    public final TextViewExtraBold tvTitle;

    public final TextViewBold tvToolbarTitle;

    public final TextViewBold tvToolbarTitles;

    public final TextView txtLabel;

    /**
     * Bound from the layout id tvStatusPing, not from an id matching the field name.
     */
    public final TextViewMedium txtSubLabel;

    /**
     * Stores each view as given, with no null checks. inflate passes only non-null views, so any
     * other caller must ensure the same.
     */
    public MainBinding(DrawerLayout rootView, LayoutHeaderBinding appBarVertical,
            ImageView centerIcon, ImageView everythingIcon, ImageView gamesIcon,
            View headerBarrier, DrawerLayout layoutDrawer,
            Group mainNavigationContentGroup, ImageView moreIcon,
            ConstraintLayout recyclerLayout,
            LottieAnimationView scrollIndicatorAnimation,
            RecyclerView switcherRecycler,
            TextViewMedium tvItemName, TextViewBold tvStatusText,
            TextViewExtraBold tvTitle, TextViewBold tvToolbarTitle,
            TextViewBold tvToolbarTitles, TextView txtLabel,
            TextViewMedium txtSubLabel) {
        this.rootView = rootView;
        this.appBarVertical = appBarVertical;
        this.centerIcon = centerIcon;
        this.everythingIcon = everythingIcon;
        this.gamesIcon = gamesIcon;
        this.headerBarrier = headerBarrier;
        this.layoutDrawer = layoutDrawer;
        this.mainNavigationContentGroup = mainNavigationContentGroup;
        this.moreIcon = moreIcon;
        this.recyclerLayout = recyclerLayout;
        this.scrollIndicatorAnimation = scrollIndicatorAnimation;
        this.switcherRecycler = switcherRecycler;
        this.tvItemName = tvItemName;
        this.tvStatusText = tvStatusText;
        this.tvTitle = tvTitle;
        this.tvToolbarTitle = tvToolbarTitle;
        this.tvToolbarTitles = tvToolbarTitles;
        this.txtLabel = txtLabel;
        this.txtSubLabel = txtSubLabel;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so no parent layout params are applied
        // here and the caller must attach rootView itself.
        View rootView = inflater.inflate(R.layout.activity_main_drawer, null, false);
        // Holds the id of the view being checked. After a break it still names the missing view,
        // which the exception message below uses.
        int id;
        // Each step assigns id before its lookup and breaks out of this labelled block on null, so
        // only a complete set of views reaches the constructor call.
        missingId: {
            id = R.id.header;
            // findChildViewById searches the views below rootView, so the root's own id never
            // matches here.
            View appBarVerticalView = ViewBindings.findChildViewById(rootView, id);
            if (appBarVerticalView == null) {
                break missingId;
            }
            LayoutHeaderBinding appBarVertical = new LayoutHeaderBinding(appBarVerticalView);

            id = R.id.drawerHeaderBarrier;
            // The cast only shapes the null check and this view is not kept. Views checked this
            // way must still exist, or inflate throws.
            if ((Barrier) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.centerIcon;
            ImageView centerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (centerIcon == null) {
                break missingId;
            }

            id = R.id.everythingIcon;
            ImageView everythingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (everythingIcon == null) {
                break missingId;
            }

            id = R.id.gamesIcon;
            ImageView gamesIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (gamesIcon == null) {
                break missingId;
            }

            id = R.id.drawerContentLayout;
            if ((LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.drawerMenuLayout;
            if ((LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.headerBarrier;
            View headerBarrier = ViewBindings.findChildViewById(rootView, id);
            if (headerBarrier == null) {
                break missingId;
            }

            // The drawer needs no lookup because it is the inflated root. The cast throws
            // ClassCastException if the layout's root is not a DrawerLayout.
            DrawerLayout layoutDrawer = (DrawerLayout) rootView;

            id = R.id.mainNavigationContentGroup;
            Group mainNavigationContentGroup = (Group) ViewBindings.findChildViewById(rootView, id);
            if (mainNavigationContentGroup == null) {
                break missingId;
            }

            id = R.id.drawerStartIcon;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.drawerEndIcon;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.moreIcon;
            ImageView moreIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (moreIcon == null) {
                break missingId;
            }

            id = R.id.ivClose;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.drawerLogo;
            if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.recyclerLayout;
            ConstraintLayout recyclerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (recyclerLayout == null) {
                break missingId;
            }

            id = R.id.lottieAnimation;
            LottieAnimationView scrollIndicatorAnimation =
                    (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (scrollIndicatorAnimation == null) {
                break missingId;
            }

            id = R.id.drawerItemsLayout;
            if ((LinearLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.switcherLayout;
            if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.switcherRecycler;
            RecyclerView switcherRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (switcherRecycler == null) {
                break missingId;
            }

            id = R.id.tvDrawerTitle;
            if ((TextViewBold) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.tvDrawerSubtitle;
            if ((TextViewBold) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.tvItemName;
            TextViewMedium tvItemName = (TextViewMedium) ViewBindings.findChildViewById(rootView, id);
            if (tvItemName == null) {
                break missingId;
            }

            id = R.id.tvStatusText;
            TextViewBold tvStatusText = (TextViewBold) ViewBindings.findChildViewById(rootView, id);
            if (tvStatusText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextViewExtraBold tvTitle = (TextViewExtraBold) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvToolbarTitle;
            TextViewBold tvToolbarTitle = (TextViewBold) ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitle == null) {
                break missingId;
            }

            id = R.id.tvToolbarSubtitle;
            if ((TextViewRegular) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.tvToolbarTitles;
            TextViewBold tvToolbarTitles = (TextViewBold) ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarTitles == null) {
                break missingId;
            }

            id = R.id.txtLabel;
            TextView txtLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (txtLabel == null) {
                break missingId;
            }

            id = R.id.tvStatusPing;
            TextViewMedium txtSubLabel = (TextViewMedium) ViewBindings.findChildViewById(rootView, id);
            if (txtSubLabel == null) {
                break missingId;
            }
            // layoutDrawer is passed twice, filling both the rootView and the layoutDrawer fields.
            return new MainBinding(layoutDrawer, appBarVertical, centerIcon, everythingIcon,
                    gamesIcon, headerBarrier, layoutDrawer, mainNavigationContentGroup, moreIcon,
                    recyclerLayout, scrollIndicatorAnimation, switcherRecycler, tvItemName,
                    tvStatusText, tvTitle, tvToolbarTitle, tvToolbarTitles, txtLabel, txtSubLabel);
        }
        // Reached only through a break. getResourceName turns the last assigned id into its full
        // name, such as '<package>:id/centerIcon', for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        // A layout that lacks a required view is reported as a NullPointerException rather than an
        // inflation error.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
