/*
 * Exposes a ConstraintLayout root for view binding; getRoot() returns the public rootView field,
 * null until assigned.
 */
package com.garvebex.drama.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FeedbackPicsItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

}
