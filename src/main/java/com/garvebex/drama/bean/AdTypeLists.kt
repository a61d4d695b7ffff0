/*
 * Serializable entry of ADConfigBean.adTypeLists giving one ad type's position, exposure values
 * and sort order.
 */
package com.garvebex.drama.bean

import java.io.Serializable

class AdTypeLists : Serializable{
    var adPosition: String? = ""
    var adPositionId: String? = ""
    var adType: String? = ""
    var alreadyExposure: Int = 0
    var exposure: String = ""
    var sort: Int = 0
}
