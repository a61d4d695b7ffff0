/*
 * Connects BaseTwoBtnDialog's three text views and its click handler to an inflated view tree, as
 * ButterKnife.bind in that class expects. The constructor finds each required view by id, casts it
 * to TextView, and routes clicks on both buttons through a debouncing listener to onViewClicked.
 * unbind undoes this and may be called only once.
 */
package com.garvebex.drama.ui.main.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class BaseTwoBtnDialog_ViewBinding implements Unbinder {
  public BaseTwoBtnDialog target;

  public View leftBtnView;

  public View rightBtnView;

  @UiThread
  public BaseTwoBtnDialog_ViewBinding(BaseTwoBtnDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the id is missing, so every layout
    // bound this way must contain both button ids and the content id.
    view = Utils.findRequiredView(source, R.id.textView_dialogLeftBtn, "field 'textViewDialogLeftBtn' and method 'onViewClicked'");
    target.textViewDialogLeftBtn = Utils.castView(view, R.id.textView_dialogLeftBtn, "field 'textViewDialogLeftBtn'", TextView.class);
    // The view is kept in a separate field so unbind can detach its listener after the target
    // fields are cleared.
    leftBtnView = view;
    // The debouncing listener collapses clicks that arrive in quick succession into one call of
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_dialogRightBtn, "field 'textViewDialogRightBtn' and method 'onViewClicked'");
    target.textViewDialogRightBtn = Utils.castView(view, R.id.textView_dialogRightBtn, "field 'textViewDialogRightBtn'", TextView.class);
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textViewDialogContent = Utils.findRequiredViewAsType(source, R.id.textView_dialogContent, "field 'textViewDialogContent'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseTwoBtnDialog target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewDialogLeftBtn = null;
    target.textViewDialogRightBtn = null;
    target.textViewDialogContent = null;

    // Removing the listeners stops later clicks from reaching a target whose fields are now null.
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
  }
}
