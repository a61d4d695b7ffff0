/*
 * Grid decoration that gives a RecyclerView equal gaps between columns and gaps between rows,
 * using dp sizes that init converts to pixels.
 */
package com.garvebex.drama.config.adapter.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.DisplayHelper

/**
 * 网格分割线，横向的间隔和竖向的间隔
 */
class ItemDividerDecoration(val horizontal: Int = 0,
                            val vertical: Int = 0, val column: Int = 1) : RecyclerView.ItemDecoration() {
    private val horizontalSpace: Int
    private val verticalSpace: Int

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Each item splits averageWidth between its left and right offsets. For example, with 3
        // columns and spacing 10, averageWidth is 13, the left offsets are 10, 7 and 4 and the
        // right offsets are 3, 6 and 9, so each inner gap is 10.
        val totalWidth = horizontalSpace * (column + 1)
        val averageWidth = totalWidth / column
        val childLayoutPosition = parent.getChildLayoutPosition(view)
        val targetCol = childLayoutPosition / column
        val targetRow = childLayoutPosition % column
        val left = horizontalSpace + (horizontalSpace - averageWidth) * targetRow
        val right = averageWidth - left

        outRect.right = right
        // 只有第一行有顶部间距
        outRect.top = if (childLayoutPosition < column) verticalSpace else 0
        outRect.left = left
        // Every item adds bottom space, so verticalSpace separates the rows.
        outRect.bottom = verticalSpace
    }

    init {
        horizontalSpace = DisplayHelper.dpToPx(horizontal)
        verticalSpace = DisplayHelper.dpToPx(vertical)
    }
}
