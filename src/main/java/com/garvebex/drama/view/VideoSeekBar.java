/*
 * Replaces a seek bar's own thumb and look with a custom-drawn rounded track, buffered range,
 * played range and round thumb inside the padding, sized from styled attributes. A down near the
 * thumb starts a custom drag: the bar expands, the parent is told not to intercept, moves go
 * through seekToX, and up or cancel ends the drag. Other touches fall through to the platform seek
 * bar. The caller's listener is kept in userSeekListener, and an inner listener installed on super
 * forwards platform callbacks to it, skipping progress changes during a custom drag because
 * seekToX reports those itself.
 */
package com.garvebex.drama.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.garvebex.drama.R;

public class VideoSeekBar extends AppCompatSeekBar {
    // 样式属性
    public int collapsedTrackHeight;   // 折叠时轨道高度
    public int expandedTrackHeight;    // 展开时轨道高度
    public int collapsedThumbRadius;   // 折叠时拖拽圆圈半径
    public int expandedThumbRadius;    // 展开时拖拽圆圈半径
    public int progressColor;          // 进度条颜色
    public int trackColor;             // 轨道颜色
    public int thumbColor;             // 拖拽圆圈颜色
    public int bufferedColor;          // 已加载范围颜色

    // 运行时状态
    public Paint trackPaint;           // 轨道画笔
    public Paint progressPaint;        // 进度条画笔
    public Paint bufferedPaint;        // 已加载范围画笔
    public Paint thumbPaint;           // 拖拽圆圈画笔
    public ValueAnimator expandAnimator; // 展开动画
    public ValueAnimator collapseAnimator; // 折叠动画
    public boolean expanded = false;   // 当前是否展开
    public boolean dragging = false;   // 是否正在拖动
    public float trackHeight;   // 当前轨道高度（用于动画）
    public float thumbRadius;   // 当前拖拽圆圈半径（用于动画）
    public int bufferedProgress = 0;

    public SeekBar.OnSeekBarChangeListener userSeekListener;

