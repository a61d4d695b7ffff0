/*
 * Places RecyclerView items left to right in rows and starts a new row when the next item's
 * decorated width would pass the content width, then scrolls the rows vertically. onLayoutChildren
 * measures each adapter item in order, stores each item's rectangle in itemRects and groups the
 * items into FlowLine rows. It closes each row through finishLine, which moves shorter items down
 * toward the row's vertical centre. scrollVerticallyBy and layoutVisibleLines share totalHeight
 * and scrollOffset: scrolling keeps scrollOffset between 0 and totalHeight minus the content
 * height. layoutVisibleLines then attaches only the rows that overlap the visible window.
 */
package com.garvebex.drama.config.adapter.layoutmanager

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

//流式自适应布局
class FlowLayoutManager : RecyclerView.LayoutManager() {
     /**
      * Set from padding in onLayoutChildren; contentRight holds the right padding, not an x
      * coordinate, and contentWidth is the width left between the two paddings.
      */
     var contentLeft = 0
     var contentTop = 0
     var contentRight = 0
     var contentWidth = 0
     /**
      * Pixels scrolled from the top; row tops and item rects are kept in unscrolled coordinates
      * and shifted up by this value when placed.
      */
     var scrollOffset = 0
    /**
     * Null means no limit; a value N of 1 or more caps the rows at N, e.g. maxRows 2 gives
     * mRemainRows 1, the first wrap drops it to 0 and starts row two, and the second wrap drops it
     * to -1 and stops building.
     */
    var maxRows:Int? = null
    /**
     * Sum of row heights; after onLayoutChildren it is never below the content height, so the
     * scroll range is never negative.
     */
    var totalHeight = 0
    val self = this
     /**
      * The row being filled; finishLine appends it to lines and replaces it with an empty one.
      */
     var currentLine = FlowLine()
     val lines = ArrayList<FlowLine>()
     /**
      * One rect per adapter position, in unscrolled coordinates; finishLine finds them again
      * through getPosition of each row's views.
      */
     val itemRects = SparseArray<Rect>()

    /**
     * The rect held here is the same object stored in itemRects, so moving it in finishLine
     * changes both.
     */
    inner class ChildItem(
         private var height: Int,
         private  var view: View,
         private  var rect: Rect,
    ) {
         fun getRect(): Rect {
            return rect
        }
         fun getHeight2(): Int {
            return height
        }
         fun getView(): View {
            return view
        }

         fun setRect(rect: Rect) {
            this.rect = rect
        }
    }


