/*
 * Wraps a LinearLayout root for ViewBinding; getRoot returns rootView, null until it is set.
 */
package com.garvebex.drama.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentDesBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
