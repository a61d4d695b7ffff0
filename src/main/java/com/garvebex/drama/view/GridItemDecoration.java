/*
 * Draws a divider drawable after each item and reserves the same space through the item offsets.
 * In vertical orientation it draws a horizontal line under each child; otherwise it draws a
 * vertical bar at each child's right edge. divider, orientation and bounds are public fields that
 * callers set, and bounds is reused as a scratch rectangle for every child.
 */
package com.garvebex.drama.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration
    extends RecyclerView.ItemDecoration {
  /** 设置Divider的属性值 */
  public static final int[] ATTRS = new int[] {
      android.R.attr.listDivider
  };

  public Drawable divider;
  public int orientation;
  /**
   * Scratch rectangle filled by getDecoratedBoundsWithMargins for each child; it must be set
   * before onDraw runs with a divider.
   */
  public Rect bounds;

  /** 建议每一个itemView周围预留的空间 */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
    // With no divider, no space is reserved, and onDraw also returns early.
    if (divider == null) {
      outRect.set(0, 0, 0, 0);
      return;
    }
    if (orientation == LinearLayout.VERTICAL) {
      // The gap equals the drawable's intrinsic size, so the divider drawn in onDraw fills it
      // exactly.
      outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    } else {
      outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
    }
  }

  /** onDraw-RecyclerView绘制decoration */
  @Override
  public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
    if (recyclerView.getLayoutManager() == null || divider == null)
      return;
    if (orientation == LinearLayout.VERTICAL) {
      drawVertical(canvas, recyclerView);
    } else {
      drawHorizontal(canvas, recyclerView);
    }
  }

  /** HORIZONTAL，绘制水平divider */
  public final void drawHorizontal(Canvas canvas, RecyclerView recyclerView) {
    // The save and restore pair keeps the padding clip from leaking into later drawing on the same
    // canvas.
    canvas.save();
    final int top;
    final int bottom;
    // With clipToPadding, drawing is confined to the padded area; otherwise it spans the full
    // height.
    if (recyclerView.getClipToPadding()) {
      top = recyclerView.getPaddingTop();
      bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
      canvas.clipRect(recyclerView.getPaddingLeft(), top, recyclerView.getWidth() - recyclerView.getPaddingRight(), bottom);
    } else {
      top = 0;
      bottom = recyclerView.getHeight();
    }
    // draw divider
    final int childCount = recyclerView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      // get itemView
      final View child = recyclerView.getChildAt(i);
      recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
      // get boundary
      final int right = bounds.right + Math.round(child.getTranslationX());
      final int left = right - divider.getIntrinsicWidth();
      // draw divider
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
    canvas.restore();
  }

  /** VERTICAL，绘制垂直divider */
  public final void drawVertical(Canvas canvas, RecyclerView recyclerView) {
    canvas.save();
    final int left;
    final int right;
    if (recyclerView.getClipToPadding()) {
      left = recyclerView.getPaddingLeft();
      right = recyclerView.getWidth() - recyclerView.getPaddingRight();
      canvas.clipRect(left, recyclerView.getPaddingTop(), right, recyclerView.getHeight() - recyclerView.getPaddingBottom());
    } else {
      left = 0;
      right = recyclerView.getWidth();
    }
    // draw divider
    final int childCount = recyclerView.getChildCount();
    // The loop stops one short, so no divider is drawn under the last attached child even though
    // its bottom space is reserved.
    for (int i = 0; i < childCount - 1; i++) {
      // get itemView
      final View child = recyclerView.getChildAt(i);
      recyclerView.getDecoratedBoundsWithMargins(child, bounds);
      // get boundary
      final int bottom = bounds.bottom + Math.round(child.getTranslationY());
      final int top = bottom - divider.getIntrinsicHeight();
      // draw divider
      divider.setBounds(left, top, right, bottom);
      divider.draw(canvas);
    }
    canvas.restore();
  }
}
