/*
 * ViewBinding with a RelativeLayout root; getRoot returns whatever the public rootView field
 * currently holds, unchanged.
 */
package com.garvebex.drama.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UpgradeBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
