/*
 * Module-list request whose moduleId, tabId, mid and page copy preferenceId's 0 only at
 * construction and do not follow it afterwards.
 */
package com.garvebex.drama.bean.request

import java.io.Serializable

class BookStoreMoudleListRequest : BaseRequestParams(), Serializable {
    var preferenceId: Int? = 0
    var moduleId: Int? = preferenceId
    var tabId: Int? = moduleId
    var mid: Int? = tabId
    var page: Int? = mid
    var pageNum: Int? = null
    var pageSize: Int? = null
}
