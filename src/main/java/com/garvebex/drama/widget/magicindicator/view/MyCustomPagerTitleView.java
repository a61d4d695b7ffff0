/*
 * Draws a pager tab title by hand: the text is painted in a base color, then painted again in a
 * highlight color inside a clip rectangle whose width follows the swipe. The indicator calls
 * onEnter and onLeave to set the sweep direction and fraction, and onSelected and onDeselected to
 * switch bold on and off. Each of these calls invalidate so that onDraw repaints. onMeasure
 * refreshes textBounds from the current text and paint, and the content getters read those bounds,
 * so they reflect the last measure pass.
 */
package com.garvebex.drama.widget.magicindicator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import app.common.DisplayHelper;

import indicator.PagerTitleView;

/**
 * 自定义扩展关键代码
 *
 */

public class MyCustomPagerTitleView extends View implements PagerTitleView {
    public String text;
    public Paint paint;
    public Rect textBounds = new Rect();

    public int textColor = Color.parseColor("#AFAFAF");
    public int clipColor = Color.parseColor("#EF3A6C");
    public boolean leftToRight;
    /**
     * Fraction from 0 to 1 of the view width covered by clipColor; when leftToRight is set the
     * covered part starts at the left edge, otherwise at the right edge.
     */
    public float scrollPercent;
    public MyCustomPagerTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // 16dp text and 10dp left and right padding; there is no vertical padding, so the measured
        // height is the text height alone.
        int textSize = DisplayHelper.dp2px(context, 16.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        int padding = DisplayHelper.dp2px(context, 10.0F);
        setPadding(padding, 0, padding, 0);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST uses the text height plus padding, capped at the parent's limit; EXACTLY
                // keeps the given size unchanged.
                specSize = Math.min(textBounds.height() + getPaddingTop() + getPaddingBottom(), specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                specSize = textBounds.height() + getPaddingTop() + getPaddingBottom();
                break;
        }
        return specSize;
    }

    private void updateTextBounds() {
        // Must run before measureWidth and measureHeight, because both read textBounds.
        paint.getTextBounds(text, 0, text == null ? 0 : text.length(), textBounds);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
                specSize = Math.min(textBounds.width() + getPaddingLeft() + getPaddingRight(), specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                specSize = textBounds.width() + getPaddingLeft() + getPaddingRight();
                break;
        }
        return specSize;
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // 未选中
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // 中间状态
        this.leftToRight = leftToRight;
        // The tab being entered grows from 0 to 1, so the highlight spreads in from the side the
        // swipe comes from.
        scrollPercent = enterPercent;
        invalidate();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // 选中
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // 中间状态
        this.leftToRight = !leftToRight;
        scrollPercent = 1.0f - leavePercent;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Half the font's top-to-bottom height below the vertical center: with a height of 60 and
        // a metrics span of 20, the result is 40.
        return (int) (getHeight() / 2 + contentHeight / 2f);
    }

    @Override
    public int getContentLeft() {
        int contentWidth = textBounds.width();
        // The horizontal edges add getLeft(), so they are in parent coordinates, while the
        // vertical getters are relative to the view.
        return getLeft() + getWidth() / 2 - contentWidth / 2 ;
    }

    @Override
    public int getContentRight() {
        int contentWidth = textBounds.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2 ;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2f);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 注意baseline计算
        int x = (getWidth() - textBounds.width()) / 2;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the font's top-to-bottom box, where top is negative: with a height of 60, top
        // -18 and bottom 4, y = (60 - 4 + 18) / 2 = 37.
        int y = (int) ((getHeight() - fontMetrics.bottom - fontMetrics.top) / 2);
        // text
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // clip text
        canvas.save();
        if (leftToRight) {
            canvas.clipRect(0, 0, getWidth() * scrollPercent, getHeight());
        } else {
            canvas.clipRect(getWidth() * (1 - scrollPercent), 0, getWidth(), getHeight());
        }
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds must be current before either size is computed, since text or text size may have
        // changed since the last pass.
        updateTextBounds();
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // 文字改变会影响宽高，故需请求重新布局
        requestLayout();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // A color change does not alter the size, so a redraw is enough and no relayout is needed.
        invalidate();
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        // 由于字号改变，会影响文字宽高，故需请求重新布局
        requestLayout();
    }
}
