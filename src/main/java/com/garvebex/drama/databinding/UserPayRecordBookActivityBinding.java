/*
 * Provides a ConstraintLayout root through ViewBinding, read from a public mutable field.
 */
package com.garvebex.drama.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UserPayRecordBookActivityBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override
    public ConstraintLayout getRoot() {
        // Null until something assigns rootLayout.
        return rootLayout;
    }

}
