/*
 * Reserves spacing around RecyclerView items and paints that spacing as solid bars, while a
 * subclass decides for each adapter position which of the four sides get spacing. getItemOffsets
 * reserves the gaps and onDraw fills bars beside the same sides. Both read the same getEdges
 * result, so the gaps and the bars agree for each position. The dp width is converted to pixels
 * once, and every draw call shares that value with the paint.
 */
package com.garvebex.drama.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EdgeGridDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;

    /**
     * Divider width in pixels, converted from dp once. Left and right offsets use half of it, and
     * top and bottom offsets use the full value.
     */
    public int spacing;

    public EdgeGridDecoration(Context context, float dividerWidthDp,int color){
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidthDp, context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔颜色
        paint.setColor(color);
        //设置画笔的风格，填充或镂空
        paint.setStyle(Paint.Style.FILL);
    }

    public EdgeGridDecoration(Context context, int dividerWidthDp, int color) {
        this(context, (float) dividerWidthDp, color);
    }

    /**
     * 返回该位置左、上、右、下四边是否需要处理
     */
    public abstract boolean[] getEdges(int pos);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int curPos = lp.getViewLayoutPosition();

        // Implementations must return at least four entries, because both this method and onDraw
        // read indices 0 to 3 without checking the length.
        boolean[] edges = getEdges(curPos);

        // Horizontal sides get half the spacing, so when two neighbours both flag their shared
        // side the halves add up to one full width. For example, spacing 10px gives 5 + 5 between
        // columns, while top and bottom get 10 each.
        outRect.set(edges[0] ? spacing / 2 : 0, edges[1] ? spacing : 0, edges[2] ? spacing / 2 : 0, edges[3] ? spacing : 0);
    }

    /**
     * 画左边的竖线
     */
    public final void drawLeftLine(View view, Canvas c, RecyclerView recyclerView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The vertical bar extends one spacing above and below the item's margin box, so it
        // reaches the corners where horizontal bars are drawn.
        int top = view.getTop() - lp.topMargin - spacing;
        int bottom = view.getBottom() + lp.bottomMargin + spacing;
        int left = view.getLeft() - lp.leftMargin;
        // The bar spans from spacing pixels left of the margin edge up to that edge, and drawRect
        // receives the smaller x first.
        int right = left - spacing;
        c.drawRect(right, top, left, bottom, paint);
    }

    /**
     * 绘制右边的竖线
     */
    public final void drawRightLine(View view, Canvas c, RecyclerView recyclerView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int top = view.getTop() - lp.topMargin - spacing;
        int bottom = view.getBottom() + lp.bottomMargin + spacing;
        int left = view.getRight() + lp.rightMargin;
        int right = left + spacing;
        c.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 绘制上部的横线
     */
    public final void drawTopLine(View view, Canvas c, RecyclerView recyclerView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - lp.leftMargin - spacing;
        int right = view.getRight() + lp.rightMargin + spacing;
        // The bar ends at the item's top margin edge and sits one spacing above it, and it is
        // widened by spacing on each side like the vertical bars.
        int bottom = view.getTop() - lp.topMargin;
        int top = bottom - spacing;
        c.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 绘制下面的横线
     */
    public final void drawBottomLine(View view, Canvas c, RecyclerView recyclerView) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int left = view.getLeft() - lp.leftMargin - spacing;
        int right = view.getRight() + lp.rightMargin + spacing;
        int top = view.getBottom() + lp.bottomMargin;
        int bottom = top + spacing;
        c.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        View childAt;
        // Only attached children are visited. Each child's layout position selects its edges
        // through getEdges, matching the offsets reserved for it.
        for (int i = 0; i < childCount ; i++) {
            childAt = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childAt.getLayoutParams();
            boolean[] edges = getEdges(lp.getViewLayoutPosition());

            if (edges[0]) {
                drawLeftLine(childAt, c, parent);
            }
            if (edges[1]) {
                drawTopLine(childAt, c, parent);
            }
            if (edges[2]) {
                drawRightLine(childAt, c, parent);
            }
            if (edges[3]) {
                drawBottomLine(childAt, c, parent);
            }
        }
    }
}
