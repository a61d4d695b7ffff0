/*
 * A text view that draws its text with the iconfont.ttf typeface from the app assets.
 */
package com.garvebex.drama.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

class IconFontTextView : androidx.appcompat.widget.AppCompatTextView {
    constructor(context: Context) : super(context) {
        // Each constructor loads the typeface again and stores it in the shared companion field,
        // replacing any earlier one.
        iconTypeface = Typeface.createFromAsset(getContext().assets, "iconfont.ttf")
        this.setTypeface(iconTypeface)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        iconTypeface = Typeface.createFromAsset(getContext().assets, "iconfont.ttf")
        this.setTypeface(iconTypeface)
    }

    companion object {
        private var iconTypeface: Typeface? = null
    }
}
