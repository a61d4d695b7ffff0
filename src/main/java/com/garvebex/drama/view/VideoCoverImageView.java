/*
 * Forces its height to 1.778 times the width it is offered, always with EXACTLY, while the width
 * spec passes through unchanged and drawing stays with ShapeableImageView.
 */
package com.garvebex.drama.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * 默认封面比例：宽高比 9:16
 */
public class VideoCoverImageView extends ShapeableImageView {
	public VideoCoverImageView(Context context) {
		super(context);
	}

	public VideoCoverImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoCoverImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		// E.g. a 360 px width gives 640 px, after truncating 640.08.
		int scaleHeight = (int) (parentWidth * 1.778f);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(scaleHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
