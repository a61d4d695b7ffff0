/*
 * Request parameters carrying a read time as a Long, zero by default.
 */
package com.garvebex.drama.bean.request

class UserReadTimeRequest : BaseRequestParams() {
    var readTime: Long = 0
}
