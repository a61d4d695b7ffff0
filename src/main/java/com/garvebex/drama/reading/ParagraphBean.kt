/*
 * Serializable paragraph layout record with index, character range, text and draw position.
 */
package com.garvebex.drama.reading

import android.graphics.RectF
import base.BaseBean
import java.io.Serializable

class ParagraphBean : BaseBean(), Serializable {
    var index: Int = 0 //在段落中的index
    var start: Int = 0
    var end: Int = 0
    var content: String = ""
    var drawX: Float = 0f
    var drawY: Float = 0f
    /**
     * Transient, so serialization skips it; after that the getter builds a fresh empty RectF on
     * first access, under a lock.
     */
    @Transient
    private var commentsIconValue: RectF? = null
    val commentsIcon: RectF
        @Synchronized get() = commentsIconValue ?: RectF().also { commentsIconValue = it }
}
