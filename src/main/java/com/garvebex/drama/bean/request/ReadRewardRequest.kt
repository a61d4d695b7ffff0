/*
 * Request parameters with one optional sort value, null until it is set.
 */
package com.garvebex.drama.bean.request

class ReadRewardRequest : BaseRequestParams() {

    var sort: Int? = null
}
