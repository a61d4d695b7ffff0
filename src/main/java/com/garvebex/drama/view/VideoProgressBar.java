/*
 * Draws a horizontal media progress bar as a rounded track with buffered and played ranges and a
 * round thumb, each scaled by position over duration, and lets the user drag the thumb. A down
 * near the thumb sets dragging and expands the bar, moves map the finger's x to progress, and up
 * or cancel ends the drag and collapses the bar. While dragging, setProgress ignores outside
 * updates so they do not fight the finger. Two animators share currentHeight and
 * currentThumbRadius, which onDraw reads.
 */
package com.garvebex.drama.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;

public class VideoProgressBar extends View {
    // 进度条参数
    public long progress = 0;                // 当前进度
    public long duration = 100;             // 总时长
    public long bufferedProgress=0;

    // 统一样式参数（直接在此修改）
    public int collapsedHeight = 4;      // 折叠状态高度
    /**
     * These sizes are used as raw pixels in onDraw, not scaled by screen density.
     */
    public int expandedHeight = 6;        // 展开状态高度
    public int collapsedRadius = 8;       // 折叠状态拖拽圆圈半径
    public int expandedRadius = 12;       // 展开状态拖拽圆圈半径

    // 画笔和绘制资源
    public Paint progressPaint, bgPaint, thumbPaint,bufferedPaint;

    // 触摸交互状态
    public boolean dragging = false;
    public boolean expanded = false;


    // 动画控制
    public ValueAnimator showAnimator, hideAnimator;

    // 当前动画值
    public float currentHeight = collapsedHeight;
    public float currentThumbRadius = collapsedRadius;


    public VideoProgressBar(Context context) {
        super(context);
        initPaints();
    }


    public VideoProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VideoProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    public final void initPaints() {

        // 进度条背景画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.parseColor("#66FFFFFF"));
        bgPaint.setStyle(Paint.Style.FILL);


        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#FF4081"));
        progressPaint.setStyle(Paint.Style.FILL);


        bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bufferedPaint.setColor(Color.parseColor("#99FFFFFF"));
        bufferedPaint.setStyle(Paint.Style.FILL);


        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setShadowLayer(4, 0, 2, Color.parseColor("#60000000"));

        // A software layer makes the thumb shadow draw; hardware rendering skips shadow layers on
        // shapes on some platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        initAnimators();
    }


    // 直接使用setter方法修改样式（无需XML属性）

    public void setBufferedColor(int color) {
        this.bufferedPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    // 修改折叠状态高度
    public void setProgressHeight(int height) {
        // The current height is also set so the change shows at once without waiting for an
        // animation; expandedHeight stays unchanged.
        this.collapsedHeight = height;
        this.currentHeight = height;
        invalidate();
    }

    // 修改折叠状态拖拽圆圈半径
    public void setThumbRadius(int radius) {
        this.collapsedRadius = radius;
        this.currentThumbRadius = radius;
        invalidate();
    }

    // 基本功能方法

    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public void setProgress(long progress) {
        // Outside updates are dropped while the finger holds the thumb, so the drawn position
        // follows the touch.
        if (!dragging) {
            this.progress = progress;
            invalidate();
        }
    }



    public void setBufferedProgress(long bufferedProgress) {
        this.bufferedProgress = bufferedProgress;
        invalidate();
    }


    public long getCurrentPosition() {
        return progress;
    }

    public long getDuration() {
        return duration;
    }

    // 动画初始化
    public final void initAnimators() {
        // 展开动画（使用带过冲的插值器）
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(200);
        // The overshoot makes the animated fraction pass 1 before settling, so height and radius
        // briefly exceed the expanded sizes.
        showAnimator.setInterpolator(new OvershootInterpolator(1.0f)); // 过冲系数控制回弹程度
        showAnimator.addUpdateListener(this::onExpandUpdate);

        // 折叠动画（使用带过冲的插值器）
        hideAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideAnimator.setDuration(200);
        hideAnimator.setInterpolator(new OvershootInterpolator(1.0f));
        hideAnimator.addUpdateListener(this::onCollapseUpdate);
    }


    public final void onExpandUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // E.g. fraction 0.5 gives height 4 + 2 × 0.5 = 5 and radius 8 + 4 × 0.5 = 10 with the
        // default sizes.
        currentHeight = collapsedHeight + (expandedHeight - collapsedHeight) * fraction;
        currentThumbRadius = collapsedRadius + (expandedRadius - collapsedRadius) * fraction;
        invalidate();
    }


