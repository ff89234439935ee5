/*
 * Shows an episode's web page in a WebView, with a title header and a back button. The static
 * start method can be called from anywhere and passes the title, page URL and two ids as intent
 * extras. onCreate binds the views first, then reads the extras and configures the WebView. The
 * WebViewClient routes navigation: the fsp scheme, APK links and other non-web schemes go to other
 * apps, and launches from fsp and APK links are reported with the movie and play ids; web links
 * stay in the WebView.
 */
package com.melvifen.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvifen.video.InitApp;
import com.melvifen.video.R;

import unnamed.ActivityStack;
import unnamed.DeviceIdHelper;

public class WebVideoActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView headTitle;
    private RelativeLayout headerLayout;
    private WebView webView;
    private String title = "";
    private String url;
    private String movieId = "";
    private String playId = "";
    public Context context;

    /**
     * Starts from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; Android refuses a non-activity start without it. The extra
     * keys must match the ones read in initWebView.
     */
    public static void start(final String title, final String url, final String movieId, final String playId) {
        InitApp.appContext.startActivity(new Intent(InitApp.appContext, WebVideoActivity.class).putExtra("title", title).putExtra("url", url).putExtra("movieId", movieId).putExtra("playId", playId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Keeps the activity reachable inside the anonymous WebViewClient, where "this" would
        // refer to the client.
        this.context = this;
        initViews();
        // Must run after initViews, because it writes to headTitle and webView.
        initWebView();
    }

    private void initViews() {
        backButton = findViewById(R.id.btnBack);
        headTitle = findViewById(R.id.textHeadTitle);
        headerLayout = findViewById(R.id.layout_header);
        webView = findViewById(R.id.webview);
        backButton.setOnClickListener(this);
    }

    private void initWebView() {
        ActivityStack.getInstance().addActivity(this);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        movieId = getIntent().getStringExtra("movieId");
        playId = getIntent().getStringExtra("playId");
        headTitle.setText(title);
        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript are both switched on so that pages using localStorage and
        // scripts can run.
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result;
                // The fsp scheme is handed to whichever app handles it. The play is reported with
                // kind "1" only when startActivity did not throw. If no app handles the scheme,
                // result stays false and the WebView tries to load the URL itself.
                if (url.startsWith("fsp")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        result = true;
                    } catch (Exception e) {
                        result = false;
                    }
                    if (result)
                        DeviceIdHelper.getInstance().reportPlay(context, movieId, playId, "1", url);
                } else if (url.endsWith(".apk")) {
                    // APK links are replaced by the fixed client download
                    DeviceIdHelper.getInstance().reportPlay(context, movieId, playId, "2", url);
                    openInBrowser(context, "http://neirong.funshion.com/android/whiteapp/FunshionAphone_sid_focexagtl_zipalign.apk");
                    // Returning true stops the WebView from fetching the .apk link itself.
                    result = true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Web links are loaded into the same WebView and then reported as handled.
                    view.loadUrl(url);
                    result = true;
                } else {
                    // Any other scheme goes to an external app. A launch failure is swallowed, but
                    // true is still returned, so the WebView never tries to load such a URL.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Component and selector are cleared so the target is resolved only from
                        // the action, category and data.
                        intent.setComponent(null);
                        // setSelector exists only from API 15, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        startActivity(intent);
                    } catch (Exception e) { }
                    result = true;
                }
                return result;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Defers to the default key handling.
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        // The mixed content setting exists from API 21. With NEVER_ALLOW, an HTTPS page will not
        // load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The client is set before this load, so links and redirects from the first page go
        // through the routing above.
        webView.loadUrl(url);
    }

    /**
     * Adds NEW_TASK so any context can be passed in, not only an activity. Launch errors are not
     * caught here and reach the caller.
     */
    private static void openInBrowser(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Runs only when the activity handles configuration changes itself; otherwise it is
        // recreated instead. The header is hidden in landscape so the page gets the full screen.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
            headerLayout.setVisibility(View.GONE);
        else
            headerLayout.setVisibility(View.VISIBLE);
        super.onConfigurationChanged(config);
    }

    @Override
    public void onClick(final View view) {
        // The back button closes this activity.
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            default:
                break;
        }
    }
}
