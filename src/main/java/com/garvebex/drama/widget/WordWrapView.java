package com.garvebex.drama.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * Lays out the search history tags left to right, wrapping to a new row when a tag would pass the
 * width.
 */
public class WordWrapView extends FlowLayout {

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
