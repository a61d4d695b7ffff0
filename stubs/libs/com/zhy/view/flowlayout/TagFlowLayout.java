// Stand-in for hongyang's flowlayout-lib (com.hyman:flowlayout-lib, not served here): a FlowLayout whose children come from a TagAdapter.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Replaces all children with one view per adapter item, in adapter order. */
    public void setAdapter(TagAdapter<?> adapter) {
        removeAllViews();
        addTagViews(adapter);
        bindClicks();
    }

    private <T> void addTagViews(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
        bindClicks();
    }

    /** Tag views get a click listener only once an OnTagClickListener is set; until then taps pass through. */
    private void bindClicks() {
        if (onTagClickListener == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> onTagClickListener.onTagClick(v, position, this));
        }
    }
}
