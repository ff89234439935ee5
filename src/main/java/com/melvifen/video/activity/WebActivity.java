/*
 * Shows a web page in a WebView under a title, and both the page and the title come from the
 * intent extras that start puts in. JavaScript and DOM storage are turned on before the URL loads.
 * The back button closes the screen.
 */
package com.melvifen.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;

/**
 * Shows a titled web page (agreement, banner links) in a WebView.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    public static void start(String title, String url) {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, WebActivity.class).putExtra("title", title).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Button backButton = findViewById(R.id.btnBack);
        TextView headTitle = findViewById(R.id.textHeadTitle);
        WebView webView = findViewById(R.id.webview);
        backButton.setOnClickListener(this);
        headTitle.setText(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, tapping a link would hand the URL to an outside browser. The
        // default client keeps navigation inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        }
    }
}
