/*
 * Exposes a ShadowLayout as the binding's root; getRoot returns the public rootView field, null
 * until something assigns it.
 */
package com.garvebex.drama.databinding;

import androidx.viewbinding.ViewBinding;

import com.garvebex.drama.widget.shadow.ShadowLayout;

public final class BookstoreCardrecommendViewpagerItemBinding implements ViewBinding {
  public ShadowLayout rootView;

  @Override
  public ShadowLayout getRoot() {
    return rootView;
  }
}
