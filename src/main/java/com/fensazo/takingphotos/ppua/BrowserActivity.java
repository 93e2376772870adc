/*
 * Loads the intent's URL into a WebView under the intent's name as the title; back steps through
 * the page history before closing the screen.
 */
package com.fensazo.takingphotos.ppua;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fensazo.takingphotos.R;

/**
 * Shows the web page of extra "URL" under the title of extra "name".
 */
public class BrowserActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("name"));
        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
        findViewById(R.id.backIcon).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the on-screen back icon arrive here, so either goes back a
        // page first and closes only when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
