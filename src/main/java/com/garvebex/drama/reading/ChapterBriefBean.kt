/*
 * Serializable chapter summary pairing local and server ids for chapter and book, with order,
 * title, size, offset, edit time and a load flag.
 */
package com.garvebex.drama.reading

import java.io.Serializable

class ChapterBriefBean : Serializable {
    var id: String = ""
    var netId: String = "" // 网络服务器的id
    var bookId: String = ""
    var bookNetId: String = ""
    var sort: Int = 1
    var title: String = ""
    var size: Long = 0
    var beforeSize: Long = 0
    var editTime: Long = 0
    var contentLoadComplete: Boolean = false
}
