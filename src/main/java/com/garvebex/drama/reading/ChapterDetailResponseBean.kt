/*
 * Serializable BaseBean carrying one chapter's content text with its book id, content id and word
 * count.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class ChapterDetailResponseBean : BaseBean(), Serializable {
    private var bookId: Int?= null
    private var cpContentId: String?= null
    private var content: String?= null
    private var wordsCount: Int?= null
}
