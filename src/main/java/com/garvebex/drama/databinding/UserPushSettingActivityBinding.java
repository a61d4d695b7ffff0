/*
 * ViewBinding with a FrameLayout root; nothing here assigns rootView, so getRoot returns what
 * callers stored.
 */
package com.garvebex.drama.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UserPushSettingActivityBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
