/*
 * Serializable holder for a remaining countdown time, null until set.
 */
package com.garvebex.drama.resources.user

import java.io.Serializable

class UserCountdownPreferentialBean : Serializable {
    /**
     * 剩余时间
     */
    private var surplusTime: Long? = null
}
