/*
 * Wraps a ConstraintLayout root for ViewBinding callers; the covariant getRoot return type spares
 * them casts.
 */
package com.garvebex.drama.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UserVipCenterChargeItemBinding implements ViewBinding {
    /**
     * Public and reassignable by any caller.
     */
    public ConstraintLayout rootLayout;

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

}