    public VideoSeekBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Rounds to the nearest pixel; e.g. 4 dp at density 2.0 gives 8 px.
     */
    public final int dpToPx(float dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    // 从属性或默认值初始化样式
    public final void initAttributes(Context context, AttributeSet attrs) {
        // 读取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoSeekBar);

        // 读取样式参数（带默认值）
        collapsedTrackHeight = ta.getDimensionPixelSize(
                5,
                dpToPx(4f)
        );
        // Like the read above, each value is taken by its position in the R.styleable.VideoSeekBar
        // array, falling back to a density-scaled default; at density 2.0 the size defaults are 8,
        // 12, 16 and 24 px.
        expandedTrackHeight = ta.getDimensionPixelSize(
                1,
                dpToPx(6f)
        );
        collapsedThumbRadius = ta.getDimensionPixelSize(
                7,
                dpToPx(8f)
        );
        expandedThumbRadius = ta.getDimensionPixelSize(
                2,
                dpToPx(12f)
        );
        progressColor = ta.getColor(
                4,
                Color.parseColor("#FF4081")
        );
        trackColor = ta.getColor(
                3,
                Color.parseColor("#66FFFFFF")
        );
        thumbColor = ta.getColor(
                6,
                Color.WHITE
        );

        bufferedColor=ta.getColor(
                0,Color.parseColor("#99FFFFFF")
        );

        // Recycled only after every read, since the TypedArray cannot be used afterwards.
        ta.recycle();

        // 初始化运行时状态
        trackHeight = collapsedTrackHeight;
        // The drawn sizes start collapsed, matching expanded being false.
        thumbRadius = collapsedThumbRadius;

        // 初始化画笔和动画
        initPaints();
        setSplitTrack(false);
        // Removing the platform thumb leaves the circle from onDraw as the only thumb.
        setThumb(null);
        initAnimators();

        // 监听拖动事件（同时转发给用户监听器）
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipped during a custom drag: the setProgress call in seekToX also triggers this
                // platform callback, and seekToX reports the change itself with fromUser true, so
                // forwarding here would report it twice.
                if (userSeekListener != null && !dragging) {
                    userSeekListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Forwarded when the platform seek bar handles a touch itself; a custom drag
                // reports start and stop from expand and endDrag instead.
                if (userSeekListener != null) {
                    userSeekListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (userSeekListener != null) {
                    userSeekListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    // 程序化设置样式的方法
    public void setCustomProgressBackgroundColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    public void setCustomProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setCustomBufferedColor(int color) {
        bufferedPaint.setColor(color);
        invalidate();
    }

    public void setCustomThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    // 初始化画笔
    public final void initPaints() {
        // 轨道画笔
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);

        // 进度条画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        // 已加载范围画笔
        bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bufferedPaint.setColor(bufferedColor);
        bufferedPaint.setStyle(Paint.Style.FILL);

        // 拖拽圆圈画笔
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        // 添加阴影效果
        thumbPaint.setShadowLayer(4, 0, 2, Color.parseColor("#60000000"));
        // A software layer makes the thumb shadow draw; hardware rendering skips shadow layers on
        // shapes on some platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    // 初始化展开和折叠动画
    public final void initAnimators() {
        // 展开动画（高度+圆圈半径同步放大）
        expandAnimator = ValueAnimator.ofFloat(0, 1f);
        // No interpolator is set, so the ValueAnimator default accelerate-decelerate easing
        // applies, without overshoot.
        expandAnimator.setDuration(150);
        expandAnimator.addUpdateListener(this::onExpandUpdate);

        // 折叠动画（高度+圆圈半径同步缩小）
        collapseAnimator = ValueAnimator.ofFloat(0, 1f);
        collapseAnimator.setDuration(150);
        collapseAnimator.addUpdateListener(this::onCollapseUpdate);
    }

    // 展开动画更新
    public final void onExpandUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // E.g. at density 2.0 and fraction 0.5 the track is 8 + 4 × 0.5 = 10 px and the radius 16
        // + 8 × 0.5 = 20 px.
        trackHeight = collapsedTrackHeight + (expandedTrackHeight - collapsedTrackHeight) * fraction;
        thumbRadius = collapsedThumbRadius + (expandedThumbRadius - collapsedThumbRadius) * fraction;
        invalidate();
    }

    // 折叠动画更新
    public final void onCollapseUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        trackHeight = expandedTrackHeight - (expandedTrackHeight - collapsedTrackHeight) * fraction;
        thumbRadius = expandedThumbRadius - (expandedThumbRadius - collapsedThumbRadius) * fraction;
        invalidate();
    }

    // 展开进度条
    public final void expand() {
        // Start-tracking is reported only on the change from collapsed to expanded, so a repeated
        // call does not notify twice; the opposite animator is cancelled so only one of them
        // writes the sizes.
        if (!expanded) {
            expanded = true;
            if (collapseAnimator.isRunning()) {
                collapseAnimator.cancel();
            }
            expandAnimator.start();
            // 展开时通知用户开始拖动
            if (userSeekListener != null) {
                userSeekListener.onStartTrackingTouch(this);
            }
        }
    }

    // 折叠进度条
    public final void collapse() {
        if (!expanded) return;
        expanded = false;

        // 确保动画可以被正确中断和重启
        if (expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }

        collapseAnimator.start();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        int width = getWidth();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Everything is laid out between the paddings; e.g. a width of 1000 with 20 px on each
        // side leaves 960.
        int usableWidth = width - paddingLeft - paddingRight;

        // 1. 绘制背景轨道
        RectF bgRect = new RectF(paddingLeft, centerY - trackHeight/2,
                width - paddingRight, centerY + trackHeight/2);
        canvas.drawRoundRect(bgRect, trackHeight/2, trackHeight/2, trackPaint);

        // 2. 绘制已加载范围
        if (bufferedProgress > 0 && getMax() > 0) {
            // The buffered range uses the same scale as progress, so it is drawn only when both it
            // and max are positive.
            float bufferedWidth = usableWidth * ((float) bufferedProgress / getMax());
            RectF bufferedRect = new RectF(paddingLeft, centerY - trackHeight/2,
                    paddingLeft + bufferedWidth, centerY + trackHeight/2);
            canvas.drawRoundRect(bufferedRect, trackHeight/2, trackHeight/2, bufferedPaint);
        }

        // 3. 绘制进度条
        if (getProgress() > 0 && getMax() > 0) {
            // E.g. progress 250 of 1000 gives a 240 px range ending at x 260, where the thumb is
            // drawn; the thumb is drawn even at progress 0 or max 0, at the left padding.
            float progressWidth = usableWidth * ((float) getProgress() / getMax());
            RectF progressRect = new RectF(paddingLeft, centerY - trackHeight/2,
                    paddingLeft + progressWidth, centerY + trackHeight/2);
            canvas.drawRoundRect(progressRect, trackHeight/2, trackHeight/2, progressPaint);
        }

        // 4. 绘制拖拽圆圈
        float thumbX = paddingLeft + (getMax() > 0 ? usableWidth * ((float) getProgress() / getMax()) : 0);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
    }

    // 拖拽移动：直接更新进度
    public final boolean onDragMove(MotionEvent ev) {
        // During a custom drag the moves are consumed here; otherwise the platform seek bar keeps
        // handling the gesture it started on the down.
        if (dragging) {
            seekToX(ev.getX());
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // 按下：点击拖拽区域即进入拖动状态
    public final boolean onPressDown(MotionEvent ev) {
        float x = ev.getX();
        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float thumbCenterX = getPaddingLeft() + usableWidth * ((float) getProgress() / getMax());

        // 在圆圈拖拽区域内才响应
        float hitArea = expandedThumbRadius * 2;
        // The hit area is twice the expanded radius on each side, e.g. 48 px at density 2.0 with
        // the default size.
        if (Math.abs(x - thumbCenterX) <= hitArea) {
            dragging = true;
            expand();
            // Stops a scrolling or dragging parent from taking the following moves away mid-drag;
            // endDrag lifts this.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // A press elsewhere is handed to the platform seek bar's own touch handling.
        return super.onTouchEvent(ev);
    }

    // 结束拖拽
    public final void endDrag() {
        if (dragging) {
            dragging = false;
            collapse();
            getParent().requestDisallowInterceptTouchEvent(false);
            // 通知用户停止拖动
            if (userSeekListener != null) {
                // Stop-tracking is reported after collapsing and releasing the parent, matching
                // the start report in expand.
                userSeekListener.onStopTrackingTouch(this);
            }
        }
    }

    // 根据触摸位置计算进度并更新
    public final void seekToX(float x) {
        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // x becomes relative to the left padding and is clamped to the usable width; e.g. padding
        // 20, usable width 960 and x 500 give 480, 0.5 and progress 500 of 1000, truncated toward
        // zero.
        x -= getPaddingLeft();
        // 确保x在有效范围内
        x = Math.max(0, Math.min(x, usableWidth));
        float percent = x / (float) usableWidth;
        int newProgress = (int) (getMax() * percent);
        // Only a changed value sets progress and notifies, so moves within one step stay silent.
        if (newProgress != getProgress()) {
            setProgress(newProgress);
            // 通知进度变化（允许拖动时连续响应）
            if (userSeekListener != null) {
                userSeekListener.onProgressChanged(this, newProgress, true);
            }
        }
    }

    // 触摸事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return onPressDown(event);

            case MotionEvent.ACTION_MOVE:
                return onDragMove(event);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An active custom drag ends here, and the event is not passed on.
                if (dragging) {
                    endDrag();
                    return true;
                }
                endDrag();
                // Without an active drag, UP and CANCEL still reach the platform handler, so its
                // own touch tracking also ends.
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    // 设置用户的进度监听器
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        // Stored instead of passed to super, which would replace the inner forwarding listener
        // installed in initAttributes.
        this.userSeekListener = l;
    }

    // 设置已加载范围
    public void setBufferedProgress(int bufferedProgress) {
        // Clamped to the range 0 to getMax(); e.g. with max 1000, -5 becomes 0 and 1200 becomes
        // 1000.
        this.bufferedProgress = bufferedProgress < 0 ? 0 : bufferedProgress;
        this.bufferedProgress = this.bufferedProgress > getMax() ? getMax() : this.bufferedProgress;
        invalidate();
    }

    public int getBufferedProgress() {
        return bufferedProgress;
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
