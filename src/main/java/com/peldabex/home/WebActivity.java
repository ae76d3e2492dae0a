/*
 * Shows one web page in a WebView under the app's icon and name; subclasses pick the page by
 * overriding getUrl, which is read once in onCreate.
 */
package com.peldabex.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lannora.golfguide.R;
import com.peldabex.utils.BASEURL;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selfguide);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setTitle("  " + getString(R.string.app_name));
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());
    }

    // type 0 is the Privacy Policy, 1 the Terms of Use
    protected String getUrl() {
        // Any value other than 1, including a missing extra, falls back to the privacy policy.
        return getIntent().getIntExtra("type", 0) == 1 ? BASEURL.TERMS_OF_USE : BASEURL.PRIVACY_POLICY;
    }
}
