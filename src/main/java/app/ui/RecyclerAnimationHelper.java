/*
 * Starts add, remove and move animations for RecyclerView items through its DefaultItemAnimator,
 * choosing for each item between fading and sliding by comparing its positions before and after
 * layout. Both methods mark the holder as not recyclable before animating. When an animation was
 * queued, they post runPendingAnimations to the next animation frame. The item animator must be a
 * DefaultItemAnimator, or the casts fail.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;



/**
 * Runs appearance and disappearance animations for items of a {@link RecyclerView}.
 */
public final class RecyclerAnimationHelper {
    public final RecyclerView recyclerView;

    public RecyclerAnimationHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void animateAppearance(
            ViewHolder viewHolder,
            ItemHolderInfo preLayoutInfo,
            ItemHolderInfo postLayoutInfo) {
        RecyclerView recyclerView = this.recyclerView;
        recyclerView.getClass();
        // Kept out of recycling while its animation is queued or running.
        viewHolder.setIsRecyclable(false);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        boolean started = false;
        // No pre-layout info, or the same left and top, counts as a new item, which starts
        // invisible and fades in. Otherwise it slides, for example from (0,100) to (0,200).
        if (preLayoutInfo == null || (preLayoutInfo.left == postLayoutInfo.left && preLayoutInfo.top == postLayoutInfo.top)) {
            viewHolder.itemView.setAlpha(0.0f);
            animator.animateAdd(viewHolder);
            started = true;
        } else {
            started = animator.animateMove(viewHolder, preLayoutInfo.left, preLayoutInfo.top, postLayoutInfo.left, postLayoutInfo.top);
        }
        if (started) {
            recyclerView.postOnAnimation(animator::runPendingAnimations);
        }
    }

    public void animateDisappearance(
            ViewHolder viewHolder,
            ItemHolderInfo preInfo,
            ItemHolderInfo postInfo) {
        RecyclerView recyclerView = this.recyclerView;
        viewHolder.setIsRecyclable(false);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        animator.getClass();
        int oldLeft = preInfo.left;
        int oldTop = preInfo.top;
        View view = viewHolder.itemView;
        // Without post-layout info, the view's current position is used as the end point.
        int left = postInfo == null ? view.getLeft() : postInfo.left;
        int top = postInfo == null ? view.getTop() : postInfo.top;
        boolean started;
        // An item with no adapter position, or one that did not move, fades out. Otherwise it is
        // laid out at its new spot first and then moved there from its old one.
        if (viewHolder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION || (oldLeft == left && oldTop == top)) {
            animator.animateRemove(viewHolder);
            started = true;
        } else {
            view.layout(left, top, view.getWidth() + left, view.getHeight() + top);
            started = animator.animateMove(viewHolder, oldLeft, oldTop, left, top);
        }
        if (started) {
            recyclerView.postOnAnimation(animator::runPendingAnimations);
        }
    }

    /**
     * The LinearLayoutCompat argument is not kept.
     */
    public RecyclerAnimationHelper(LinearLayoutCompat compat, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
