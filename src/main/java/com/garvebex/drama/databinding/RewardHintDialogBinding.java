/*
 * Wraps a LinearLayout as the ViewBinding root; getRoot just hands back the public, mutable
 * rootView field.
 */
package com.garvebex.drama.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RewardHintDialogBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
