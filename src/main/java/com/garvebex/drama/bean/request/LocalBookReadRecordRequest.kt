/*
 * Private request fields id, spend and hash_key, which start as 0, 0.0 and null.
 */
package com.garvebex.drama.bean.request

class LocalBookReadRecordRequest : BaseRequestParams() {
    // 本地书籍时长上传
    private var id: Int? = 0
    private var spend: Double? = 0.0

    private var hash_key: String? = null
}
