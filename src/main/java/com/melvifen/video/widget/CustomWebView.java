package com.melvifen.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Container holding a WebView set up to play web pages with video inside the app.
 */
public class CustomWebView extends FrameLayout {

    private final WebView webView;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }
}
