/*
 * Declares the views and click handler shared by the join-finish dialog binding: the constructor
 * stores the confirm and title TextViews, while mClickCallback is left for a subclass to set and
 * to read on clicks.
 */
package com.garvebex.drama.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import listener.ClickHandler;

public abstract class ActivityJoinFinishDialogBinding extends ViewDataBinding {
  public final TextView confirmView;

  public final TextView titleView;

  public ClickHandler mClickCallback;

  public ActivityJoinFinishDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmView, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmView = confirmView;
    this.titleView = titleView;
  }
}
