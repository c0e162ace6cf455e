package cardview

import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.cardview.widget.CardView

/** What a card's background logic sees of its card: the background, the card, and the shadow padding to keep. */
class CardViewDelegate(@JvmField val cardBackground: Drawable, @JvmField val cardView: CardView) {
    @JvmField val shadowPadding = Rect()

    /**
     * Replaces all four sides at once; the same Rect instance is kept and reused.
     */
    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) = shadowPadding.set(left, top, right, bottom)
}
