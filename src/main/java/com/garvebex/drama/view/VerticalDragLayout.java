/*
 * Lets the user drag its single child vertically with a ViewDragHelper and, on release, can
 * animate it back to the top or down by its own height. Touch events feed the helper, and
 * DragCallback stores each new position in topOffset and requests a layout. onLayout then places
 * the child at that offset, and computeScroll drives the settle frame by frame. The child is taken
 * in onFinishInflate, so the layout must be inflated before any layout pass or drag.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 垂直拖动布局：跟随手指上下滑动，带回弹动画。
 */
public class VerticalDragLayout extends LinearLayout {

	public ViewDragHelper dragHelper;
	public View dragView;
	/**
	 * Last top reported by the drag helper, less the child's top margin. onLayout reapplies it so a relayout does not snap the
	 * child back to its top margin.
	 */
	public int topOffset = 0;
	public boolean atBottom = true;


	public interface OnDragStateChangeListener {
	}

	public VerticalDragLayout(Context context) {
		super(context);
		initDragHelper();
	}

	public VerticalDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragHelper();
	}

	public VerticalDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initDragHelper();
	}

	public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
	}

	@Override
	public void computeScroll() {
		// Advances the settle by one step; invalidating again while it returns true repeats this
		// every frame until the target is reached.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public final void initDragHelper() {
		// A sensitivity of 0.5 doubles the helper's touch slop, so a drag starts only after a
		// longer finger move.
		dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() != 1) {
			throw new RuntimeException("子View必须只有1个，就是内容View");
		}
		dragView = getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Consuming every event keeps the rest of the gesture after the down coming here, which
		// processTouchEvent needs.
		return true;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dragView.getLayoutParams();
		// Overrides the LinearLayout position with the margins plus topOffset, so a relayout keeps
		// the dragged position.
		dragView.layout(
				params.leftMargin,
				params.topMargin + topOffset,
				params.leftMargin + dragView.getMeasuredWidth(),
				params.topMargin + topOffset + dragView.getMeasuredHeight()
		);
	}


	public class DragCallback extends ViewDragHelper.Callback {
		public int startLeft, startTop;

		@Override
		public boolean tryCaptureView(@NonNull View child, int pointerId) {
			return child == dragView;
		}

		@Override
		public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
			if (top < 0) {
				return 0;
			} else {
				return Math.min(top, dragView.getHeight());
			}
		}

		@Override
		public int getViewVerticalDragRange(@NonNull View child) {
			if (dragView == null) {
				return 0;
			} else if (dragView == child) {
				return dragView.getHeight();
			}
			return 0;
		}

		@Override
		public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
			super.onViewCaptured(capturedChild, activePointerId);
			startLeft = capturedChild.getLeft();
			startTop = capturedChild.getTop();
		}

		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
			if (state == ViewDragHelper.STATE_DRAGGING) {
			} else if (state == ViewDragHelper.STATE_IDLE) {
				atBottom = dragView.getTop() == dragView.getHeight();
				if (atBottom) {
				}
			}
		}

		@Override
		public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
			int left = releasedChild.getLeft();
			int top = releasedChild.getTop();
			int thresholdTop = releasedChild.getHeight() / 3;

			int deltaX = left - startLeft;
			int deltaY = top - startTop;

			// These run inline within this callback, which settleCapturedViewAt requires; their
			// targets are top 0 and a top equal to the child's height.
			Runnable cancelCollapse = new Runnable() {
				@Override
				public void run() {
					dragHelper.settleCapturedViewAt(left, 0);
				}
			};
			Runnable collapsedRunnable = new Runnable() {
				@Override
				public void run() {
					int h = releasedChild.getHeight();
					dragHelper.settleCapturedViewAt(left, h);
				}
			};
			Runnable settle = new Runnable() {
				@Override
				public void run() {
					// E.g. height 900 and top 700 give 0.22, which is at most 0.25, so the child
					// collapses; top 600 gives 0.33 and it returns to the top.
					float per = 1f - (releasedChild.getTop() * 1.0f / releasedChild.getHeight());
					if (per <= 0.25f) {
						collapsedRunnable.run();
					} else {
						cancelCollapse.run();
					}
				}
			};

			// Releases whose horizontal movement is at least as large, including a tap with no
			// movement, start no settle.
			if (Math.abs(deltaY) > Math.abs(deltaX)) {
				if (Math.abs(deltaY) < thresholdTop && Math.abs(yvel) > Math.abs(dragHelper.getMinVelocity())) {
					// A short fast release collapses only when the move and the velocity both
					// point downward.
					if (deltaY > 0 && yvel > 0) {
						collapsedRunnable.run();
					} else {
						cancelCollapse.run();
					}
				} else {
					settle.run();
				}
			}

			VerticalDragLayout.this.invalidate();
		}

		@Override
		public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
			// The margin is removed because onLayout adds it back.
			VerticalDragLayout.this.topOffset = top - ((ViewGroup.MarginLayoutParams) changedView.getLayoutParams()).topMargin;
			VerticalDragLayout.this.requestLayout();
		}
	}
}
