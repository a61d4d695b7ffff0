/*
 * A text view that, when its gravity is exactly CENTER, moves its compound drawables so they sit
 * beside the centred text instead of at the padding edges. It measures the text with the view's
 * paint and subtracts drawable sizes and padding from the view size to find the free space. Half
 * of what is left, minus the drawable padding, becomes the offset. Left and top drawables move by
 * that offset, and right and bottom ones by its negative.
 */
package com.garvebex.drama.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity

class CenterTextView : androidx.appcompat.widget.AppCompatTextView {
    /**
     * Reused on every draw to hold the measured text bounds; each constructor assigns it, because
     * the val has no initializer.
     */
    private val rect: Rect?

    /**
     * When the text is centered, moves the compound drawables so they sit next to the text
     * instead of at the view's edges.
     */
    override fun onDraw(canvas: Canvas) {
        // super.onDraw draws the compound drawables with their current bounds, so bounds set below
        // take effect from the next draw.
        super.onDraw(canvas)
        // Only exactly Gravity.CENTER matches; a gravity combined with other flags leaves the
        // drawables as they are.
        if (this.gravity == Gravity.CENTER) {
            // Measures the whole text as one line with the view's paint.
            paint.getTextBounds(text.toString(), 0, text.toString().length, rect)
            val textWidth = rect!!.width()
            val textHeight = rect!!.height()
            // The array is ordered left, top, right, bottom.
            val drawables: Array<Drawable?> = this.compoundDrawables
            val drawableLeft = drawables[0]
            val drawableTop = drawables[1]
            val drawableRight = drawables[2]
            val drawableBottom = drawables[3]
            // Worked example: width 300, a 24 px left drawable, no right drawable and padding 10
            // on each side give x = 256; a text width of 100 and drawable padding of 8 then give
            // leftMargin = (256 - 100) / 2 - 8 = 70, using integer division.
            val x =
                width - (if ((drawableLeft == null)) 0 else drawableLeft.intrinsicWidth) - (if ((drawableRight == null)) 0 else drawableRight.intrinsicWidth) - paddingLeft - paddingRight
            val leftMargin =
                ((x - textWidth) / 2 - this.compoundDrawablePadding).toInt()
            val y =
                height - (if ((drawableTop == null)) 0 else drawableTop.intrinsicHeight) - (if ((drawableBottom == null)) 0 else drawableBottom.intrinsicHeight) - paddingTop - paddingBottom
            // Does the same calculation on the vertical axis, using drawable heights and the text
            // height.
            val topMargin =
                ((y - textHeight) / 2 - this.compoundDrawablePadding).toInt()

            if (drawableLeft != null) {
                // Shifts the left drawable right by leftMargin and keeps its intrinsic size.
                drawableLeft.setBounds(
                    leftMargin, 0,
                    drawableLeft.intrinsicWidth + leftMargin,
                    drawableLeft.intrinsicHeight
                )
            }

            if (drawableRight != null) {
                // The right drawable uses the negative offset, so it moves toward the text from
                // the other side.
                drawableRight.setBounds(
                    -leftMargin, 0,
                    drawableRight.intrinsicWidth + -leftMargin,
                    drawableRight.intrinsicHeight
                )
            }

            // The top and bottom drawables are shifted vertically in the same mirrored way, by
            // topMargin and its negative.
            if (drawableTop != null) {
                drawableTop.setBounds(
                    0,
                    topMargin,
                    drawableTop.intrinsicWidth,
                    drawableTop.intrinsicHeight + topMargin
                )
            }

            if (drawableBottom != null) {
                drawableBottom.setBounds(
                    0,
                    -topMargin,
                    drawableBottom.intrinsicWidth,
                    drawableBottom.intrinsicHeight + -topMargin
                )
            }
        }
    }

    constructor(context: Context) : super(context) {
        rect = createRect()
    }

    companion object {
        private fun createRect(): Rect {
            return Rect()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        rect = createRect()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        rect = createRect()
    }
}
