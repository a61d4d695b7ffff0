/*
 * Sets the activity's required WebView from the given root view in the constructor and clears it
 * again in unbind. target is cleared before the field, so a second unbind throws
 * IllegalStateException.
 */
package com.garvebex.drama.ui.main;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvebex.drama.R;

public class WebHtmlActivity_ViewBinding implements Unbinder {
  public WebHtmlActivity target;

  @UiThread
  public WebHtmlActivity_ViewBinding(WebHtmlActivity target, View source) {
        this.target = target;
        // A required lookup, so a missing view or one of the wrong type fails here instead of
        // leaving the field null.
        target.webView_commentWebView = Utils.findRequiredViewAsType(source, R.id.webView_commentWebView, "field 'webView_commentWebView'", WebView.class);
    }

  @Override
  public void unbind() {
      WebHtmlActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

        target.webView_commentWebView = null;
  }
}
