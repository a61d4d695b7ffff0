/*
 * Serializable BaseBean holding a channel's id, name, company name and creation time, all
 * nullable.
 */
package com.garvebex.drama.reading

import base.BaseBean
import java.io.Serializable

class BookChannelResponseBean : BaseBean(), Serializable {
    private var channelId: String?= null
    private var channelName: String?= null
    private var companyName: String?= null
    private var createTime: Long?= null
}
