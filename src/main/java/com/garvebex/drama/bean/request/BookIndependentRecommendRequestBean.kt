/*
 * Request parameters carrying one optional bookId, which is private and starts as null.
 */
package com.garvebex.drama.bean.request

class BookIndependentRecommendRequestBean : BaseRequestParams() {
    private var bookId: String? = null
}
