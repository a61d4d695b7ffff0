/*
 * Draws a Drawable as divider lines between RecyclerView children, either along a list or across a
 * grid. The constructor maps its argument so that 0 stores 1 (vertical lines at each item's right
 * edge) and 1 stores 0 (horizontal lines under each item). onDraw then dispatches on the stored
 * value. Each line is centred on the shared edge, and the drawable's intrinsic height is its
 * thickness. Grid modes 2 and 3 are reached only by setting the public orientation and spanCount
 * fields.
 */
package com.garvebex.drama.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class LineItemDecoration extends RecyclerView.ItemDecoration {

    // 0、1 为线性布局，2、3 为网格布局
    public int orientation = -1;
    public int spanCount = 0;

    public Drawable divider = null;

    public LineItemDecoration(Context context, int orientation, @DrawableRes int res) {
        // 通过 context 获取一个 Drawable
        divider = context.getResources().getDrawable(res, null);
        // 设置方向：传入 0 时画右侧竖线，传入 1 时画底部横线
        if(orientation == 0) {
            this.orientation = 1;
        } else if(orientation == 1) {
            // Any other argument leaves orientation at -1, and onDraw then draws nothing.
            this.orientation = 0;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        switch (orientation) {
            case 0:
            case 1:
                drawLinearDividers(c, parent);
                break;
            case 2:
            case 3:
                drawGridDividers(c, parent);
                break;
            default:
                break;
        }
    }

    // 线性布局的分割线
    public final void drawLinearDividers(Canvas c, RecyclerView parent) {
        // 1、获取子 view 的数量
        int childCount = parent.getChildCount();
        // 2、取得第一个 childView
        View childView = parent.getChildAt(0);
        // 3、获取 divider intrinsic height，用作线宽
        int itemHeight = divider.getIntrinsicHeight();

        if (orientation == 0) {
            // 在每个 item 底部画横线
            final int left = parent.getLeft();
            final int right = parent.getRight();
            // 4、遍历 childView
            for (int i = 1; i < childCount; i++) {
                // The loop starts at 1 and draws under the previous child before moving on, so the
                // last child gets no line; with 4 children, lines go under children 0, 1 and 2.
                final int dividerTop = childView.getBottom();
                // The band runs half the thickness above and below the child's bottom edge; for
                // example, intrinsic height 2 gives bottom-1 to bottom+1.
                final int dividerBottom = childView.getBottom() + itemHeight / 2;

                // 5、设置 divider 的范围，以 item 边缘为中心
                divider.setBounds(left, dividerTop - (itemHeight / 2), right, dividerBottom);
                // 6、画线
                divider.draw(c);
                // 7、修改 childView，为 parent 的下一个 view
                childView = parent.getChildAt(i);
            }
        } else if (orientation == 1) {
            // 在每个 item 右侧画竖线，上下范围取第一个 item
            if (childView == null) {
                return;
            }
            // Every vertical line takes the first child's top and bottom, so all lines share that
            // child's height.
            final int top = childView.getTop();
            final int bottom = childView.getBottom();
            for (int i = 1; i < childCount; i++) {
                final int leftEdge = childView.getRight();
                final int rightEdge = childView.getRight() + itemHeight / 2;

                divider.setBounds(leftEdge - (itemHeight / 2 ), top, rightEdge, bottom);
                divider.draw(c);
                childView = parent.getChildAt(i);
            }
        }
    }

    // 网格布局交叉线
    public final void drawGridDividers(Canvas c, RecyclerView parent) {
        // rowsCount is the number of full rows plus any partial row, minus one; for example, 7
        // children in 3 columns give 2 - 1 + 1 = 2.
        int childCount = parent.getChildCount();
        // 计算该表格布局包含了多少行
        int rowsCount = childCount / spanCount - 1 + (childCount % spanCount == 0 ? 0 : 1);

        parent.getChildAt(0);
        // 获取分割线的宽度
        int Height = divider.getIntrinsicHeight();
        if(orientation == 2) {
            // 绘制水平分割线
            final int left = parent.getLeft();
            final int right = parent.getRight();
            for(int i=0; i<rowsCount; i++) {
                // Takes the first child of each row, so with 7 children in 3 columns lines go
                // under children 0 and 3, and the last row gets none.
                View temp = parent.getChildAt(i * spanCount);
                final int top = temp.getBottom();
                final int bottom = temp.getBottom() + (Height / 2);
                divider.setBounds(left, top - (Height / 2), right, bottom);
                divider.draw(c);
            }
            // 绘制垂直分割线
            final int top = parent.getTop();
            final int bottom = parent.getBottom();
            // Full-height lines go at the right edges of the first spanCount - 1 children, and the
            // loop stops early when there are fewer children.
            for(int i=0; i<spanCount - 1 && i<childCount; i++) {
                final View temp = parent.getChildAt(i);
                // 获取该 item 的右侧边缘
                final int leftEdge = temp.getRight();
                final int rightEdge = temp.getRight() + (Height / 2);

                divider.setBounds(leftEdge - (Height / 2), top, rightEdge, bottom);
                divider.draw(c);
            }

        } else if(orientation == 3) {
            // 绘制垂直分割线
            final int top = parent.getTop();
            final int bottom = parent.getBottom();
            // Runs rowsCount + 1 times, taking the child at each multiple of spanCount and drawing
            // a full-height line at its right edge.
            for(int i=0; i<=rowsCount; i++) {
                View temp = parent.getChildAt(i * spanCount);
                final int leftEdge = temp.getRight();
                final int rightEdge = temp.getRight() + (Height / 2);
                divider.setBounds(leftEdge - (Height / 2), top, rightEdge, bottom);
                divider.draw(c);
            }
            // 绘制水平分割线
            final int left = parent.getLeft();
            final int right = parent.getRight();
            // Draws a full-width line under each of the first spanCount children, which are the
            // first row.
            for(int i=0; i<spanCount && i<childCount; i++) {
                final View temp = parent.getChildAt(i);
                final int dividerTop = temp.getBottom();
                final int dividerBottom = temp.getBottom() + Height / 2;
                divider.setBounds(left, dividerTop - (Height / 2), right, dividerBottom);
                divider.draw(c);
            }
        }
    }
}
