/*
 * Changes PagerSnapHelper so the child whose start edge is nearest the list start snaps to that
 * start, instead of to the centre. The start is taken after padding when clipToPadding is set.
 * findSnapView picks the child and calculateDistanceToFinalSnap turns its offset into a scroll
 * distance. The OrientationHelpers are created lazily and cached, and fling target selection stays
 * with the superclass.
 */
package com.garvebex.drama.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  描述: 居左对齐
 **/
public class LeftPagerSnapHelper extends PagerSnapHelper {
    /**
     * Each helper is created on first use with the layout manager passed then, and reused on later
     * calls.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    @Nullable
    public final OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @Nullable
    public final OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * A positive result scrolls forward. Example: with clipToPadding, 16 px start padding and a
     * child starting at 116, the distance is 100.
     */
    public final int distanceToStart(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView,
                                OrientationHelper helper) {
        int start;
        if (layoutManager.getClipToPadding()) {
            start = helper.getStartAfterPadding();
        } else {
            start = 0;
        }
        return helper.getDecoratedStart(targetView) - start;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // An axis that cannot scroll gets a distance of 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    /**
     * Compares the absolute distance from each attached child's decorated start to the list start.
     * Ties go to the earlier child because the comparison is strict, and null is returned when
     * nothing is attached.
     */
    public final View findClosestChild(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View minDistView = null;
        int start;
        if (layoutManager.getClipToPadding()) {
            start = helper.getStartAfterPadding();
        } else {
            start = 0;
        }
        int minDist = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int distToStart = Math.abs(helper.getDecoratedStart(child) - start);

            if (distToStart < minDist) {
                minDist = distToStart;
                minDistView = child;
            }
        }
        return minDistView;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // When both axes can scroll, the vertical axis wins.
        if (layoutManager.canScrollVertically()) {
            return findClosestChild(layoutManager, getVerticalHelper(layoutManager));
        } else {
            return findClosestChild(layoutManager, getHorizontalHelper(layoutManager));
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }
}
