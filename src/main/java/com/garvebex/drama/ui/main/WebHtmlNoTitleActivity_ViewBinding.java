/*
 * Generated ButterKnife binding that finds the WebView by id in the given view, assigns it to the
 * activity's field, and clears that field again on unbind.
 */
package com.garvebex.drama.ui.main;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class WebHtmlNoTitleActivity_ViewBinding implements Unbinder {
  public WebHtmlNoTitleActivity target;

  @UiThread
  public WebHtmlNoTitleActivity_ViewBinding(WebHtmlNoTitleActivity target, View source) {
    this.target = target;

    target.webView_commentWebView = Utils.findRequiredViewAsType(source, R.id.webView_commentWebView, "field 'webView_commentWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebHtmlNoTitleActivity target = this.target;
    // A second unbind throws, since target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView_commentWebView = null;
  }
}
