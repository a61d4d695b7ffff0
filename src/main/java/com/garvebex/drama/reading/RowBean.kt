/*
 * Serializable record for one laid-out line of text: characters, source paragraph, range,
 * justification spacing, per-character widths, line spacing and title flag.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class RowBean : BaseBean(), Serializable {
    var content: String = ""
    var paragraph: Int = 0
    var start: Int = 0
    var end: Int = 0 // 本行包含字的总数
    var extraSpace: Float = 0f // 文字为两端对齐时，文字间预留的空格大小
    var charsWidth: List<Float> = mutableListOf() // 从屏幕左边到当前字占的宽度，包含当前字自身
    var lineSpaceMultiple: Int = 1 // 行距倍数
    var isTitle: Boolean = false // 是否是标题
}
