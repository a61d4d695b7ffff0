/*
 * Exposes a ConstraintLayout as the binding's root; getRoot returns the public rootView field,
 * null until assigned.
 */
package com.garvebex.drama.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CatalogActivityBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
