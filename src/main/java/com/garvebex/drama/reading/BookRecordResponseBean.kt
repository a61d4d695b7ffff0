/*
 * Serializable BaseBean for a reading record: book, content id, chapter order, title, read time
 * and user, all nullable.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class BookRecordResponseBean : BaseBean(), Serializable {
    private var bookId: Long?= null
    private var contentId: String?= null
    private var cOrder: Int?= null
    private var title: String?= null
    private var readTime: Long?= null
    private var userId: String?= null
}
