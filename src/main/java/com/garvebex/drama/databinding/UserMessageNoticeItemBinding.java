/*
 * Implements ViewBinding with a ShadowLayout root; getRoot returns whatever the public rootView
 * field currently holds.
 */
package com.garvebex.drama.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garvebex.drama.widget.shadow.ShadowLayout;

public final class UserMessageNoticeItemBinding implements ViewBinding {
  public ShadowLayout rootView;

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

}
