/*
 * A ProgressBar that draws its current percentage as text centered over the bar. setProgress
 * formats the text before handing the value to the superclass, and onDraw paints that text after
 * the bar itself is drawn.
 */
package com.garvebex.drama.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    public String text;
    public Paint paint;

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context) {
        super(context);
        initPaint();
    }

    //设置显示文字
    private void setText(int progress) {
        // Float division, then truncation: progress 37 with a max of 150 gives 0.2467, which shows
        // as 24%.
        float rate = progress * 1.0f / this.getMax();
        int percent = (int) (rate * 100.0f);
        text = String.valueOf(percent) + "%";
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#333333"));
        // The size is 40 raw pixels and is not scaled by screen density.
        paint.setTextSize(40);
    }


    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        //获取文字的x坐标
        int interval = getWidth() / 2 - bounds.centerX();
        //获取文字的基线坐标
        int baseLine = getHeight() / 2 - bounds.centerY();

        canvas.drawText(text, interval, baseLine, paint);

    }

    @Override
    public void setProgress(int progress) {
        // The text is updated before super so that any redraw triggered by the superclass shows
        // the new value.
        setText(progress);
        super.setProgress(progress);
    }
}
