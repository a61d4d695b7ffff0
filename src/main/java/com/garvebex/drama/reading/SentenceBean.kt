/*
 * Serializable BaseBean for a tappable sentence with its text and its start and end positions.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class SentenceBean : BaseBean(), Serializable {
    var content: String = "" //可供点击的句子
    var start: Int = 0 //句子的首字在防和屏幕接口中的占字位置
    var end: Int = 0 //句子的最后一个字在防和屏幕接口中的占字位置
}
