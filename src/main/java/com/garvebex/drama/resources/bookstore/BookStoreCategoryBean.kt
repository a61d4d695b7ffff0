/*
 * Serializable bookstore category; only name is exposed, while categoryId and site are private.
 */
package com.garvebex.drama.resources.bookstore

import java.io.Serializable

/**
 * 书城分类
 */
class BookStoreCategoryBean : Serializable {
    private var categoryId: Int? = 0

    var name: String? = null
    private var site: Int? = 0
}
