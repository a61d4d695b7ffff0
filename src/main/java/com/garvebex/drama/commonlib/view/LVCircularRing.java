/*
 * Draws a faint full circle with a 100-degree white arc on top, sized to the smaller measured side
 * and inset 5 pixels. onMeasure sets size and padding, and onDraw uses them together with
 * startAngle. setBarColor and setViewColor recolor the arc or the circle and request a redraw.
 */
package com.garvebex.drama.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.common.DisplayHelper;

public class LVCircularRing extends LVBase {

    /**
     * barPaint and viewPaint have no initializer because init() assigns them during the super
     * constructor; an initializer would run later and overwrite them.
     */
    public Paint barPaint;
    public Paint viewPaint;
    public float size = 0;
    public float padding = 0;
    public float startAngle = 0;
    public RectF arcRect = new RectF();

    public LVCircularRing(Context context) {
        super(context);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化画笔
     */
    @Override
    public void init() {
        initPaints();
    }


    /**
     * 初始化画笔
     */
    public final void initPaints() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.WHITE);
        barPaint.setStrokeWidth(DisplayHelper.dp2px(getContext(), 1.8f));

        viewPaint = new Paint();
        viewPaint.setAntiAlias(true);
        viewPaint.setStyle(Paint.Style.STROKE);
        // White at alpha 100 of 255, so the full circle shows faintly under the solid arc.
        viewPaint.setColor(Color.argb(100,255,255,255));
        viewPaint.setStrokeWidth(DisplayHelper.dp2px(getContext(), 1.8f));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 100x60 view gives size 60, a center at (30,30) and a radius of 25, which
        // keeps the stroke inside the bounds.
        canvas.drawCircle(size/2,size/2,size/2 - padding,viewPaint);
        //绘制
        arcRect = new RectF(padding, padding, size - padding, size - padding);
        // The arc sweeps 100 degrees clockwise from startAngle, and useCenter false draws only the
        // curved line.
        canvas.drawArc(arcRect, startAngle, 100f, false, barPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The smaller side is used so that the circle fits inside both dimensions.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            size = getMeasuredHeight();
        } else {
            size = getMeasuredWidth();
        }
        //偏移5像素
        padding = 0 + 5f;
    }

    public void setBarColor(int c){
        barPaint.setColor(c);
        // postInvalidate schedules the redraw, so these setters can also be called from a non-UI
        // thread.
        postInvalidate();
    }
    public void setViewColor(int viewColor){
        viewPaint.setColor(viewColor);
        postInvalidate();
    }
}
