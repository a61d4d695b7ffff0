/*
 * Serializable book summary for reading: ids, title, cover, price and order. Strings default to
 * empty rather than null, sort starts at 1 and from at -1.
 */
package com.garvebex.drama.resources.libraries.bookdetails

import java.io.Serializable

class ReadeBookBean : Serializable {
    var bookId: String = ""
    var bookTitle: String = ""
    var price = 0
    private var intro: String = "" // 简介
    var cover: String = ""
    var sort = 1 // 排序
    var contentId: String = ""
    private var writingProcess // 0连载中、1有存稿、2完结
            = 0
    var from: Int = -1
    private var isCollect // 0 false  1 true
            = 0
    private var sold = 0 // 累计销量
}
