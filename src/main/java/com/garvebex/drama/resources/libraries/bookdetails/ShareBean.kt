/*
 * Serializable share payload: platform, ids, title, text, links and image URL, all private and
 * null until set. SHARE_TYPE_READING is the constant 1.
 */
package com.garvebex.drama.resources.libraries.bookdetails

import java.io.Serializable

class ShareBean : Serializable {
    private var platform: String? = null // 分享平台
    private var shard_id: String? = null // 书id
    private var bookId: String? = null // 章节id
    private var title: String? = null
    private var titleUrl: String? = null
    private var text: String? = null
    private var url: String? = null
    private var img_url: String? =
        null

    companion object {
        const val SHARE_TYPE_READING = 1
    }
}
