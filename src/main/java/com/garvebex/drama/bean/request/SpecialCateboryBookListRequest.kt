/*
 * Paged category request that defaults to page 1, ten items per page and category 0.
 */
package com.garvebex.drama.bean.request

import java.io.Serializable

class SpecialCateboryBookListRequest : BaseRequestParams(), Serializable {
    var pageNum: Int = 1
    private var pageSize: Int = 10
    var category: Int = 0
}
