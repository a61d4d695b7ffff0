package com.garvebex.drama.widget.banner.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Turns side pages about the Y axis, up to maxRotate degrees one page away from the centre,
 * hinged on the edge that faces the current page. 0 leaves pages flat.
 */
public class RotateYTransformer implements ViewPager2.PageTransformer {
    public final float maxRotate;

    public RotateYTransformer(float maxRotate) {
        this.maxRotate = maxRotate;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float clamped = Math.max(-1f, Math.min(1f, position));
        page.setPivotY(page.getHeight() / 2f);
        page.setPivotX(clamped < 0 ? page.getWidth() : 0);
        page.setRotationY(clamped * maxRotate);
    }
}
