/*
 * A RecyclerView whose fling caps each velocity component at 3000 pixels per second in either
 * direction before normal fling handling runs, so a fast swipe scrolls no farther than one at the
 * cap.
 */
package com.garvebex.drama.widget.cardBanner.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * Desc: 处理滑动速度过快问题
 */
class CBLoopViewPager : RecyclerView {

    companion object {
        private const val MAX_FLING_VELOCITY = 3000
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Keeps the sign and caps the size, so 5000 becomes 3000, -5000 becomes -3000 and 0 passes
     * through unchanged.
     */
    fun clampVelocity(velocity: Int): Int =
        if (velocity > 0) velocity.coerceAtMost(MAX_FLING_VELOCITY)
        else velocity.coerceAtLeast(-MAX_FLING_VELOCITY)

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        return super.fling(clampVelocity(velocityX), clampVelocity(velocityY))
    }

}
