/*
 * Binds the help center's four views by id into the activity's fields and nulls them on unbind().
 * Any missing id, or a webView_helpCenter or iv_return of the wrong class, makes the constructor
 * throw.
 */
package com.garvebex.drama.ui.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class HelpCenterActivity_ViewBinding implements Unbinder {
  public HelpCenterActivity target;

  @UiThread
  public HelpCenterActivity_ViewBinding(HelpCenterActivity target, View source) {
    this.target = target;

    target.iv_return = Utils.findRequiredViewAsType(source, R.id.iv_return, "field 'iv_return'", ImageView.class);
    target.webView_helpCenter = Utils.findRequiredViewAsType(source, R.id.webView_helpCenter, "field 'webView_helpCenter'", WebView.class);
    target.bottom_panel = Utils.findRequiredView(source, R.id.bottom_panel, "field 'bottom_panel'");
    // tv_feedback is bound as a plain View, so any view class with that id satisfies the lookup.
    target.tv_feedback = Utils.findRequiredView(source, R.id.tv_feedback, "field 'tv_feedback'");
  }

  @Override
  public void unbind() {
    HelpCenterActivity target = this.target;
    // Calling unbind() twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_return = null;
    target.webView_helpCenter = null;
    target.bottom_panel = null;
    target.tv_feedback = null;
  }
}
