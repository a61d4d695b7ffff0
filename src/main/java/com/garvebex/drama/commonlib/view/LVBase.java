/*
 * Base view whose constructors all lead to the three-argument one, which calls the subclass's
 * init() during construction.
 */
package com.garvebex.drama.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class LVBase extends View {

    public LVBase(Context context) {
        this(context, null);
    }

    public LVBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * 初始化画笔等对象
     */
    public abstract void init();
}
