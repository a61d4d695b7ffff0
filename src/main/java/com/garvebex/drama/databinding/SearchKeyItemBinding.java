/*
 * Implements ViewBinding with a single TextView as the root, returned by getRoot straight from the
 * public rootView field.
 */
package com.garvebex.drama.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SearchKeyItemBinding implements ViewBinding {
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
