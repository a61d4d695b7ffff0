/*
 * Wraps a RelativeLayout root for ViewBinding; getRoot returns rootView, or null before it is set.
 */
package com.garvebex.drama.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonErrorLayoutBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
