/*
 * Binds UserSplashActivity's views from a root view. The constructor finds the required retry
 * TextView, stores it on the target and sends its taps through a debouncing listener to
 * target.viewClick; it then looks up the optional loading animation view. unbind clears those
 * fields and the listener, and calling it a second time throws IllegalStateException.
 */
package com.garvebex.drama.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.garvebex.drama.R;

public final class UserSplashActivity_ViewBinding implements Unbinder {
  public UserSplashActivity target;

  public View retryView;

  @UiThread
  public UserSplashActivity_ViewBinding(final UserSplashActivity target, View source) {
    this.target = target;

    View view ;
    view = Utils.findRequiredView(source, R.id.retryTv, "method 'viewClick'");
    target.retryTv = Utils.castView(view, R.id.retryTv, "field 'retryTv'", TextView.class);
    // Kept here so unbind can still remove the listener after target has been cleared.
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // Optional lookup, so imageview_loading is null when the layout has no such view.
    target.imageview_loading = Utils.findOptionalViewAsType(source, R.id.imageview_loading, "field 'imageview_loading'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    UserSplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.retryTv = null;
    target.imageview_loading = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
