/*
 * View binding over a FrameLayout root; getRoot() returns rootView unchanged, null until it is
 * assigned.
 */
package com.garvebex.drama.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class DkplayerLayoutForYouControlViewBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

}
