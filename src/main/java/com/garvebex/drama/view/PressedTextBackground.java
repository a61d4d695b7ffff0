/*
 * An adjuster for SuperTextView that gives visual press feedback. While a touch is down, it
 * switches the text to a press color and fills a rounded rectangle in a fixed background color; on
 * release or cancel it restores the earlier text color. onTouch sets the shared pressed flag and
 * posts a redraw, and adjust reads that flag on the next draw to decide whether to paint. The
 * paint, path and rectangle are kept in fields and reused across draws.
 */
package com.garvebex.drama.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

public class PressedTextBackground extends SuperTextView.Adjuster {
    public Paint paint;
    public Path path;
    public RectF rect;
    public boolean pressed = false;
    // -99 marks a color that has not been set
    public int pressTextColor = -99;
    /**
     * Captured once, on the first press, and never refreshed, so every release restores the color
     * the text had at that first press.
     */
    public int originalTextColor = -99;
    public int backgroundColor;

    public PressedTextBackground(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setOpportunity(Opportunity.BEFORE_DRAWABLE);
        initPaint();
    }

    public final void initPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        // Resetting clears anything set earlier when an existing paint is reused, before the fill
        // settings are applied.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }


    public PressedTextBackground setPressTextColor(int color) {
        this.pressTextColor = color;
        return this;
    }

    @Override
    public boolean onTouch(SuperTextView superTextView, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Raw getAction values: 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; every
        // other action, such as a move, changes nothing.
        if (action == 0) {
            if (this.originalTextColor == -99) {
                this.originalTextColor = superTextView.getCurrentTextColor();
            }
            int pressColor = this.pressTextColor;
            if (pressColor != -99) {
                // setTextColor is skipped when the text already has the target color.
                if (superTextView.getCurrentTextColor() != pressColor) {
                    superTextView.setTextColor(this.pressTextColor);
                }
            }
            this.pressed = true;
            // The redraw makes adjust run again so the fill follows the new pressed state.
            superTextView.postInvalidate();
        } else if (action == 1 || action == 3) {
            int originalColor = this.originalTextColor;
            if (originalColor != -99) {
                if (superTextView.getCurrentTextColor() != originalColor) {
                    superTextView.setTextColor(this.originalTextColor);
                }
            }
            this.pressed = false;
            superTextView.postInvalidate();
        }
        // Every event is reported as consumed, moves included.
        return true;
    }

    @Override
    public void adjust(SuperTextView superTextView, Canvas canvas) {
        if (this.pressed) {
            Path path = this.path;
            if (path == null) {
                this.path = new Path();
            } else {
                path.reset();
            }
            RectF rectF = this.rect;
            if (rectF == null) {
                this.rect = new RectF();
            } else {
                rectF.setEmpty();
            }
            float strokeWidth = superTextView.getStrokeWidth();
            // The fill is inset by the stroke width on every side: a 100x40 view with stroke 2
            // gives the rectangle (2,2)-(98,38).
            this.rect.set(strokeWidth, strokeWidth, superTextView.getWidth() - strokeWidth, superTextView.getHeight() - strokeWidth);
            // getCorners supplies the radii array for addRoundRect, so the fill follows the view's
            // corner shape.
            this.path.addRoundRect(this.rect, superTextView.getCorners(), Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.backgroundColor);
            canvas.drawPath(this.path, paint);
        }
    }
}
