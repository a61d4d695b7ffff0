/*
 * Paged request parameters that default to page 1, six items, style 17 and an empty bookIds list.
 */
package com.garvebex.drama.bean.request

class BookDetailCancelRequestBean:BaseRequestParams() {
    var preferenceId: Int? = 0
    var pageNum: Int? = 1
    var pageSize: Int? = 6
    var style: Int? = 17
    var bookIds: MutableList<String> = mutableListOf()
}
