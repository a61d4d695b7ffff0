/*
 * Wraps a FrameLayout root for ViewBinding; getRoot returns rootView, null until it is set.
 */
package com.garvebex.drama.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class BookstoreSortTabItemBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
