/*
 * A text view whose glyphs are painted with a linear gradient from startColor to endColor. The
 * colours are read from the GradientTextView styleable, with colour resources as defaults. The
 * shader is rebuilt on each layout pass that changes the view's bounds.
 */
package com.garvebex.drama.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garvebex.drama.R

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatTextView(context, attrs, defStyle) {
    /**
     * Color.RED lasts only until init reads the attributes; a later change to either colour shows
     * only after the next layout change.
     */
    var startColor: Int = Color.RED
    var endColor: Int = Color.RED

    init {
        val typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GradientTextView, 0, 0)

        try {
            // Index 1 of the styleable array gives the start colour and index 0 gives the end
            // colour, each falling back to a colour resource.
            this.startColor =
                typedArray.getColor(1, ContextCompat.getColor(context, R.color.color_FFD876))
            this.endColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.color_F85763))
        } finally {
            // Recycled in finally, so the array is released even if reading a colour throws.
            typedArray.recycle()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The gradient line runs from the top-left corner to half the width at full height; a
            // 200 by 40 view gives a line to (100, 40), and CLAMP extends the end colours beyond
            // it.
            getPaint().setShader(LinearGradient(0f, 0f, width.toFloat() / 2, height.toFloat(), startColor, endColor, Shader.TileMode.CLAMP))
        }
    }
}
