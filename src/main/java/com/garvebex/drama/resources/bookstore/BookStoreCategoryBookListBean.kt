/*
 * Serializable bookstore category with its books; only bookList is public, and it stays null until
 * assigned.
 */
package com.garvebex.drama.resources.bookstore

import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean
import java.io.Serializable
import java.util.ArrayList

/**
 * 书城 分类 书籍列表
 */
class BookStoreCategoryBookListBean : Serializable {
    private var categoryId = 0
    private var categoryName: String? = null
    private var isCheck: Boolean? = false
    var bookList: ArrayList<BookInfoBean>? = null
}
