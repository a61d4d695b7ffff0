/*
 * Implements ViewBinding with a ConstraintLayout root; getRoot returns whatever was last assigned
 * to the public, non-final rootView field.
 */
package com.garvebex.drama.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UserFeedbackItemLeftBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
