/*
 * Robolectric tests of the untitled web page activity. In the first test, a fake store marked as
 * paid is installed and the app is started against the stub server. The page is opened with a
 * `webUrl` extra, and the test waits for its pay manager to connect. It then calls the page's
 * "android" JavaScript interface with an encrypted order and answers the launched purchase.
 * Finally it waits until the stub user holds 500 coins and the page is finishing. The second test
 * feeds the page's WebViewClient one link on the page's own host and one on another host. It
 * checks which link stays in the WebView and which becomes a browser intent.
 */
package com.garvebex.drama.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.PayTestSupport.await;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helper.ClipboardDecrypter;
import crypto.TripleDesCodec;
import playstore.PlayStore;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.StubServerRule;

/** An activity page buys a coin package through its pay bridge, then closes. */
@RunWith(RobolectricTestRunner.class)
public class WebHtmlNoTitleActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void pageBuysThePackageItHandsTheBridge() {
        PlayStore store = PlayStore.install(RuntimeEnvironment.getApplication());
        PlayStore.paid = true;
        FreshInstall.start(stub.server);
        BackendState.User user = FreshInstall.user(stub.server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHtmlNoTitleActivity.class)
                .putExtra("webUrl", "http://127.0.0.1:9/offer?aid=7").putExtra("title", "");
        WebHtmlNoTitleActivity page = Robolectric.buildActivity(WebHtmlNoTitleActivity.class, intent).setup().get();
        // The bridge call must wait for the pay manager's connection, or there is no ready billing
        // client to launch a purchase through.
        await(() -> page.payManager.isConnectedReady());

        WebHtmlNoTitleActivity.JsBridge bridge = (WebHtmlNoTitleActivity.JsBridge)
                shadowOf(page.webView_commentWebView).getJavascriptInterface("android");
        // The bridge receives the order JSON encrypted with TripleDesCodec under
        // `ClipboardDecrypter.KEY`, not as plain text.
        bridge.jsToAppPayment(TripleDesCodec.encrypt(ClipboardDecrypter.KEY,
                "{\"productId\":\"drama_coins_500\",\"price\":\"4.99\",\"rechargeId\":1,\"orderType\":0,\"skuType\":1}"));
        await(store::purchaseLaunched);
        // The purchase answer is given only after the store reports a launched purchase; until
        // then nothing is waiting for it.
        store.answerPurchase();

        // The balance is read from the stub server's user record, so this waits for the
        // server-side credit, not just a local update.
        await(() -> user.coinBalance == 500 && page.isFinishing());
        // Exactly one purchase token must have been consumed.
        assertEquals(1, store.consumedTokens.size());
    }

    /** A link on the page's own host stays beside the bridge; one to another site opens in the browser. */
    @Test
    public void outsideLinkOpensInTheBrowser() {
        PlayStore.install(RuntimeEnvironment.getApplication());
        FreshInstall.start(stub.server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebHtmlNoTitleActivity.class)
                .putExtra("webUrl", "http://127.0.0.1:9/offer?aid=7").putExtra("title", "");
        WebHtmlNoTitleActivity page = Robolectric.buildActivity(WebHtmlNoTitleActivity.class, intent).setup().get();
        WebView view = page.webView_commentWebView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        client.shouldOverrideUrlLoading(view, "http://127.0.0.1:9/rules");
        client.shouldOverrideUrlLoading(view, "https://elsewhere.example/pay");

        // The last loaded URL is still the same-host link, which shows the outside link was not
        // loaded in the WebView.
        assertEquals("http://127.0.0.1:9/rules", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/pay", browser.getDataString());
    }
}
