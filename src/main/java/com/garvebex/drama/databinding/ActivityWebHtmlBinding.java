/*
 * Binding over a RelativeLayout root; getRoot() returns rootView unchanged, null until it is
 * assigned.
 */
package com.garvebex.drama.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityWebHtmlBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

}
