/*
 * The banner reports its item count and current page through onPageChanged and onPageSelected.
 * onMeasure and onDraw use the same width formula, so the drawn row exactly fills the measured
 * width and sits centred when the view is given more room.
 */
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.common.DisplayHelper;

/**
 * Row of dots under a Banner, one per item, the current one drawn wider and opaque. Nothing is
 * drawn for fewer than two items.
 */
public class BannerIndicator extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int dotSize;
    public final int selectedWidth;
    public final int space;
    public int normalColor = 0x88FFFFFF;
    public int selectedColor = 0xFFFFFFFF;
    public int count;
    public int currentPosition;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = DisplayHelper.dp2px(context, 6f);
        selectedWidth = DisplayHelper.dp2px(context, 12f);
        space = DisplayHelper.dp2px(context, 5f);
    }

    /**
     * Called by the banner when its items change.
     */
    public void onPageChanged(int count, int currentPosition) {
        this.count = count;
        this.currentPosition = currentPosition;
        // The width depends on count, so a new count needs a new measure as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        currentPosition = position;
        // Only the highlight moves and the total width stays the same, so a redraw is enough
        // without a layout pass.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One wide dot plus count-1 narrow ones, each narrow one after a gap: for 4 items, 12 + 3
        // × (6 + 5) = 45 dp.
        int width = count > 1 ? selectedWidth + (count - 1) * (dotSize + space) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 1) {
            return;
        }
        // Using half the height as the corner radius makes the narrow dots circles and the wide
        // one a pill.
        float radius = dotSize / 2f;
        float top = (getHeight() - dotSize) / 2f;
        float left = (getWidth() - (selectedWidth + (count - 1) * (dotSize + space))) / 2f;
        for (int i = 0; i < count; i++) {
            int width = i == currentPosition ? selectedWidth : dotSize;
            paint.setColor(i == currentPosition ? selectedColor : normalColor);
            canvas.drawRoundRect(left, top, left + width, top + dotSize, radius, radius, paint);
            left += width + space;
        }
    }
}
