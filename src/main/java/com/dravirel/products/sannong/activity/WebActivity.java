/*
 * A single-page browser screen. onCreate reads both extras, sets the nav title when one is given,
 * wires a WebChromeClient that drives the progress bar, and loads the url last so the client is in
 * place for the first progress events.
 */
package com.dravirel.products.sannong.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dravirel.products.sannong.R;

/**
 * Shows the page of extra "url" (http or file:///android_asset/…) under the title of extra
 * "title". The bar on top shows the loading progress and hides when the page is loaded.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private View progressLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        if (title != null) {
            setNavTitle(title);
        }

        progressLayout = findViewById(R.id.progressbarLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the layout goes GONE; any lower value, e.g. 40 when a new page starts
                // loading, makes it visible again.
                progressLayout.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // A missing url extra leaves the WebView with nothing loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
