/*
 * Wraps a LinearLayout root for ViewBinding; getRoot returns rootView, null until it is assigned.
 */
package com.garvebex.drama.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class BookLabItemBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