    /**
     * One row: its unscrolled top, its height (the tallest item added so far) and its items in
     * left-to-right order.
     */
    inner class FlowLine {
         private var top: Float = 0f
        fun addItem(view: ChildItem) {
            items.add(view)
        }
         private var height: Float = 0f
         private var items = mutableListOf<ChildItem>()

        // getter 和 setter 方法
         fun getTop(): Float = top
         fun getHeight3(): Float = height
         fun getItems(): MutableList<ChildItem> = items
         fun setTop(value: Float) {
            top = value
        }
         fun setHeight(value: Float) {
            height = value
        }
         fun setItems(value: MutableList<ChildItem>) {
            items = value
        }
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // 返回默认的LayoutParams
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The window runs from scrollOffset + paddingTop to scrollOffset + height − paddingBottom,
     * e.g. scrollOffset 300, no padding and height 800 give 300..1100; a row at top 1000 with
     * height 150 overlaps it, and its item stored at top 1000 is placed at 700.
     */
    fun layoutVisibleLines(recycler: RecyclerView.Recycler, state: RecyclerView.State) {


        // Pre-layout passes attach nothing here.
        if (state.isPreLayout) return

        val coordinateRect = Rect(
            paddingLeft,
            scrollOffset + paddingTop,
            width - paddingRight,
            scrollOffset + (height - paddingBottom)
        )
        for (i in 0 until lines.size) {
            val item = lines[i]

            val top = item.getTop()
            val bottom = top + item.getHeight3()

            // 计算重叠区域
            if (top < coordinateRect.bottom && coordinateRect.top < bottom) {
                // 有重叠，进行布局
                val items = item.getItems()
                for (i in 0 until items.size) {
                    val view = items[i].getView()
                    measureChildWithMargins(view, 0, 0) // 确保测量子项
                    addView(view)
                    val tempRect = items[i].getRect()
                    layoutDecoratedWithMargins(
                        view,
                        tempRect.left,
                        tempRect.top - scrollOffset,
                        tempRect.right,
                        tempRect.bottom - scrollOffset
                    )
                }
            } else {
                // 没有重叠，移除视图. Its line keeps the view to add it again, so it is not recycled.
                val items = item.getItems()
                for (itemE in items) {
                    val view = itemE.getView()
                    // The parent check skips views that an earlier pass already removed.
                    if (view.parent != null) removeView(view)
                }
            }
        }
    }


    /**
     * Each item whose rect top lies above top + (rowHeight − itemHeight) / 2 is moved there,
     * keeping left and right; the rect is written back to itemRects and the item. The row is then
     * appended to lines and a fresh row starts. Items as tall as the row keep their rect.
     */
    fun finishLine(): Unit {

        val items = currentLine.getItems()
        for ((j, itemE) in items.withIndex()) {
            val view = itemE.getView()
            val position = getPosition(view)
            val rect = itemRects[position]

            if (rect.top.toFloat() < currentLine.getTop() + (currentLine.getHeight3() - itemE.getHeight2()) / 2) {
                val tempRect = itemRects[position] ?: Rect()

                // Float arithmetic truncated by toInt, e.g. row top 100, row height 61, item
                // height 20 gives 120.5 and a rect top of 120.
                val top = currentLine.getTop() + (currentLine.getHeight3() - itemE.getHeight2()) / 2
                tempRect.set(
                    tempRect.left,
                    top.toInt(),
                    tempRect.right,
                    (top + getDecoratedMeasuredHeight(view)).toInt()
                )
                itemRects.put(position, tempRect)
                itemE.setRect(tempRect)
                items[j] = itemE
            }
        }
        currentLine.setItems(items)

        lines.add(currentLine)
        currentLine = FlowLine()
    }

    /**
     * Height inside the vertical padding, used as the floor of totalHeight and as the visible span
     * when clamping scrolls.
     */
    fun getContentHeight(): Int {
        return self.height - self.paddingBottom - self.paddingTop
    }

    /**
     * Rebuilds every row from scratch on each call, then attaches the visible rows; scrollOffset
     * is not reset here, so a relayout keeps the scroll position.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items the scroll returns to the top and totalHeight equals the content height,
        // which leaves a scroll range of zero.
        if (itemCount == 0) {
            //没有数据则移除所有的view
            detachAndScrapAttachedViews(recycler)
            scrollOffset = 0
            lines.clear()
            totalHeight = getContentHeight()
            return
        }
        if (childCount == 0 && state.isPreLayout) {
            //不支持 preLayout
            return
        }
        //clear
        detachAndScrapAttachedViews(recycler)

        //赋值参数
        if (childCount == 0) {
            contentLeft = paddingLeft
            contentRight = paddingRight
            contentTop = paddingTop
            contentWidth = width - contentLeft - contentRight
        }

        // 清空状态
        totalHeight = 0 // 总高度
        var offsetY = contentTop // 竖向offset
        currentLine = FlowLine() // 当前行
        lines.clear() // 布局好的行集合
        itemRects.clear() // 子View的位置集合
        removeAllViews()


        // Counts the wraps still allowed; it starts at maxRows − 1 because the first row needs no
        // wrap.
        var mRemainRows = maxRows?.let { it - 1 } // 剩余可用行数

        // 总Item数
        val itemCount = itemCount

        var offsetX = 0 // 横向offset
        var maxHeight = 0 // 当前行最大高度

        // 遍历所有子View
        for (i in 0 until itemCount) {
            // Every position up to the row cap is fetched and measured, including off-screen ones,
            // because each row break depends on all earlier widths.
            val childView = recycler.getViewForPosition(i) // 获取View
            if (childView.visibility == View.GONE) continue // 隐藏View直接跳过
            measureChildWithMargins(childView, 0, 0) // 测量

            val width = getDecoratedMeasuredWidth(childView)
            val height = getDecoratedMeasuredHeight(childView)
            // An item fits while the running width stays within contentWidth, e.g. contentWidth
            // 1000 and offsetX 700 take a width of 300 but wrap at 301.
            if (offsetX + width <= contentWidth) { // 当前不换行

// 布局策略 最开始定义 Rect
                val left = contentLeft + offsetX
                val rect = itemRects[i] ?: Rect()
                rect.set(left, offsetY, left + width, offsetY + height)
                itemRects.put(i, rect)
                maxHeight = maxHeight.coerceAtLeast(height)
                currentLine.addItem(ChildItem(height, childView, rect))

                // Top and height are rewritten for each item, so the row always reflects its
                // tallest item so far.
                currentLine.setTop(offsetY.toFloat())
                currentLine.setHeight(maxHeight.toFloat())

                offsetX += width
            } else {            // 当前需要换行

                if (mRemainRows != null) {
                    mRemainRows -= 1
                }

                // Once the cap is passed, the row in progress is closed and this item and all
                // later ones are left out of the layout.
                if (mRemainRows != null && mRemainRows < 0) {
                    finishLine()

                    totalHeight += maxHeight
                    break
                }

                // Closes the full row, moves down by its height and opens the new row with this
                // item at the left edge.
                finishLine()


                offsetY += maxHeight
                totalHeight += maxHeight
                offsetX = 0
                maxHeight = 0


                // 布局策略 最开始定义 Rect
                val left = contentLeft + offsetX
                val rect = itemRects[i] ?: Rect()
                rect.set(left, offsetY, left + width, offsetY + height)
                itemRects.put(i, rect)
                maxHeight = maxHeight.coerceAtLeast(height)

                currentLine.addItem(ChildItem(height, childView, rect))

                currentLine.setTop(offsetY.toFloat())
                currentLine.setHeight(maxHeight.toFloat())

                offsetX = width
            }


            // The last item closes its row here, since no later item will cause a wrap.
            if (i == itemCount - 1) {
                finishLine()
                totalHeight += maxHeight
            }

        }
        // A GONE last item skips the branch above, so the open line is closed here.
        if (currentLine.getItems().isNotEmpty()) {
            finishLine()
            totalHeight += maxHeight
        }
        totalHeight = totalHeight.coerceAtLeast(getContentHeight())


        layoutVisibleLines(recycler, state)
    }


    /**
     * Clamps dy so scrollOffset stays within 0..totalHeight − contentHeight, e.g. totalHeight
     * 2000, content 800, offset 1150 and dy 100 give travel 50 and offset 1200. It returns the
     * travel actually used so RecyclerView knows how much was consumed.
     */
    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        var travel = dy
        //如果滑动到最顶部
        if (scrollOffset + dy < 0) {
            travel = -scrollOffset
        } else if ((scrollOffset + dy) > totalHeight - getContentHeight()) {
            //如果滑动到最底部
            travel = totalHeight - getContentHeight() - scrollOffset;

        }
        //偏移容器内的childView
        scrollOffset += travel
        // Children move opposite to the scroll, so a positive travel shifts views up.
        offsetChildrenVertical(-travel)
        layoutVisibleLines(recycler, state)
        return travel

    }

    /**
     * Always true; scrollVerticallyBy clamps the distance at both ends.
     */
    override fun canScrollVertically(): Boolean {
        return true
    }

    /**
     * Lets RecyclerView size itself from this layout when its own size is wrap_content.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }
}