    public final void onCollapseUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // Mirrors onExpandUpdate; here the overshoot briefly drives height and radius below the
        // collapsed sizes.
        currentHeight = expandedHeight - (expandedHeight - collapsedHeight) * fraction;
        currentThumbRadius = expandedRadius - (expandedRadius - collapsedRadius) * fraction;
        invalidate();
    }

    // 状态切换
    public final void expand() {
        // The flag makes repeated calls no-ops, and cancelling the other animator stops both from
        // writing the shared sizes; the new animation starts from its own end value, not from the
        // interrupted one.
        if (expanded) return;
        expanded = true;
        if (hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        showAnimator.start();
    }

    public final void collapse() {
        if (!expanded) return;
        expanded = false;
        if (showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        hideAnimator.start();
    }

    // 拖拽相关方法
    public final void onPressDown(MotionEvent ev) {
        float x = ev.getX();
        // Uses float division; with width 1000, progress 30 and duration 100 the thumb is at x
        // 300.
        float thumbCenterX = getWidth() * ((float) progress / duration);
        // Three times the expanded radius, 36 px by default, on each side: a touch at x 330 starts
        // a drag, while one at 340 does not.
        float hitArea = expandedRadius * 3;
        if (Math.abs(x - thumbCenterX) <= hitArea) {
            dragging = true;
            expand();
        }
    }

    public final void updateProgressFromTouch(MotionEvent ev) {
        if (!dragging) return;

        float x = ev.getX();
        float width = getWidth();
        // 严格限制在有效范围内
        x = Math.max(0, Math.min(x, width));

        // Progress is truncated, and clamping x first keeps it between 0 and duration; e.g. width
        // 1000, duration 60000 and x 250 give 15000.
        long newProgress = (long) (duration * (x / width));

        if (newProgress != progress) {
            progress = newProgress;
            invalidate();
        }
    }

    public final void endDrag() {
        if (dragging) {
            dragging = false;
            collapse();
        }
    }

    // 绘制逻辑
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        float centerY = getHeight() / 2.0f;

        // 绘制背景轨道
        RectF bgRect = new RectF(0, centerY - currentHeight / 2, width, centerY + currentHeight / 2);
        // A corner radius of half the height gives round ends; the buffered range, played range
        // and thumb are drawn over this layer in that order.
        canvas.drawRoundRect(bgRect, currentHeight / 2, currentHeight / 2, bgPaint);

        // 绘制已加载范围
        if (bufferedProgress > 0 && duration > 0) {
            float bufferedWidth = width * ((float) bufferedProgress / duration);
            RectF bufferedRect = new RectF(0, centerY - currentHeight / 2, bufferedWidth, centerY + currentHeight / 2);
            canvas.drawRoundRect(bufferedRect, currentHeight / 2, currentHeight / 2, bufferedPaint);
        }

        // 绘制进度条
        if (duration > 0) {
            float progressWidth = width * ((float) progress / duration);
            RectF progressRect = new RectF(0, centerY - currentHeight / 2, progressWidth, centerY + currentHeight / 2);
            canvas.drawRoundRect(progressRect, currentHeight / 2, currentHeight / 2, progressPaint);
        }

        // 绘制拖拽圆圈
        if (duration > 0) {
            // The thumb uses the same x as the played range's right edge, so its center sits on
            // the end of progress.
            float thumbX = width * ((float) progress / duration);
            canvas.drawCircle(thumbX, centerY, currentThumbRadius, thumbPaint);
        }
    }

    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the gesture goes elsewhere.
        if (!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onPressDown(event);
                // The down is consumed even when it missed the thumb, so later moves still arrive,
                // but updateProgressFromTouch ignores them while dragging is false.
                return true;

            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
        }

        // Other actions, such as secondary pointer events whose action code includes a pointer
        // index, go to the default handling.
        return super.onTouchEvent(event);
    }

    // 简化的进度变化监听接口
    public interface OnProgressChangeListener {

    }

    // 设置进度变化监听器（空实现）
    public void setOnProgressChangeListener(OnProgressChangeListener listener) {

    }
}
