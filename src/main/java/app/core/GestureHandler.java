/*
 * Turns a view's touch stream into calls on a GestureCallback. onTouch passes each MotionEvent to
 * a GestureDetector (taps, long press, fling, scroll) and to a ScaleGestureDetector (pinch), and
 * then reports raw down, move and up itself. Flings and scrolls are classified by their dominant
 * axis into a directional callback, and their raw values are also passed on. Scroll reports are
 * throttled to one per 150 ms, and moves under 20 px on both axes are dropped. Every callback is
 * null-checked, so nothing is reported until setCallback has been called.
 */
package app.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 高级手势处理器 - 双击优先版
 *
 * 特性：
 * 1. ✅ 双击检测优先（避免误触单击）
 * 2. ✅ 长按、快速滑动、双击均为原生手势（SDK 内部已延迟触发单击）
 * 3. ✅ 滑动阈值合理，防止微小移动误判
 *
 * 使用方法：
 *   GestureHandler gestureHandler = new GestureHandler(this);
 *   gestureHandler.setCallback(new GestureHandler.GestureCallback() { ... });
 *   view.setOnTouchListener(gestureHandler);
 */
public class GestureHandler implements View.OnTouchListener {

    /**
     * May be null. Every use below checks for null first, and a gesture that arrives while it is
     * null is simply not reported.
     */
    public GestureCallback callback;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    /**
     * Wall-clock time in milliseconds of the last scroll that passed both filters. It starts at 0,
     * so the first qualifying scroll always gets through.
     */
    public long lastScrollTime = 0; // 上次回调 onScroll 处理的时间戳

    /**
     * 手势事件回调接口
     */
    public interface GestureCallback {
        // 单击/双击
        void onSingleTap(float x, float y);

        void onDoubleTap2(float x, float y);

        // 原始触摸事件
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);

        // 长按
        void onLongPress2(float x, float y);

        // 快速滑动（甩动）- 速度触发
        void onFling2(float velocityX, float velocityY); // 速度单位：像素/秒

        void onFlingUp();

        void onFlingDown();

        void onFlingLeft();

        void onFlingRight();

        // 缓速滑动（拖动）
        void onScroll2(float distanceX, float distanceY);

        void onScrollUp(float distance);

        void onScrollDown(float distance);

        void onScrollLeft(float distance);

        void onScrollRight(float distance);

        // 双指缩放
        void onScale2(float scaleFactor, float focusX, float focusY);

        void onScaleBegin2(float focusX, float focusY);

        void onZoomIn(float scaleFactor, float focusX, float focusY);  // 放大

        void onZoomOut(float scaleFactor, float focusX, float focusY); // 缩小

