/*
 * Wraps a RelativeLayout root for ViewBinding; getRoot returns rootView as assigned, or null
 * before assignment.
 */
package com.garvebex.drama.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityGuideBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
