/*
 * Serializable ad-slot configuration that holds IDs, image and jump addresses, display flags and
 * up to three position/type pairs. Strings default to empty and numbers to 0, so a freshly built
 * instance has no null primitives.
 */
package com.garvebex.drama.bean

import util.ListUtils
import java.io.Serializable

class ADConfigBean : Serializable {
    var adAppId: String? = ""

    //广告跳转链接
    var adImageJump: String? = ""

    //广告展示图片的地址
    var adImageUrl: String? = ""
    var adPosition: Int = 0
    //广告展示的位置ID

    //有三种枚举展示 开屏广告 独立广告 空闲时间广告
    var adPositionId: String? = ""

    //广告展示图片上的样式
    var adStyle: Int = 0

    /**
     * Starts from ListUtils.emptyList() and holds nullable AdTypeLists entries, so callers check
     * both the list and each element.
     */
    var adTypeLists: MutableList<AdTypeLists?>? = ListUtils.emptyList()
    var adTypeName: String? = ""
    var ad_type: Int = 0
    var appId: String? = ""
    var appName: String? = ""
    var channelId: String? = ""
    var createtime: String? = ""
    var description: String? = ""
    var id: Int = 0
    //是否要关闭
    var isClose: Int = 0
    var isJumpWxClient: Int = 0
    var secondAdPositionId: String? = ""

    var secondAdType: Int = 0
    var title: String? = ""

    var thirdAdPositionId: String? = ""
    var thirdAdType: Int = 0
    var adExtra: String = ""

    /**
     * Position codes are splash 2, independent 1 and idle-time 3. Only POSITION_SPLASH can be read
     * outside the class, and as a var it can be reassigned.
     */
    companion object {
        //开屏广告
        var POSITION_SPLASH = 2

        //独立广告
        private var POSITION_INDEPENCE = 1

        //空闲时间广告
        private const val POSITION_SPACE_TIME_SPLASH = 3
    }
}
