/*
 * Serializable BaseBean tying a paragraph's text and comment count to its paragraph, chapter and
 * book positions.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class ReaderCommentBean : BaseBean(), Serializable {
    var paragraphContent: String = "" // 段落内容

    var paragraphTotalNum: Int = 0 // 段落总评论数

    var paragraphIndex: Int = 0 //段落index

    var chapterIndex: Int = 0 //章节index

    var bookId: String = ""

    var chapterId: String = ""
}
