/*
 * Holds one sign-in flag for rotating sign-in info; equals, hashCode and toString depend on isSign
 * alone, which starts at 0.
 */
package com.garvebex.drama.resources.user

/**
 * 轮播签到信息
 */
class UserCycleSignInfoBean {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserCycleSignInfoBean) return false
        val that = other
        return isSign == that.isSign
    }

    override fun hashCode(): Int {
        return isSign.hashCode()
    }

    override fun toString(): String {
        return "UserCycleSignInfoBean(" +
                "isSign=" + isSign +
                ")"
    }

    private var isSign = 0
}
