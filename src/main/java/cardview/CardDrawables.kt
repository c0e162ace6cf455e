package cardview

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.cos

/** A card background: a filled round rect, inset for the shadow padding when asked to. */
class RoundRectDrawable(color: Int, @JvmField var radius: Float) : Drawable() {
    @JvmField var padding = 0f
    @JvmField var insetForPadding = false
    @JvmField var insetForRadius = true
    @JvmField val boundsF = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    /**
     * Null falls back to the current bounds. Call again after changing padding, radius or the
     * inset flags, since draw uses boundsF as last set.
     */
    fun updateBounds(bounds: Rect?) {
        boundsF.set(bounds ?: getBounds())
        if (insetForPadding) {
            // Example: padding 4, radius 8, corner guard on: the sides inset 4 + 0.29 * 8 ≈ 6.34,
            // top and bottom 6 + 2.34 ≈ 8.34.
            boundsF.inset(
                ShadowPadding.calculateHorizontalPadding(padding, radius, insetForRadius),
                ShadowPadding.calculateVerticalPadding(padding, radius, insetForRadius))
        }
    }

    override fun onBoundsChange(bounds: Rect) = updateBounds(bounds)

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(boundsF, radius, radius, paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Always translucent, since the rounded corners leave pixels uncovered whatever the color.
     */
    @Deprecated("Drawable API")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/**
 * The padding a card keeps for its shadow: the shadow size on the sides and 1.5 times it on top
 * and bottom, plus, when corners must not overlap the content, the part of the corner radius
 * outside the inner square ((1 - cos 45°) * radius).
 */
object ShadowPadding {
    private val COS_45 = cos(Math.toRadians(45.0)).toFloat()

    @JvmStatic
    fun calculateHorizontalPadding(maxShadowSize: Float, radius: Float, preventCornerOverlap: Boolean) =
        maxShadowSize + if (preventCornerOverlap) (1 - COS_45) * radius else 0f

    @JvmStatic
    fun calculateVerticalPadding(maxShadowSize: Float, radius: Float, preventCornerOverlap: Boolean) =
        maxShadowSize * 1.5f + if (preventCornerOverlap) (1 - COS_45) * radius else 0f
}
