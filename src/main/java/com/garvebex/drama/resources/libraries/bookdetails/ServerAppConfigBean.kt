/*
 * Serializable server ad settings: the book ids with ad slots and two ad switches. equals,
 * hashCode and toString all use the same three fields, so two configs holding equal values compare
 * equal.
 */
package com.garvebex.drama.resources.libraries.bookdetails

import java.io.Serializable

class ServerAppConfigBean : Serializable {
    private var adBookIds // 广告蹲点书籍Ids
            : List<Int>? = null
    private var readPageIndependentAdNum // 阅读界面独立蹲点广告开关
            = 0
    private var readStartShowAdNum // 进入阅读界面强制显示广告开关
            = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerAppConfigBean) return false
        // List equality compares elements in order, so the same ids in a different order make two
        // configs unequal.
        if (adBookIds != other.adBookIds) return false
        if (readPageIndependentAdNum != other.readPageIndependentAdNum) return false
        if (readStartShowAdNum != other.readStartShowAdNum) return false
        return true
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for a null list, and each step multiplies
        // by 31 before adding the next field.
        var result = adBookIds.hashCode()
        result = 31 * result + readPageIndependentAdNum.hashCode()
        result = 31 * result + readStartShowAdNum.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServerAppConfigBean(" +
                "adBookIds=" + adBookIds + ", " +
                "readPageIndependentAdNum=" + readPageIndependentAdNum + ", " +
                "readStartShowAdNum=" + readStartShowAdNum +
                ")"
    }
}
