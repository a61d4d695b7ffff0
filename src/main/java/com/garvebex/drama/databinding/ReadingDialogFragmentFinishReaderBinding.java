/*
 * Declares the finish-reader dialog's confirm, title and content TextViews, its cover ImageView
 * and a click handler for a subclass to set and read. The constructor takes the views in the order
 * confirm, title, cover, content, which every caller must match.
 */
package com.garvebex.drama.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import listener.ClickHandler;

public abstract class ReadingDialogFragmentFinishReaderBinding extends ViewDataBinding {
  public final TextView confirmView;

  public final ImageView coverImage;

  public final TextView titleView;

  public final TextView contentView;

  public ClickHandler mClickCallback;

  public ReadingDialogFragmentFinishReaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView confirmView, TextView titleView, ImageView coverImage,
      TextView contentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmView = confirmView;
    this.coverImage = coverImage;
    this.titleView = titleView;
    this.contentView = contentView;
  }
}
