/*
 * Serializable recommended-book record in which every field is nullable and starts as null, so
 * readers must handle missing values.
 */
package com.garvebex.drama.bean

import java.io.Serializable

//荐书book
class BookRecommendationBean:Serializable {
    var authorName: String? = null
    var bookId: String? = null
    var bookIntro: String? = null
    var bookTitle: String? = null
    var coverUrl: String? = null
    var writingProcess: Int? = null
}
