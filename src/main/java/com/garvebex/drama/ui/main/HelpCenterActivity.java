/*
 * Shows the help center page named in the app configuration in a WebView and routes the user to a
 * feedback screen. initListeners sets up the WebView and loads the page, and initView wires the
 * clicks. The nested client keeps tapped links in the same WebView. Both feedback triggers choose
 * the screen by the configuration's hasFeedback flag and then close this activity.
 */
package com.garvebex.drama.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.user.activity.UserHelpFeedBackActivity;
import com.garvebex.drama.ui.user.activity.UserMyFeedBackActivity;

import config.AppConfig;

import app.common.CommonUtils;

import java.util.Map;

import callback.ClientCallback;

import helper.ActivityHelper;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_return)
    ImageView iv_return;
    @BindView(R.id.webView_helpCenter)
    WebView    webView_helpCenter;
    @BindView(R.id.bottom_panel)
    View       bottom_panel;
    @BindView(R.id.tv_feedback)
    View       tv_feedback;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initListeners() {
        // JavaScript and file access are turned on. Zoom works by gesture while the on-screen zoom
        // buttons stay hidden.
        WebSettings webSettings = webView_helpCenter.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        String url = AppConfig.getInstance().helpCenterUrl;
        // When hasText rejects the URL, nothing is loaded and no client is set, leaving the
        // WebView blank.
        if (CommonUtils.hasText(url)) {
            this.webView_helpCenter.loadUrl(url);
            this.webView_helpCenter.setWebViewClient(new HelpWebViewClient(null));
        }
    }

    @Override
    public void initView() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));
        iv_return.setOnClickListener(this);
        bottom_panel.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }


    @Override
    public void onSuccess(Object event, int index, Map params) {

    }

    public class HelpWebViewClient extends WebViewClient {
        public HelpWebViewClient(ClientCallback callback) {
            this();
        }

        public HelpWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.bottom_panel:
            case R.id.tv_feedback:
                // The flag is a Boolean that may be null. Null counts as false and opens
                // UserHelpFeedBackActivity, while true opens UserMyFeedBackActivity.
                Boolean feedback = AppConfig.getInstance().hasFeedback;
                if (feedback != null && feedback) {
                    startActivity(new Intent(this, UserMyFeedBackActivity.class));
                } else {
                    startActivity(new Intent(this, UserHelpFeedBackActivity.class));
                }
                // Finishing here removes the help center from the back stack, so Back from the
                // feedback screen skips it.
                finish();
                break;
        }
    }

}
