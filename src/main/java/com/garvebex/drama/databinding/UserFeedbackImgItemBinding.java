/*
 * Exposes a FrameLayout root through the ViewBinding contract; getRoot returns the public field as
 * assigned.
 */
package com.garvebex.drama.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class UserFeedbackImgItemBinding implements ViewBinding {
    public FrameLayout rootLayout;

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

}
