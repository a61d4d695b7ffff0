/*
 * ViewBinding whose root is a RecyclerView; the class never assigns rootView, so getRoot returns
 * only what outside code stored.
 */
package com.garvebex.drama.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class VideoplayerChapterlistSegmentBinding implements ViewBinding {
  public RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

}
