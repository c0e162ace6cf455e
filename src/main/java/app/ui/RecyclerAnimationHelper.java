package app.ui;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import geometry.ItemBounds;

import listview.ItemHolder;
import listview.ListItemAnimator;

/**
 * Runs appearance and disappearance animations for items of a {@link RecyclerView}.
 */
public final class RecyclerAnimationHelper {
    public final RecyclerView recyclerView;

    public RecyclerAnimationHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * An item with no pre-layout bounds, or one that has not moved, fades in from alpha 0 as a
     * pending addition; otherwise it animates from its old position to its new one.
     */
    public void animateAppearance(
            ItemHolder viewHolder,
            ItemBounds preLayoutInfo,
            ItemBounds postLayoutInfo) {
        RecyclerView recyclerView = this.recyclerView;
        // getClass() acts as a null check on the view.
        recyclerView.getClass();
        // The holder is kept out of recycling while its animation is pending.
        viewHolder.setRecyclable(false);
        ListItemAnimator animator = (ListItemAnimator) recyclerView.j0;
        boolean started = false;
        if (preLayoutInfo == null || (preLayoutInfo.left == postLayoutInfo.left && preLayoutInfo.top == postLayoutInfo.top)) {
            animator.resetAnimation(viewHolder);
            viewHolder.itemView.setAlpha(0.0f);
            animator.pendingAdditions.add(viewHolder);
            started = true;
        } else {
            started = animator.animateMove(viewHolder, preLayoutInfo.left, preLayoutInfo.top, postLayoutInfo.left, postLayoutInfo.top);
        }
        if (started) {
            recyclerView.V();
        }
    }

    public void animatePersistence(
            ItemHolder viewHolder,
            ItemBounds preInfo,
            ItemBounds postInfo) {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.e.l(viewHolder);
        recyclerView.f(viewHolder);
        viewHolder.setRecyclable(false);
        ListItemAnimator animator = (ListItemAnimator) recyclerView.j0;
        animator.getClass();
        int oldLeft = preInfo.left;
        int oldTop = preInfo.top;
        View view = viewHolder.itemView;
        // Without post-layout bounds, the view's current position is the target.
        int left = postInfo == null ? view.getLeft() : postInfo.left;
        int top = postInfo == null ? view.getTop() : postInfo.top;
        boolean started;
        // Removed items, or items that did not move, are queued as pending removals.
        if (viewHolder.isRemoved() || (oldLeft == left && oldTop == top)) {
            animator.resetAnimation(viewHolder);
            animator.pendingRemovals.add(viewHolder);
            started = true;
        } else {
            // Lays the view out at its new position, keeping its size, before the move is animated
            // from the old offsets.
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            started = animator.animateMove(viewHolder, oldLeft, oldTop, left, top);
        }
        // The follow-up call runs only when an animation was queued.
        if (started) {
            recyclerView.V();
        }
    }

    public RecyclerAnimationHelper(LinearLayoutCompat compat, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