        void onZoomEnd(); // 缩放结束
    }

    public GestureHandler(Context context) {
        // The listeners are inner classes that read the callback field each time they fire, so
        // calling setCallback after construction still takes effect.
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * 设置手势回调
     */
    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event must reach the gesture detector, even the ones used for pinching, or it
        // would lose track of down and up pairs.
        boolean handled = gestureDetector.onTouchEvent(event);
        // With |= both operands are evaluated, so the scale detector also sees every event,
        // whatever the gesture detector returned.
        handled |= scaleDetector.onTouchEvent(event);

        // Raw callbacks are sent after both detectors have run, and whether or not either one
        // consumed the event.
        dispatchTouch(event);

        // The gesture listener returns true from onDown, so this is true for ACTION_DOWN, and
        // Android then keeps delivering the rest of the gesture to this listener.
        return handled;
    }

    // ==================== 核心：事件分发 ====================

    public float touchX, touchY;

    /**
     * Only DOWN, MOVE and UP produce raw callbacks. ACTION_CANCEL and secondary-pointer actions
     * fall through the switch without a call.
     */
    public final void dispatchTouch(MotionEvent event) {
        int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept in public fields. In this class they are written only
                // here.
                touchX = event.getX();
                touchY = event.getY();
                if (callback != null) {
                    callback.onTouchDown(touchX, touchY);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // 这里仅回调触摸点移动事件，并非 onScroll 回调的滑动事件
                if (callback != null) {
                    // getX() and getY() with no index give the first pointer's position, so in a
                    // pinch only one finger is reported.
                    callback.onTouchMove(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();

                if (callback != null) {
                    callback.onTouchUp(x, y);
                }
                break;
        }
    }

    // ==================== 内部类：手势监听器 ====================
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event is what lets GestureDetector go on to report taps,
            // scrolls and flings for this gesture.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            android.util.Log.d("AdvancedGesture", "单击确认");

            if (callback != null) {
                callback.onSingleTap(e.getX(), e.getY());
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            android.util.Log.d("AdvancedGesture", "双击");

            if (callback != null) {
                callback.onDoubleTap2(e.getX(), e.getY());
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            android.util.Log.d("AdvancedGesture", "长按");

            if (callback != null) {
                callback.onLongPress2(e.getX(), e.getY());
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            android.util.Log.d("AdvancedGesture", String.format("快速滑动: vx=%.1f, vy=%.1f", velocityX, velocityY));

            boolean consumed = false;

            // Both deltas are measured over the whole fling, from the first down event to the
            // final up event.
            float deltaX = e2.getX() - e1.getX();
            float deltaY = e2.getY() - e1.getY();

            float absDeltaX = Math.abs(deltaX);
            float absDeltaY = Math.abs(deltaY);
            // The larger displacement decides the axis, and a tie goes to the vertical branch.
            // Example: delta (120, -150) with vy = -900 is vertical, |dy| = 150 > 100 and |vy| >
            // 100, so onFlingUp fires.
            if (absDeltaX > absDeltaY) {
                if (Math.abs(deltaX) > 100 && Math.abs(velocityX) > 100) {
                    consumed = true;

                    if (deltaX > 0) {
                        if (callback != null) {
                            callback.onFlingRight();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFlingLeft();
                        }
                    }
                }
            } else {
                if (Math.abs(deltaY) > 100 && Math.abs(velocityY) > 100) {
                    consumed = true;

                    if (deltaY > 0) {
                        if (callback != null) {
                            callback.onFlingDown();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFlingUp();
                        }
                    }
                }
            }

            // onFling2 fires on every fling, even when neither threshold was met and no
            // directional callback fired.
            if (callback != null) {
                callback.onFling2(velocityX, velocityY);
            }

            // consumed is true only when a directional threshold was passed.
            return consumed;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            android.util.Log.d("AdvancedGesture", String.format("滚动: dx=%.1f, dy=%.1f", distanceX, distanceY));

            // 节流：限制 onScroll 回调频率（150ms）
            long now = System.currentTimeMillis();
            // A throttled event does not move lastScrollTime, so the window counts from the last
            // delivered scroll. Delivered at 1000 ms, an event at 1100 ms is dropped, and one at
            // 1150 ms goes on to the size filter.
            if (now - lastScrollTime < 150) {
                return true;
            }

            // 忽略微小移动（避免抖动）
            if (Math.abs(distanceX) < 20 && Math.abs(distanceY) < 20) {
                // Both steps are tested per event: the event is dropped only when neither axis
                // moved at least 20 px.
                return true;
            }

            // The timestamp is updated only after both filters pass, so dropped events never
            // extend the throttle window.
            lastScrollTime = now;

            // 判断水平或垂直方向
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // 水平滚动
                if (distanceX > 0) {
                    // Left or right is picked from the sign of distanceX as GestureDetector
                    // reports it. The directional callbacks receive the absolute distance, and a
                    // tie between the axes goes to the vertical branch.
                    if (callback != null) {
                        callback.onScrollRight(Math.abs(distanceX));
                    }
                } else {
                    if (callback != null) {
                        callback.onScrollLeft(Math.abs(distanceX));
                    }
                }
            } else {
                // 垂直滚动
                if (distanceY > 0) {
                    if (callback != null) {
                        callback.onScrollDown(Math.abs(distanceY));
                    }
                } else {
                    if (callback != null) {
                        callback.onScrollUp(Math.abs(distanceY));
                    }
                }
            }

            // Called after the directional callback, with the signed distances unchanged.
            if (callback != null) {
                callback.onScroll2(distanceX, distanceY);
            }

            // Throttled and filtered events also return true, so a scroll in progress is reported
            // as handled either way.
            return true;
        }
    }

    // ==================== 内部类：缩放监听器 ====================

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            android.util.Log.d("AdvancedGesture", "缩放开始");
            if (callback != null) {
                // Returning true makes the detector go on to deliver onScale and onScaleEnd for
                // this pinch.
                callback.onScaleBegin2(detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is the ratio of the current finger span to the span at the previous
            // event. It is not measured from the start of the pinch.
            float scaleFactor = detector.getScaleFactor();

            android.util.Log.d("AdvancedGesture", "缩放: " + scaleFactor);

            if (callback != null) {
                callback.onScale2(scaleFactor, detector.getFocusX(), detector.getFocusY());

                // For example, 1.05 calls onZoomIn. A factor of exactly 1.0 falls to the else
                // branch and calls onZoomOut.
                if (scaleFactor > 1.0f) {
                    callback.onZoomIn(scaleFactor, detector.getFocusX(), detector.getFocusY());
                } else {
                    callback.onZoomOut(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
            }

            // Returning true makes the detector reset its baseline, so the next scaleFactor is
            // measured from this event's span.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            android.util.Log.d("AdvancedGesture", "缩放结束");

            if (callback != null) {
                // onZoomEnd carries no factor or focus point, and it fires even when onScale was
                // never reached.
                callback.onZoomEnd();
            }
        }
    }
}
