package com.garvebex.drama.widget.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.common.DisplayHelper;

/**
 * FrameLayout that draws a rounded white card with a soft shadow behind its children. The shadow
 * adds its width to the padding on every side, so children sit on the card.
 */
public class ShadowLayout extends FrameLayout {
    public final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF cardRect = new RectF();
    public final float shadowRadius;
    public final float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowRadius = DisplayHelper.dp2px(context, 5f);
        cornerRadius = DisplayHelper.dp2px(context, 8f);
        cardPaint.setColor(Color.WHITE);
        cardPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, 0x33000000);
        // a shadow layer on shapes is drawn only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        int pad = (int) shadowRadius;
        setPadding(getPaddingLeft() + pad, getPaddingTop() + pad, getPaddingRight() + pad, getPaddingBottom() + pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        cardRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardPaint);
        super.onDraw(canvas);
    }
}
