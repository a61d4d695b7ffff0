/*
 * Serializable BaseBean for one chapter's order, content id, title, word count, edit time and book
 * id, all nullable.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class ChapterResponseBean : BaseBean(), Serializable {
    private var sort: Int?= null
    private var cpContentId: String?= null
    private var title: String?= null
    private var wordsCount: Int?= null
    private var editTime: Long?= null
    private var bookId: Int?= null
}
