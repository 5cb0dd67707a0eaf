/*
 * Shows a web page in a WebView, taking the title and URL from the intent extras "title" and
 * "url". Links load inside the same WebView. A progress indicator appears when each page starts
 * and is cancelled when it finishes or on back press.
 */
package com.elteren.celeclubs.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elteren.celeclubs.R;
import com.elteren.celeclubs.utils.Utilities;

public class SettingsDetailActivity extends BaseActivity {

    private String title, webUrl;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        title = getIntent().getStringExtra("title");
        webUrl = getIntent().getStringExtra("url");
        initUI();
    }

    private void initUI() {
        setToolBar(false, title, false, -1);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new LoadURL());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webUrl);
    }

    private class LoadURL extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Utilities.cancelProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utilities.showProgress(mThisActivity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the progress indicator in case a page is still loading when the user leaves.
        Utilities.cancelProgress();
    }
}
