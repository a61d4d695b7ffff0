/*
 * Shows a web page in a WebView. initListeners reads the "webUrl" and "title" intent extras, puts
 * the title in the toolbar, enables JavaScript, turns file access off, allows pinch zoom without
 * on-screen controls, and loads the URL. HtmlWebViewClient makes link taps load in the same
 * WebView, and onSuccess ignores network replies.
 */
package com.garvebex.drama.ui.main;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.base.BaseActivity;

import java.util.Map;

/**
 * web  html5的web页面展示
 */
public class WebHtmlActivity extends BaseActivity {

  /**
   * Set by WebHtmlActivity_ViewBinding, and must be bound before initListeners uses it.
   */
  @BindView(R.id.webView_commentWebView)
  WebView webView_commentWebView;

  public String pageUrl;
  public String pageTitle;

  @Override
  public int getLayoutId() {
    return R.layout.activity_web_html;
  }

  @Override
  public boolean hasToolBar() {
    return true;
  }

  @Override
  public void initView() {}

  @Override
  public void initListeners() {
    pageUrl = getIntent().getStringExtra("webUrl");
    pageTitle = getIntent().getStringExtra("title");
    setupToolBar(R.drawable.ic_return, "", pageTitle,0,"");
    WebSettings settings = webView_commentWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setAllowFileAccess(false);
    settings.setBuiltInZoomControls(true);
    settings.setDisplayZoomControls(false);
    webView_commentWebView.loadUrl(pageUrl);
    webView_commentWebView.setWebViewClient(new HtmlWebViewClient());
  }

  @Override
  public void onSuccess(Object data, int reqId, Map otherParams) {}

  public class HtmlWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Loading the URL here and returning true keeps each navigation inside this WebView instead
      // of the default handling.
      view.loadUrl(url);
      return true;
    }
  }
}
