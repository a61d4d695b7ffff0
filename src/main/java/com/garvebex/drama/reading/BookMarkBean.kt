/*
 * Serializable bookmark; Room generates id on insert while it is 0, and the other fields place the
 * mark within a chapter.
 */
package com.garvebex.drama.reading

import androidx.room.PrimaryKey
import base.BaseBean
import java.io.Serializable

class BookMarkBean : BaseBean(), Serializable {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    private var bookId: String = ""
    var chapterIndex: Int = 0 // 章节的排序号
    var chapterName: String = "" // 章节名称
    var chapterBeforeSize: Long = 0 // 章节名称之前的字节数
    var markIndexInChapter: Long = 0 // 书签在章节中的显示index
    var markName: String = "" // 书签名称
    private var generateTime: Long = 0 // 书签生成的时间
}
