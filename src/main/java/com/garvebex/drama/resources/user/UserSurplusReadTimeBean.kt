/*
 * Serializable holder for remaining reading minutes, remaining reward count and a task-finished
 * flag, each null until set.
 */
package com.garvebex.drama.resources.user

import java.io.Serializable

/**
 * 剩余阅读时间/剩余奖励次数
 */
class UserSurplusReadTimeBean : Serializable {
    private var surplusReadTime // 阅读时间(分钟)
            : Int? = null
    private var rewardCount // 剩余次数
            : Int? = null
    private var isFinish // 阅读奖励任务是否全部完成
            : Int? = null
}
