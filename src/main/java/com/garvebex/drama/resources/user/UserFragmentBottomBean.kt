/*
 * Serializable wrapper for a list of bottom entries; each entry has a message tag, a red-dot flag,
 * a title and an icon URL, all null until set.
 */
package com.garvebex.drama.resources.user

import java.io.Serializable

class UserFragmentBottomBean : Serializable {
    private var list: List<ListBean>? = null

    class ListBean {
        private var tag: String? = null //0-专属dot消息， 1- 礼物提醒dot消息 -1 无消息
        private var isRed // 1:有消息 0：无消息
                : Int? = null
        private var bottomTitle //底部标题1
                : String? = null
        private var imageUrl // 底部icon
                : String? = null
    }
}
