/*
 * Serializable settings for one bookstore tab: its type, how its label is drawn, colors, order and
 * default flag. Only selectTabName is public; the other fields are private with no accessors here.
 */
package com.garvebex.drama.resources.bookstore

import java.io.Serializable

class BookStoreTabBean : Serializable {
    private var id = 0
    private var tabType = 0 //0:固定tab  1:可变tab  2:回到顶部
    private var tabNameType = 0 //0:tab显示的都是文字  1:tab显示的是Lottie动画 (请缓存){jumpUrl}prePic.json 未选中状态  2:tab显示的是Lottie动画 (请缓存){jumpUrl}newPic.json选中状态
    private var jumpUrl: String? = null
    var selectTabName: String? = null
    private var unselectTabName: String? = null
    private var showOrder = 0
    private var selectColor: String? = null
    private var unselectColor: String? = null
    private var isDefault =
        0 // 是否默认，默认只有一个，0不选中，1选中。非默认一组bean。
}
